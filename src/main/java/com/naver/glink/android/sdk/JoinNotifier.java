package com.naver.glink.android.sdk;

/**
 * The cafe screens' name for {@link GlinkCallbacks#notifyJoined()}.
 */
public class JoinNotifier {

    public static void notifyJoined() {
        GlinkCallbacks.notifyJoined();
    }
}
