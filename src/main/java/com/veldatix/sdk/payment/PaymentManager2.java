/*
 * Singleton that drives one in-app payment at a time. startPay stores the activity and callback,
 * then starts a PaymentRunnable on a new thread, which posts its outcome to PayHandler. The
 * handler either calls dispatchPay with a PayInfo or calls notifyFailure with a message.
 * dispatchPay caches the order, then starts Google billing through the shared PaymentManager's
 * IabHelper, shows WebPaymentDialog with a PaymentCloseCallback, or does nothing for type "3".
 * initMain loads the cache, prepares billing and creates payHandler, so it has to run before
 * startPay posts anything. The activity and callback fields are shared and overwritten by every
 * startPay.
 */
package com.veldatix.sdk.payment;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.veldatix.sdk.common.SdkConstants;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.PaymentCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.net.ResponseEnvelope;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.payment.entity.PayParam;
import com.veldatix.sdk.payment.entity.PayResult;
import com.veldatix.sdk.payment.ui.WebPaymentDialog;
import com.veldatix.sdk.payment.util.IabHelper;
import com.veldatix.sdk.payment.util.IabResult;
import com.veldatix.sdk.payment.util.IabServiceConnection;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public final class PaymentManager2 {
    /**
     * These values match the server's payState strings checked in PaymentRunnable, and dispatchPay
     * switches on them.
     */
    public static final String PAY_TYPE_GOOGLE = "1";
    public static final String PAY_TYPE_WEB = "2";
    public static final String PAY_TYPE_OTHER = "3";
    /**
     * Set by each startPay, so a second payment started before the first finishes redirects both
     * toasts and callbacks to the newer values.
     */
    public Activity activity;
    public PaymentCallback callback;
    public PayHandler payHandler;

    private PaymentManager2() {}

    private static PaymentManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void initMain(Activity activity) {
        Context context = activity;
        // Replaces the cache's in-memory list with what was loaded from storage. Orders added
        // later by dispatchPay go into this list.
        PayInfoCache.InstanceHolder.getInstance().payInfos = PayInfoCache.loadCache(activity);
        PaymentManager paymentManager = PaymentManager.PaymentManagerHolder.INSTANCE;
        String publicKey = SdkSession.InstanceHolder.INSTANCE.googlePayPublicKey;
        // The helper is created once with the session's Google Play public key. Later calls reuse
        // it even when given a different activity.
        if (paymentManager.iabHelper == null) {
            paymentManager.iabHelper = new IabHelper(activity, publicKey);
        }
        IabHelper iabHelper = paymentManager.iabHelper;
        if (iabHelper.checkNotDisposed()) {
            iabHelper.debugLog = false;
        }
        // Setup is tried only while billing is not ready. Without Google Play, a toast is shown
        // and no binding is attempted.
        if (!paymentManager.billingReady) {
            String tip;
            if (!PaymentManager.isGooglePlayAvailable(activity)) {
                tip = ResourceUtils.getString(activity, "com_veldatix_sdk_toast_google_init_failed");
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            } else {
                IabHelper setupHelper = paymentManager.iabHelper;
                IabHelper.OnIabSetupFinishedListener setupListener = new SetupFinishedListener(paymentManager, activity);
                if (setupHelper.checkNotDisposed()) {
                    if (!setupHelper.setupDone) {
                        DebugLog.debug("Starting in-app billing setup.");
                        setupHelper.serviceConnection = new IabServiceConnection(setupHelper, setupListener);
                        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        intent.setPackage("com.android.vending");
                        // Binding is attempted only if the Play Store package resolves a service
                        // for the billing intent. The connection object carries the setup
                        // listener.
                        List<ResolveInfo> services = setupHelper.context.getPackageManager().queryIntentServices(intent, 0);
                        if (services != null && !services.isEmpty()) {
                            setupHelper.serviceBound = setupHelper.context.bindService(intent, setupHelper.serviceConnection, Context.BIND_AUTO_CREATE);
                        } else {
                            DebugLog.debug("Billing service unavailable on device.");
                            // With no matching service, the setup listener is called directly with
                            // result code 3 instead of waiting for a bind.
                            setupListener.onSetupFinished(new IabResult(3));
                        }
                    } else if (setupHelper.context != null && setupHelper.context instanceof Application) {
                        context = setupHelper.context;
                        tip = "IAB helper is already set up.";
                        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // 初始化PayHandler
        payHandler = new PayHandler(this);
    }

    public void startPay(Activity activity, PayParam payParam, PaymentCallback callback) {
        // 给activity赋值
        this.activity = activity;
        // 给接口设置回调
        this.callback = callback;


        // Network work runs off the calling thread. The only way back is the message the runnable
        // sends to payHandler.
        new Thread(new PaymentRunnable(this, payParam, activity)).start();

    }

    private void startPay(Context context, PayParam payParam) {
        // This overload leaves activity and callback as they were set by the last public startPay.
        new Thread(new PaymentRunnable(this, payParam, context)).start();
    }

    /**
     * Only results for REQ_CODE_PURCHASE reach the helper. It must stay the same code passed to
     * launchPurchaseFlow in dispatchPay.
     */
    private static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SdkConstants.REQ_CODE_PURCHASE) {
            PaymentManager.PaymentManagerHolder.INSTANCE.iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private static void noOp() {}

    /**
     * 查询订单状态, 并通过回调返回支付结果.
     */
    private void verifyPayment(final PayInfo payInfo) {
        try {
            // Same status check as PaymentCloseCallback.onClose. It blocks the caller for 1.5 s
            // plus the query time.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        PayApi payApi = PayApi.InstanceHolder.instance;
        // 调用查询订单状态
        ResponseEnvelope response = payApi.queryPay(payInfo.getOrderId());
        String msg = "";
        int code = 0;
        // 服务端返回数据
        if (response.state != null) {
            // Code 1 means paid. Any other code, or a missing state, falls through to the failure
            // branch with the server message or the failure text.
            code = response.state.optInt("code", 0);
            msg = response.state.optString("msg", ResourceUtils.getString(this.activity, "com_veldatix_sdk_toast_pay_failure"));
        }
        // 支付成功
        if (code == 1) {
            PayResult result = new PayResult();
            result.setUid(payInfo.getUid());
            result.setPrice(payInfo.getPrice());
            result.setProductId(payInfo.getProductId());
            result.setOrderId(payInfo.getOrderId());
            result.setPayType(payInfo.getPayType());
            result.setCurrencyType(payInfo.getCurrencyType());
            result.setExtension(payInfo.getExtension());
            if (response.data.optInt("isSend", 0) == 1) {
                result.setSend(true);
            }
            this.callback.onSuccess(result);
        } else {
            // An empty message becomes the cancel text before failure code 6 is reported.
            if (TextUtils.isEmpty(msg)) {
                msg = ResourceUtils.getString(this.activity, "com_veldatix_sdk_toast_pay_cancel");
            }
            this.notifyFailure(msg);
        }
    }

    /**
     * 下订单
     */
    private void dispatchPay(PayInfo payInfo) {
        // The order is cached before the type switch, so type "3" orders and Google orders that
        // fail the checks below also stay in the cache.
        PayInfoCache.InstanceHolder.getInstance().addPayInfo(payInfo);
        switch (payInfo.getPayType()) {
            case PAY_TYPE_GOOGLE: { // google支付
                PaymentManager paymentManager = PaymentManager.PaymentManagerHolder.INSTANCE;
                Activity payActivity = this.activity;
                String productId = payInfo.getProductId();
                String orderId = payInfo.getOrderId();
                // Hands this payment's callback to PaymentManager so its own failures and purchase
                // results reach the game.
                paymentManager.paymentCallback = callback;
                if (!paymentManager.billingReady) {
                    paymentManager.notifyFailure(4, ResourceUtils.getString(payActivity, "com_veldatix_sdk_toast_google_init_failed"));
                }
                // Missing Google Play services stop the flow here with code 3, before any purchase
                // is launched.
                if (!PaymentManager.isGooglePlayAvailable(payActivity)) {
                    paymentManager.notifyFailure(3, "com_veldatix_sdk_toast_google_play_service_unavailable");
                    DebugLog.debug("com_veldatix_sdk_toast_google_play_service_unavailable");
                    return;
                }
                if (!paymentManager.billingReady) {
                    paymentManager.notifyFailure(3, "com_veldatix_sdk_toast_google_in_app_billing_unavailable");
                    DebugLog.debug("com_veldatix_sdk_toast_google_in_app_billing_unavailable");
                    return;
                }
                // The order id goes both to the listener and as the purchase payload. The request
                // code must equal the one onActivityResult filters on.
                paymentManager.iabHelper.launchPurchaseFlow(payActivity, productId, SdkConstants.REQ_CODE_PURCHASE,
                        new PurchaseFinishedListener(paymentManager, orderId, payActivity), orderId);
                break;
            }
            case PAY_TYPE_WEB: { // web支付
                // Removing any earlier dialog with the same tag in this transaction keeps at most
                // one WebPaymentDialog. The back-stack entry lets back navigation pop it.
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                Fragment prev = activity.getFragmentManager().findFragmentByTag("WebPaymentDialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);

                // When the dialog closes, the close callback queries the order status and reports
                // success or failure.
                WebPaymentDialog.newInstance(payInfo, new PaymentCloseCallback(PaymentManager2.this, payInfo))
                        .show(ft, "WebPaymentDialog");
                break;
            }
            case PAY_TYPE_OTHER:
                // Type "3" only caches the order. No flow starts and no callback is made here.
                break;
        }
    }

    /**
     * 支付成功
     */
    private void notifySuccess(PayResult payResult) {
        this.callback.onSuccess(payResult);
    }

    /**
     * 支付失败
     */
    public final void notifyFailure(String msg) {
        // Every failure reported by this class uses code 6, whatever the cause.
        this.callback.onFailure(6, msg);
    }

    public static final class InstanceHolder {

        public static final PaymentManager2 INSTANCE;
        static {
            // Built once in the holder's static initializer, which runs on first access to
            // InstanceHolder.
            INSTANCE = new PaymentManager2();
        }
        private InstanceHolder() {
        }

    }

    /**
     * 用handler来实现异步接口
     * 通过handle分发消息
     */
    public static final class PayHandler extends Handler {
        // 定义两个常量
        public static final int MSG_PAY = 1;
        /**
         * MSG_PAY carries a PayInfo and MSG_FAILURE carries a String in msg.obj, as
         * PaymentRunnable sends them.
         */
        public static final int MSG_FAILURE = 2;
        // WeakReference<T> 对T的弱引用
        // 作用:
        // 1.避免内存泄漏
        // 2.可以获得T
        private WeakReference<PaymentManager2> paymentRef;

        public PayHandler(PaymentManager2 paymentManager2) {
            paymentRef = new WeakReference<>(paymentManager2);
        }

        @Override
        public final void handleMessage(Message msg) {
            // 通过弱引用获取PaymentManager2实例
            PaymentManager2 paymentManager2 = this.paymentRef.get();
            // Messages that arrive after the manager has been collected are dropped without any
            // callback.
            if (paymentManager2 == null) return;
            switch (msg.what) {
                case MSG_PAY:
                    // 下订单,一会回调PaymentManager2#dispatchPay 方法
                    paymentManager2.dispatchPay((PayInfo) msg.obj);
                    break;
                case MSG_FAILURE:
                    String errorMsg = (String) msg.obj;
                    paymentManager2.notifyFailure(errorMsg);
                    break;
                default:
                    break;
            }
        }
    }
}
