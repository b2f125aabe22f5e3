/*
 * Reports registration progress; each result carries one of the three action codes above to tell
 * which step finished.
 */
package com.veldatix.sdk.interfaces;

public interface AccountRegisterCallback {
    //获取验证码
    int GET_AUTH_CODE = 1;

    //验证验证码
    int VIRIFY_AUTH_CODE = 2;

    //注册
    int REGISTER = 3;

    //成功
    void onSuccess(int actionCode);
    //失败
    void onFailure(int actionCode, String errorMsg);
}
