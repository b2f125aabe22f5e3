/*
 * Builds a new record on each getInstance call, holding the device's Android release, maker and
 * model and copying both channel fields from the session's current channel.
 */
package com.veldatix.sdk.common.device;

import android.os.Build;

import com.veldatix.sdk.common.SdkSession;

/**
 * The device and channel that the first launch reports.
 */
public final class InitInfo {
    public String channelId;
    public String logicChannel;
    public String u8OldChannel;
    public String androidVersion = Build.VERSION.RELEASE;
    public String manufacturer = Build.MANUFACTURER;
    public String model = Build.MODEL;

    public static InitInfo getInstance() {
        InitInfo info = new InitInfo();
        info.channelId = SdkSession.InstanceHolder.instance.channel;
        // logicChannel mirrors channelId, so both stay null until the session's channel has been
        // set.
        info.logicChannel = info.channelId;
        return info;
    }
}
