/*
 * Opens a post, or the viewer's own profile, in a separate app reached through a custom URI
 * scheme. When that app has no launch intent, it opens the app's store listing instead. Both the
 * package checked and the one shown in the store depend on whether the SDK runs in release mode.
 */
package com.naver.plug.moot.ui.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.naver.glink.android.sdk.GlinkSdk;

public class MootLauncher {
    private static final String SCHEME= "moot";
    private static final String MY_PROFILE_URI = SCHEME + "://myprofile";
    private static final String RELEASE_PACKAGE = "com.campmobile.android.moot";
    private static final String DEBUG_PACKAGE = "com.campmobile.android.moot.debug";
    private static final String MARKET_URL_PREFIX = "market://details?id=";

    private static String getMootPackageName() {
        return GlinkSdk.isReleaseMode() ? RELEASE_PACKAGE : DEBUG_PACKAGE;
    }

    /**
     * 무트 어플리케이션의 포스트 상세 화면(또는 내 프로필)으로 이동하고, 설치되어 있지 않으면 마켓으로 이동한다.
     */
    public static void openMoot(Context context, long loungeNo, long boardNo, long postNo, boolean showMyProfile) {
        if (isMootInstalled(context)) {
            openPostLink(context, loungeNo, boardNo, postNo, showMyProfile);
        } else {
            openMarketPage(context);
        }
    }

    private static boolean isMootInstalled(Context context) {
        return isPackageInstalled(context, getMootPackageName());
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        // A package counts as installed only if it has a launchable entry point.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    private static void openMarketPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(MARKET_URL_PREFIX + getMootPackageName()));
        // Starting an activity from a non-Activity context needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void openPostLink(Context context, long loungeNo, long boardNo, long postNo, boolean showMyProfile) {
        // With loungeNo 1, boardNo 2 and postNo 3, the path reads lounges/1/boards/2/posts/3 under
        // the scheme. showMyProfile replaces the post path with the profile URI.
        String postUri = SCHEME + "://lounges/" + loungeNo + "/boards/" + boardNo + "/posts/" + postNo;
        String uri = showMyProfile ? MY_PROFILE_URI : postUri;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Nothing is started when the context is not an Activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivity(intent);
        }
    }
}
