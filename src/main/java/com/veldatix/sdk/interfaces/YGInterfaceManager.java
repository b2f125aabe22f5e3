/*
 * Process-wide registry for the host app's callbacks: sign-in, sign-out, rewarded ad, payment and
 * submit. The one instance comes from getInstance(), and each setter simply replaces the stored
 * reference, so only the most recently registered callback of each kind is kept and passing null
 * clears it.
 */
package com.veldatix.sdk.interfaces;

import android.support.annotation.Keep;

/**
 * Holds the callbacks for:
 * 1、login
 * 2、logout
 * 3、reward Ad
 * 4、payment
 * 5、submit
 */

public class YGInterfaceManager {
    /**
     * rewardedAdCallback, signInCallback and signOutCallback are public, so other code can read or
     * overwrite them without going through the setters.
     */
    public YGRewardedAdCallback rewardedAdCallback;
    private PaymentCallback paymentCallback;
    public SignInCallback signInCallback;
    public SignOutCallback signOutCallback;
    private SubmitCallback submitCallback;

    private YGInterfaceManager() {

    }

    /**
     * Lazy holder idiom: the JVM creates INSTANCE the first time this class is touched, so the
     * singleton needs no explicit locking.
     */
    private static final class InstanceHolder{
        static YGInterfaceManager INSTANCE = new YGInterfaceManager();
    }

    private YGRewardedAdCallback getRewardedAdCallback() {
        return rewardedAdCallback;
    }

    private SignInCallback getSignInCallback(){
        return signInCallback;
    }

    private SignOutCallback getSignOutCallback(){
        return signOutCallback;
    }

    private PaymentCallback getPaymentCallback(){
        return paymentCallback;
    }

    private SubmitCallback getSubmitCallback(){return submitCallback;}

    @Keep
    public static YGInterfaceManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    @Keep
    public void setRewardedAdCallback(YGRewardedAdCallback rewardedAdCallback) {
        this.rewardedAdCallback = rewardedAdCallback;
    }

    @Keep
    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Keep
    public void setSignInCallback(SignInCallback signInCallback) {
        this.signInCallback = signInCallback;
    }

    @Keep
    public void setSignOutCallback(SignOutCallback signOutCallback) {
        this.signOutCallback = signOutCallback;
    }

    @Keep
    public void setSubmitCallback(SubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }


}
