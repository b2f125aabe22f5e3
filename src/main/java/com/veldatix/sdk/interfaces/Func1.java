/*
 * Generic result hook: a typed value on success, or an integer code and message.
 */
package com.veldatix.sdk.interfaces;

public interface Func1<T> {

    void onSuccess(T result);

    void onFailure(int code, String errorMsg);

}
