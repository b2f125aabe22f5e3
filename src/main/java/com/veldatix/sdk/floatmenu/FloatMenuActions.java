/*
 * Dispatches floating-menu taps: onAction maps each menu tag to a screen opened on the activity
 * the icon manager reports, and gates customer service behind an image-read or storage permission.
 * The hide item hides the icon, shows a toast and starts the shake detector; onShake stops that
 * detector and shows the icon again on the manager's activity. The single detector is shared by
 * these two paths, so each hide is paired with the next shake that brings the icon back.
 */
package com.veldatix.sdk.floatmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.widget.Toast;

import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.payment.entity.YGPermission;
import com.veldatix.sdk.permission.PermissionUtils;
import com.veldatix.sdk.ui.CustomerServiceMainFragment;
import com.veldatix.sdk.ui.DisplayWebViewFragment;
import com.veldatix.sdk.ui.FAQFragment;
import com.veldatix.sdk.ui.NoticeBoardFragment;
import com.veldatix.sdk.ui.PermissionFragment;
import com.veldatix.sdk.ui.ProfileFragment;
import com.veldatix.sdk.ui.TreatyMainFragment;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.utils.ShakeDetector;

import java.util.Collections;
import java.util.List;

/**
 * Opens the screen that a floating menu item names. "hide" removes the icon until the phone is
 * shaken or the game comes back to the front.
 */
public final class FloatMenuActions implements FloatMenu.MenuListener, ShakeDetector.OnShakeListener {
    /**
     * One detector per instance: it is started by the hide item and stopped by the first shake
     * that follows.
     */
    private final ShakeDetector shakeDetector = new ShakeDetector(this);

    @Override
    public void onAction(String tag) {
        final FloatingIconManager manager = FloatingIconManager.getInstance();
        // Every screen below opens on this activity, which is read from the manager at tap time.
        final Activity activity = manager.getActivity();
        // A tag that matches no case does nothing.
        switch (tag) {
            case FloatMenu.BINDING:
                ProfileFragment.showProfile(activity, null);
                break;
            case FloatMenu.CUSTOMER_SERVICE:
                openCustomerService(activity);
                break;
            case FloatMenu.NOTICE_BOARD:
                NoticeBoardFragment.show(activity, null);
                break;
            case FloatMenu.WEB_SITE:
                // The address is read from the session at tap time, so a change to
                // gameOfficialSite shows on the next tap.
                DisplayWebViewFragment.showDisplayWebView(activity,
                        ResourceUtils.getStringByName(activity, "com_veldatix_sdk_title_floating_menu_web_site"),
                        SdkSession.SingletonHolder.instance.gameOfficialSite);
                break;
            case FloatMenu.TREATY:
                TreatyMainFragment.show(activity);
                break;
            case FloatMenu.FAQ:
                FAQFragment.showFaq(activity, null);
                break;
            case FloatMenu.HIDE:
                manager.hide();
                Toast.makeText(activity, ResourceUtils.getStringByName(activity,
                        "com_veldatix_sdk_toast_floating_icon_hide"), Toast.LENGTH_LONG).show();
                // Shake listening needs the activity's sensor service; onShake below stops it
                // again.
                shakeDetector.start((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
                break;
        }
    }

    /**
     * Customer service attaches pictures, so it opens once the storage permission is granted; a
     * refusal leaves the permission screen with its tip.
     */
    private static void openCustomerService(final Activity activity) {
        YGPermission storage = new YGPermission();
        // From Android 13 (TIRAMISU), reading images is a permission of its own, so the older
        // write-storage permission is asked for only below that level.
        storage.setPermission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storage.setDescription(ResourceUtils.getStringByName(activity, "com_veldatix_sdk_text_permission_write_external_store"));
        List<YGPermission> permissions = Collections.singletonList(storage);
        // If the permission is already granted, customer service opens straight away and the
        // permission screen is never shown.
        if (PermissionUtils.isAllPermissionsGranted(activity, permissions)) {
            CustomerServiceMainFragment.launch(activity, null);
            return;
        }
        // onSuccess opens the same screen as the already-granted path above.
        PermissionFragment.open(activity, null, PermissionFragment.TYPE.RUNTIME_PERMISSION, permissions, new OperateCallback<String>() {
            @Override
            public void onSuccess(String message) {
                CustomerServiceMainFragment.launch(activity, null);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    @Override
    public void onShake() {
        // Stopping first keeps further shakes from calling show again while the icon is already
        // visible.
        shakeDetector.stop();
        FloatingIconManager manager = FloatingIconManager.getInstance();
        manager.show(manager.getActivity());
    }
}
