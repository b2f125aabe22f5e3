/*
 * Loads and shows AdMob rewarded ads keyed by game placement IDs, each mapped to an ad unit ID.
 * configure takes the placement mapping from the session, builds a JSON payload of player and role
 * data, and starts a load for every placement. createRewardedAd copies that payload, adds the
 * placement and a signature, and attaches it as server-side verification data. showRewardedAd
 * shows a loaded ad or starts a load; on close, rewardCallback reloads that placement and tells
 * the game's YGRewardedAdCallback only if a reward was earned.
 */
package com.veldatix.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.UserExtraData;
import com.veldatix.sdk.interfaces.YGInterfaceManager;
import com.veldatix.sdk.interfaces.YGRewardedAdCallback;
import com.veldatix.sdk.log.DebugLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {

    /**
     * Each ID is added to every AdRequest built in createRewardedAd.
     */
    public Set<String> testDeviceIds = new HashSet<>();
    /**
     * Application context saved by the latest show, used to reload the placement when that ad
     * closes.
     */
    public Context context;
    /**
     * Replaced in configure by the session's adMobIdMapping when that is present.
     */
    public HashMap<String, String> adUnitIds = new HashMap<>();
    /**
     * Holds a placement key, not an ad unit ID; it is the placement the close handler reloads.
     */
    public String currentAdUnitId;
    /**
     * createRewardedAd reads uid from it, so loads need configure to have set it.
     */
    public UserExtraData adConfig;
    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * One listener shared by all ads. It only logs a message per error code, so a failed ad stays
     * in loadedAds, where isAdLoaded reports false and the next show starts a new load.
     */
    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // Ad failed to load.
            switch (errorCode) {
                case ERROR_CODE_INTERNAL_ERROR: {
                    DebugLog.error("内部出现问题；例如，收到广告服务器的无效响应。");
                    break;
                }
                case RewardedAdLoadCallback.ERROR_CODE_INVALID_REQUEST: {
                    DebugLog.error("广告请求无效；例如，广告单元 ID 不正确");
                    break;
                }
                case RewardedAdLoadCallback.ERROR_CODE_NETWORK_ERROR: {
                    DebugLog.error("由于网络连接问题，广告请求失败");
                    break;
                }
                case RewardedAdLoadCallback.ERROR_CODE_NO_FILL: {
                    DebugLog.error("广告请求成功，但由于缺少广告资源，未返回广告");
                    break;
                }
            }
        }

        @Override
        public void onRewardedAdLoaded() {
            // Ad successfully loaded.
            DebugLog.error("Ad successfully loaded.");
        }
    };


    /**
     * Base payload built by configure; each ad gets its own copy, so cpId and sign are never
     * written back here.
     */
    public JSONObject customData = new JSONObject();
    public RewardedAdCallback rewardCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {

        }

        @Override
        public void onRewardedAdClosed() {
            DebugLog.error("onRewardedAdClosed");
            // A RewardedAd can be shown only once, so the closed ad is dropped and a fresh one
            // loaded for the same placement before the game is told. An ad closed before its
            // reward was earned tells the game nothing.
            loadedAds.remove(currentAdUnitId);
            loadAd(context, currentAdUnitId);
            DebugLog.error(YGInterfaceManager.getInstance().rewardedAdCallback == null ? "reloadRewardedAd-rewardAdCallback is null " : "reloadRewardedAd-rewardAdCallback is not null ");
            // For example, an ad closed after onUserEarnedReward calls onCompleted, while one
            // closed early calls nothing.
            if (rewardEarned && YGInterfaceManager.getInstance().rewardedAdCallback != null) YGInterfaceManager.getInstance().rewardedAdCallback.onCompleted();
            // Reset so the next ad shown starts without a reward.
            rewardEarned = false;
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            rewardEarned = true;
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            DebugLog.error("onRewardedAdFailedToShow errorCode = " + errorCode);
        }
    };
    /**
     * Keyed by placement; each load replaces that placement's entry.
     */
    public HashMap<String, RewardedAd> loadedAds = new HashMap<>();
    /** Set when the ad on screen grants its reward, cleared when it closes. */
    boolean rewardEarned;

    public void showRewardedAd(Activity activity,String placementId, YGRewardedAdCallback rewardAdCallback) {
        // Registered before the checks, so even a call that shows nothing replaces the previously
        // registered callback.
        YGInterfaceManager.getInstance().setRewardedAdCallback(rewardAdCallback);
        if (activity == null) return;
        if (TextUtils.isEmpty(placementId)) return;

        boolean isLoaded = isAdLoaded(placementId);
        // Not ready: a load starts and, with no ad shown, the game is told nothing.
        if (!isLoaded) {
            loadAd(activity, placementId);
            return;
        }
        // Set only when an ad is actually about to be shown, so the close handler reloads the
        // right placement.
        currentAdUnitId = placementId;
        context = activity.getApplicationContext();

        RewardedAd rewardedAd = loadedAds.get(placementId);
        if (rewardedAd == null) return;
        rewardedAd.show(activity, rewardCallback);
    }

    public void configure(Context context, UserExtraData config) {
        if (context == null) return;
        // If uid, serverId or roleId is empty, the call returns and all earlier state stays as it
        // was.
        if (TextUtils.isEmpty(config.uid) || TextUtils.isEmpty(config.serverId) || TextUtils.isEmpty(config.roleId)) return;
        if (SdkSession.SdkSessionHolder.instance.adMobIdMapping != null ) {
            // The field then refers to the session's own map object.
            adUnitIds = SdkSession.SdkSessionHolder.instance.adMobIdMapping;
        }

        adConfig = config;
        // Drops every loaded ad so none keeps the previous player's payload; the loop below loads
        // fresh ones.
        loadedAds.clear();


        JSONObject extra = new JSONObject();
        String appId = SdkSession.SdkSessionHolder.instance.getGameId();
        String uid = config.uid;
        String roleId = config.roleId;
        String roleName = config.roleName;
        String roleLevel = config.roleLevel;
        String serverId = config.serverId;
        String serverName = config.serverName;
        String sdkId = SdkSession.SdkSessionHolder.instance.channel;
        String sdkVer = SdkSession.SdkSessionHolder.instance.sdkVersion;
        String udid = SdkSession.SdkSessionHolder.instance.loginSession.udid;
        try {
            extra.put("uid", uid);
            extra.put("appid", appId);
            extra.put("channel", sdkId);
            extra.put("serverId", serverId);
            extra.put("serverName", serverName);
            extra.put("roleId", roleId);
            extra.put("roleName", roleName);
            extra.put("roleLevel", roleLevel);
            extra.put("notifyURL", "");
            extra.put("sdkVersion", sdkVer);
            extra.put("udid", udid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Replaced even if a put above failed, in which case it holds only the keys added before
        // the failure.
        customData = extra;

        // One load per placement key; keys whose ad unit ID is empty are skipped inside loadAd.
        for (String key : adUnitIds.keySet()
        ) {
            loadAd(context,key);
        }

    }

    public final boolean isAdLoaded(String placementId){
        if (loadedAds == null) return false;
        if (loadedAds.isEmpty()) return false;

        RewardedAd ad = loadedAds.get(placementId);
        if (ad == null) return false;
        // An ad still loading, or one whose load failed, reports false here.
        return ad.isLoaded();
    }

    public final void loadAd(Context context, String placementId) {
        if (loadedAds == null) loadedAds = new HashMap<>();
        // Removed before the ID check, so a placement with no ad unit ID ends with no entry at
        // all.
        loadedAds.remove(placementId);
        String adUnitId = adUnitIds.get(placementId);
        if (TextUtils.isEmpty(adUnitId)) return;
        // Built with the application context so the ad does not hold the Activity.
        RewardedAd rewardedAd = createRewardedAd(context.getApplicationContext(), placementId);
        loadedAds.put(placementId, rewardedAd);
    }

    private RewardedAd createRewardedAd(Context context, String placement) {
        String adUnitId = adUnitIds.get(placement);

        RewardedAd rewardedAd = new RewardedAd(context, adUnitId);
        String uid = adConfig.uid;
        String appKey = SdkSession.SdkSessionHolder.instance.getAppKey();
        JSONObject extra = new JSONObject();
        try {
            // The copy goes through a string round trip, so the per-placement keys stay out of the
            // shared customData.
            extra = new JSONObject(customData.toString());
            extra.put("cpId",placement);
            // The signature covers the copy including cpId but is computed before the "sign" key
            // itself is added.
            extra.put("sign",CommonUtils.sign(appKey,extra));
            DebugLog.error("(customData" + extra.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }


        // The player's uid and the signed payload go into AdMob's server-side verification options
        // for this ad.
        ServerSideVerificationOptions verificationOptions = new ServerSideVerificationOptions.Builder().setUserId(uid)
                .setCustomData(extra.toString())
                .build();
        rewardedAd.setServerSideVerificationOptions(verificationOptions);
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String deviceId : testDeviceIds
        ) {
            builder.addTestDevice(deviceId);
        }
        // Loading is asynchronous: the ad is returned and stored right away, before it has loaded,
        // and isAdLoaded reports its state later.
        rewardedAd.loadAd(builder.build(), loadCallback);
        return rewardedAd;
    }

    /**
     * Reloads the last shown placement and then calls onCompleted whenever a game callback is
     * registered, whether or not a reward was earned.
     */
    private void reloadRewardedAd() {
        loadedAds.remove(currentAdUnitId);
        loadAd(context, currentAdUnitId);

        DebugLog.error(YGInterfaceManager.getInstance().rewardedAdCallback == null ? "reloadRewardedAd-rewardAdCallback is null " : "reloadRewardedAd-rewardAdCallback is not null ");
        if (YGInterfaceManager.getInstance().rewardedAdCallback == null) return;
        YGInterfaceManager.getInstance().rewardedAdCallback.onCompleted();
    }

    private void addTestDevice(String deviceId) {
        // Adds the ID to the same set that addDebugDevice fills.
        testDeviceIds.add(deviceId);
    }

    private void addDebugDevice(String deviceId) {
        testDeviceIds.add(deviceId);
    }

    private static class SingleHolder {
        /**
         * Created eagerly when the holder class is first loaded.
         */
        static AdsManager instance = new AdsManager();
    }
}
