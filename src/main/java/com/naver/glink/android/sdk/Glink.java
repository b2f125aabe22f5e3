package com.naver.glink.android.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.annotation.NonNull;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.ui.parent.plugfragment.lifecycle.PluginFragment;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.MemberUtil;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.webpopup.GamePopupFragment;

/**
 * The game's entry to the community plug-in.
 */
public class Glink {

    static final String LIFECYCLE_TAG = "plug.sdk.lifecycle";
    static final String POPUP_TAG = "plug.sdk.popup";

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

    /** Opens the plug-in over the game at its first tab, with the community's game popup. */
    public static void startHome(Activity activity) {
        start(activity, StartTo.home());
        showGamePopup(activity);
    }

    /**
     * Shows the first game popup that the member has not turned off ("popup" + id), as a dialog
     * over the plug-in.
     */
    static void showGamePopup(final Activity activity) {
        ArticleRequests.requestGamePopups(activity, new RequestListener<Responses.GamePopupList>() {
            @Override
            public void onSuccess(@NonNull Responses.GamePopupList popups) {
                AppLogger.getInstance().setGamePopupList(popups);
                for (int i = 0; i < popups.data.size(); i++) {
                    if (MemberUtil.getLong(activity, "popup" + popups.data.get(i).id) == 0 && GlinkSdk.isShowing()) {
                        GamePopupFragment.newInstance(i).show(activity.getFragmentManager(), POPUP_TAG);
                        return;
                    }
                }
            }
        });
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
