package com.veldatix.sdk.interfaces;

import com.veldatix.sdk.payment.entity.PayResult;

/**
 * The code passed to onFailure is one of these constants. The values are not contiguous: 7 to 16
 * are unused and the ONE_STORE codes are out of order, so match codes by name rather than by
 * numeric range.
 */
public interface PaymentCallback {

    //Null network
    int NETWORK_ERROR = 1;

    //Server notification order failure
    int PAYMENT_ORDER_REPORT_ERROR = 2;

    //Google service invalid
    int GOOGLE_PAY_SERVICE_INVALID = 3;

    //Failed to start Google payment
    int GOOGLE_PAY_SETUP_FAILURE = 4;

    //Google payment confirmation failure
    int GOOGLE_PAY_FAILURE = 5;

    //pay failure
    int PAY_FAILURE = 6;

    //pay error
    int ONE_STORE_PAY_ERROR = 22;

    //onestore pay failure
    int ONE_STORE_PAY_FAILURE = 17;

    //onestore 快捷支付未初始化成功
    int ONE_STORE_PAY_NEED_UPDATE = 18;

    //onestore 快捷支付服务未连接
    int ONE_STORE_PAY_SERVICE_DISCONNECTED = 19;

    int ONE_STORE_PAY_REMOTE_EXCEPTION = 20;

    int ONE_STORE_PAY_NOT_SIGN_IN = 21;

    int ONE_STORE_PAY_SECURITY_EXCEPTION = 23;

    int ONE_STORE_PAY_SERVICE_INVALID = 24;

    //on successfully payment
    void onSuccess(PayResult result);

    //on failure
    void onFailure(int code, String message);
}
