package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.FragmentManager;

import com.naver.plug.cafe.ui.parent.plugfragment.lifecycle.PluginFragment;

/**
 * The game's entry to the community plug-in.
 */
public class Glink {

    static final String LIFECYCLE_TAG = "plug.sdk.lifecycle";

    /**
     * Binds the plug-in to the game's activity: its headless lifecycle fragment inits the SDK.
     */
    public static void init(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        if (manager.findFragmentByTag(LIFECYCLE_TAG) == null) {
            manager.beginTransaction().add(PluginFragment.newInstance(), LIFECYCLE_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        if (GlinkSdk.getContext() != activity) {
            GlinkSdk.init(activity);
        }
    }

    /** Opens the plug-in over the game at its first tab. */
    public static void startHome(Activity activity) {
        start(activity, StartTo.home());
    }

    /** Opens the plug-in over the game at one article. */
    public static void startArticle(Activity activity, int articleId) {
        start(activity, StartTo.article(articleId));
    }

    private static void start(Activity activity, StartTo startTo) {
        init(activity);
        GlinkSdk.show(activity, startTo);
    }

    /** Closes the plug-in and returns to the game. */
    public static void stop(Activity activity) {
        GlinkSdk.stop(activity, true);
    }
}
