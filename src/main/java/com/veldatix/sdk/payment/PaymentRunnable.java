/*
 * Background job that creates an order in two server calls and hands the outcome to
 * PaymentManager2's PayHandler. getPayState, called with the signed-in uid and the PayParam,
 * decides the pay type, and only "1", "2" or "3" lets the flow continue. getOrderId then returns
 * the order id and pay URL, which are packed with the param's fields into a PayInfo and posted as
 * MSG_PAY. Every failure path posts MSG_FAILURE carrying the server's "msg" or a localized
 * fallback, so each run sends exactly one message.
 */
package com.veldatix.sdk.payment;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.entity.PayParam;
import com.veldatix.sdk.utils.ResourceUtils;

public final class PaymentRunnable implements Runnable {
    final PaymentManager2 manager;
    final PayParam param;
    final Context context;

    public PaymentRunnable(PaymentManager2 paymentManager2, PayParam payParam, Context context) {

        this.manager = paymentManager2;
        this.param = payParam;
        this.context = context;
    }

    /**
     * 通过handler分发消息\指令
     */
    @Override
    public final void run() {
        // One Message is obtained here and sent on exactly one of the three paths below.
        Message msg = Message.obtain();
        PayParam localParam = this.param;
        // 获取uid
        String uid = SdkSession.InstanceHolder.INSTANCE.config.signInResult.getUid();
        PayApi payApi = PayApi.InstanceHolder.instance;
        // 调用api获取支付方式
        ResponseEnvelope response = payApi.getPayState(uid, localParam);
        // state为空 或者 是错误
        String payType = "";
        int code;
        if (response.state != null) {
            code = response.state.optInt("code", 0);
        } else {
            code = 0;
        }
        // The pay type is read only when code is 1. Otherwise it stays "", which fails the check
        // below.
        if (code == 1) {
            payType = response.data.optString("payState", "");
        }

        // 不符合1 或 2 或 3 之间的 返回失败
        if (!(TextUtils.equals(payType, "1") || TextUtils.equals(payType, "2") || TextUtils
                .equals(payType, "3"))) {
            // receive error msg
            String errorMsg = ResourceUtils.getString(this.context, "com_veldatix_sdk_toast_get_pay_state_failure");
            // 返回错误信息
            if (response.state != null) {
                // The server's "msg" replaces the localized fallback only when the state has that
                // key.
                errorMsg = response.state.optString("msg", errorMsg);
            }
            // 发送消息
            msg.what = PaymentManager2.PayHandler.MSG_FAILURE;
            msg.obj = errorMsg;
            manager.payHandler.sendMessage(msg);
        } else {
            PayApi api = new PayApi();
            // 调用api获取orderID
            response = api.getOrderId(uid, this.param);
            // Reset so that a null state on the second response counts as failure rather than
            // reusing the first call's code 1.
            code = 0;
            if (response.state != null) {
                code = response.state.optInt("code",
                        0);
            }
            // code ==1 成功
            if (code == 1) {
                // A missing order_id or pay_url becomes "". The PayInfo is still sent as long as
                // code is 1.
                String orderId = response.data.optString(
                        "order_id", "");// 获取订单号
                String payUrl = response.data.optString("pay_url", "");// 获取支付url
                // 封装为一个对象
                PayInfo payInfo = new PayInfo();
                payInfo.setUid(uid);
                payInfo.setPrice(this.param.getPrice());
                payInfo.setCurrencyType(this.param.getCurrencyType());
                payInfo.setProductId(this.param.getProductId());
                payInfo.setProductName(this.param.getProductName());
                payInfo.setOrderId(orderId);
                // This pay type from the first call is what dispatchPay later switches on.
                payInfo.setPayType(payType);
                payInfo.setPayUrl(payUrl);
                payInfo.setExtension(this.param.getExtension());
                // 发送消息
                msg.what = PaymentManager2.PayHandler.MSG_PAY;
                msg.obj = payInfo;
                // The message is queued to the handler's thread, so dispatchPay runs there, not on
                // this background thread.
                manager.payHandler.sendMessage(msg);
            } else {
                // Fallback text used when the order call fails and the server sends no "msg".
                String errorMsg = ResourceUtils.getString(this.context, "com_veldatix_sdk_toast_get_order_id_failure");
                if (response.state != null) {
                    errorMsg = response.state.optString("msg", errorMsg);
                }
                // 发送消息
                msg.what = PaymentManager2.PayHandler.MSG_FAILURE;
                msg.obj = errorMsg;
                manager.payHandler.sendMessage(msg);
            }
        }
    }

}
