/*
 * Runs when the web payment dialog closes: it waits briefly, asks the server for the order's
 * status by order id, and reports the outcome through the owning manager's game callback.
 * PaymentManager2 builds it with the PayInfo of the order shown in WebPaymentDialog.
 */
package com.veldatix.sdk.payment;

import android.text.TextUtils;

import com.veldatix.sdk.interfaces.FragmentCloseCallback;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.entity.PayResult;
import com.veldatix.sdk.utils.ResourceUtils;

import com.veldatix.sdk.net.ResponseEnvelope;

final class PaymentCloseCallback implements FragmentCloseCallback {
    final PaymentManager2 manager;
    final PayInfo info;

    PaymentCloseCallback(PaymentManager2 manager, PayInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void onClose() {
        PaymentManager2 manager2 = this.manager;
        PayInfo payInfo = this.info;
        try {
            // Blocks the thread calling onClose for 1.5 s before the status query. An interrupt is
            // only logged, and the query still runs.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 拿到api实例
        PayApi payApi = PayApi.InstanceHolder.instance;
        // 调查询订单状态 api
        ResponseEnvelope response = payApi.queryPay(payInfo.getOrderId());
        String msg = "";
        int code = 0;
        if (response.state != null) {
            // A missing "code" defaults to 0, so only an explicit 1 counts as paid. With no state
            // at all, msg stays "" and code stays 0.
            code = response.state.optInt("code", 0);
            msg = response.state.optString("msg", ResourceUtils.getString(manager2.activity,
                    "com_veldatix_sdk_toast_pay_failure"));
        }
        if (code == 1) {
            PayResult result = new PayResult();
            result.setUid(payInfo.getUid());
            result.setPrice(payInfo.getPrice());
            result.setProductId(payInfo.getProductId());
            result.setOrderId(payInfo.getOrderId());
            result.setPayType(payInfo.getPayType());
            result.setCurrencyType(payInfo.getCurrencyType());
            result.setExtension(payInfo.getExtension());
            // An isSend of 1 sets the send flag. Any other value, or no value, leaves the
            // PayResult default.
            if (response.data.optInt("isSend", 0) == 1)
                result.setSend(true);
            manager2.callback.onSuccess(result);// 回调 通知游戏
        } else {
            // An empty msg, whether from a null state or an empty server "msg", becomes the cancel
            // text. A dialog closed without a paid order therefore reads as a cancel.
            if (TextUtils.isEmpty(msg))
                msg = ResourceUtils.getString(manager2.activity, "com_veldatix_sdk_toast_pay_cancel");
            // notifyFailure always reports code 6 to the game callback.
            manager2.notifyFailure(msg);
        }
    }
}
