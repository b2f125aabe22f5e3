/*
 * Dialog that asks the user to grant permissions in system settings and offers two exits. Cancel
 * ends the whole process with System.exit(0). Confirm sets needCheckPermission in the shared
 * SdkSession config and opens this app's settings page through PermissionUtils.openAppSettings.
 * The back key and touches outside the dialog do not close it. The layout and both buttons are
 * resolved by name through getIdentifier in the context's package.
 */
package com.veldatix.sdk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.log.DebugLog;

public final class PermissionSettingsTipDialog extends Dialog {
    private TextView cancelButton;
    private TextView confirmButton;
    private Context context;

    public PermissionSettingsTipDialog(Context context) {
        super(context);
        // Done in the constructor because the no-title feature must be set before any content is
        // added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
    }

    /**
     * Looks up a resource id by name and type in the context's own package. getIdentifier returns
     * 0 if no such resource exists.
     */
    private int getResourceId(String name, String type) {
        String packageName = this.context.getPackageName();
        Resources resources = this.context.getResources();
        return resources.getIdentifier(name, type, packageName);
    }

    private void initViews() {
        this.cancelButton = (TextView) findViewById(getResourceId("com_veldatix_sdk_permission_setting_tip_cancel", "id"));
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionSettingsTipDialog.this.dismiss();
                System.exit(0);
            }
        });
        this.confirmButton = (TextView) findViewById(getResourceId("com_veldatix_sdk_permission_setting_tip_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionSettingsTipDialog.this.dismiss();
                SdkSession.Holder.INSTANCE.config.needCheckPermission = true;
                Activity owner = PermissionSettingsTipDialog.this.getOwnerActivity();
                // A dialog built directly with an activity has no owner set, so fall back to its context
                if (owner == null && PermissionSettingsTipDialog.this.context instanceof Activity) {
                    owner = (Activity) PermissionSettingsTipDialog.this.context;
                }
                PermissionUtils.openAppSettings(owner);
            }
        });
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("com_veldatix_sdk_permission_setting_tip", "layout"));
        this.cancelButton = (TextView) findViewById(getResourceId("com_veldatix_sdk_permission_setting_tip_cancel", "id"));
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionSettingsTipDialog.this.dismiss();
                // System.exit(0) ends the app's process, not just this screen, so declining here
                // closes the app.
                System.exit(0);
            }
        });
        this.confirmButton = (TextView) findViewById(getResourceId("com_veldatix_sdk_permission_setting_tip_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionSettingsTipDialog.this.dismiss();
                // This is the same flag that PermissionUtils.permissionHandler sets when
                // permissions are denied.
                SdkSession.Holder.INSTANCE.config.needCheckPermission = true;
                Activity owner = PermissionSettingsTipDialog.this.getOwnerActivity();
                // A dialog built directly with an activity has no owner set, so fall back to its context
                if (owner == null && PermissionSettingsTipDialog.this.context instanceof Activity) {
                    owner = (Activity) PermissionSettingsTipDialog.this.context;
                }
                // openAppSettings calls getPackageName and startActivity on the activity it
                // receives, so owner must be non-null at this point. That holds when the dialog
                // was built with an Activity.
                PermissionUtils.openAppSettings(owner);
            }
        });
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // A Dialog calls onStop when it is dismissed, so this also logs after either button is
        // pressed.
        DebugLog.error("PermissionSettingTipDialog:onStop()");
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Same focus rule as the other dialogs: with focus on API 19 and later, the fixed
        // system-UI visibility flags are applied again; otherwise FLAG_FULLSCREEN is set.
        if ((hasFocus) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
