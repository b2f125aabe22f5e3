package com.naver.plug.cafe.ui.parent.plugfragment.lifecycle;

import android.content.Intent;

/**
 * The host activity's lifecycle, as the plug-in's headless fragment receives it.
 */
public interface PluginLifecycle {
    void onCreate();

    void onTrimMemory(int level);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onDestroy();

    void onLowMemory();
}
