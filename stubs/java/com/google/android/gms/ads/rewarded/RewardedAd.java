// Stand-in for Google Mobile Ads' RewardedAd (rewarded API before 20.0): the ad service is not
// rebuilt here. A load answers on the main thread (an empty ad unit id is an invalid request);
// show opens AdActivity, a plain screen that reports the reward or an early close.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    /** The ad on screen and its callback; AdActivity reports to them. */
    public static RewardedAd showing;
    public RewardedAdCallback showCallback;

    public final String adUnitId;
    public ServerSideVerificationOptions verificationOptions;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.verificationOptions = options;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    callback.onRewardedAdFailedToLoad(RewardedAdLoadCallback.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad shows once; a second show fails as a reused ad (code 1). */
    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(1);
            return;
        }
        loaded = false;
        showing = this;
        showCallback = callback;
        activity.startActivity(new Intent(activity, AdActivity.class).putExtra("adUnitId", adUnitId));
    }
}
