// Stand-in for the SwipyRefreshLayout library's pull direction (see SwipyRefreshLayout).
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
