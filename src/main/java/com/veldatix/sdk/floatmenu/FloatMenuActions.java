package com.veldatix.sdk.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.veldatix.sdk.ui.BindEmailMainFragment;
import com.veldatix.sdk.ui.TreatyMainFragment;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.utils.ShakeDetector;

/**
 * Opens the screen that a floating menu item names. "hide" removes the icon until the phone is
 * shaken or the game comes back to the front.
 */
public final class FloatMenuActions implements FloatMenu.MenuListener, ShakeDetector.OnShakeListener {
    private final ShakeDetector shakeDetector = new ShakeDetector(this);

    @Override
    public void onAction(String tag) {
        final FloatingIconManager manager = FloatingIconManager.getInstance();
        final Activity activity = manager.getActivity();
        switch (tag) {
            case FloatMenu.BINDING:
                BindEmailMainFragment.launch(activity, null);
                break;
            case FloatMenu.TREATY:
                TreatyMainFragment.show(activity);
                break;
            case FloatMenu.HIDE:
                manager.hide();
                Toast.makeText(activity, ResourceUtils.getStringByName(activity,
                        "com_veldatix_sdk_toast_floating_icon_hide"), Toast.LENGTH_LONG).show();
                shakeDetector.start((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
                break;
        }
    }

    @Override
    public void onShake() {
        shakeDetector.stop();
        FloatingIconManager manager = FloatingIconManager.getInstance();
        manager.show(manager.getActivity());
    }
}
