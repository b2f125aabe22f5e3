/*
 * Generic one-shot completion hook that hands over a result of type T.
 */
package com.veldatix.sdk.interfaces;

public interface Func0<T> {

    void onComplete(T result);

}
