/*
 * Empty final class with no members, so it offers nothing to call.
 */
package com.veldatix.sdk.common;

public final class CommonPlaceholder {
}
