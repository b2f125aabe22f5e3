/*
 * Relays host activity lifecycle callbacks to the SDK. It initializes GlinkSdk on create if no
 * context is set, and re-posts activity and permission results as bus events. On resume it turns
 * off an active floating-widget state while the SDK UI is showing, and on destroy it stops the SDK
 * if it is showing.
 */
package com.naver.plug.cafe.ui.parent.plugfragment.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.ui.floating.FloatingWidgetState;
import com.naver.plug.cafe.ui.parent.plugfragment.activityresult.event.ActivityResultEvent;
import com.naver.plug.cafe.ui.parent.plugfragment.activityresult.event.PermissionResultEvent;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.ui.dialog.WidgetFloatingLayout;

import java.lang.ref.WeakReference;

public class ActivityPluginHandler implements PluginLifecycle{
	
	/**
	 * Held weakly so the handler does not keep the activity alive. get() may then return null,
	 * which onDestroy checks but onCreate passes to init unchecked.
	 */
	private WeakReference<Activity> activityRef;
    
    public ActivityPluginHandler(Activity activity) {
    	activityRef = new WeakReference<Activity>(activity);
	}
	
	@Override
	public void onCreate() {
		if (GlinkSdk.getContext() == null) {
			GlinkSdk.init(activityRef.get());
		}
	}

	@Override
	public void onTrimMemory(int level) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		BusHelper.post(new PermissionResultEvent(requestCode, permissions, grantResults));		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Posted with a null fourth argument, because this handler has nothing to supply for it.
		ActivityResultEvent e = new ActivityResultEvent(requestCode, resultCode, data, null);
		BusHelper.post(e);
	}

	@Override
	public void onResume() {
		if (GlinkSdk.getContext() == null) {
			return;
		}
		
		// Clears the active flag only when all three hold: the layout is floating, the SDK is
		// showing and the state is currently active.
		if (WidgetFloatingLayout.isFloating()) {
			if (GlinkSdk.isShowing() && FloatingWidgetState.isActive()) {
				FloatingWidgetState.setActive(false);
			}
		}
	}

	@Override
	public void onPause() {
        if (GlinkSdk.getContext() == null) {
            return;
        }
	}

	@Override
	public void onDestroy() {
		if (activityRef == null) {
			return;
		}
		
		if (activityRef.get() == null) {
			return;
		}
		
		// Needs both a context and a visible SDK UI, so destroying an activity while the SDK is
		// hidden or uninitialized stops nothing.
		if (GlinkSdk.getContext() != null && GlinkSdk.isShowing()) {
			GlinkSdk.stop(activityRef.get(), false);
		}
	}

	@Override
	public void onLowMemory() {
	}
}
