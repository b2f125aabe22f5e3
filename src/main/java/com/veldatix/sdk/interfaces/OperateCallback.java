/*
 * Generic remote-operation result: typed data on success, or an error string.
 */
package com.veldatix.sdk.interfaces;

/**
 * 远程操作回掉
 */
public interface OperateCallback<T> {

    void onSuccess(T data);

    void onFailure(String error);
}
