/*
 * Single notification fired when a rewarded ad is completed.
 */
package com.veldatix.sdk.interfaces;

public interface YGRewardedAdCallback {
    void onCompleted();
}
