package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' task listener.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
