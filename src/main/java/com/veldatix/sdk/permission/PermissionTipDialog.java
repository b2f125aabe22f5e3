/*
 * Untitled tip dialog for permissions. Its confirm button dismisses it and, only if
 * PermissionUtils.checkPermissions still finds a permission missing, requests them again through
 * requestPermissionsWithTips with the stored callback. Another denial makes
 * requestPermissionsWithTips show a new PermissionTipsFragment, so the prompt keeps returning
 * until everything is granted. Layout and button ids are resolved by name in the context's
 * package.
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
import android.widget.Button;

import com.veldatix.sdk.interfaces.SysPermissionReqCallback;

public final class PermissionTipDialog extends Dialog {
    private Button confirmButton;

    Context context;

    SysPermissionReqCallback callback;

    String[] permissions;

    private PermissionTipDialog(Context context, String[] permissions, SysPermissionReqCallback callback) {
        super(context);
        // Done in the constructor because the no-title feature must precede any content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * getIdentifier returns 0 when no resource with that name and type exists.
     */
    private int getResourceId(String name, String type) {
        String packageName = this.context.getPackageName();
        Resources resources = this.context.getResources();
        return resources.getIdentifier(name, type, packageName);
    }

    private void initViews() {
        this.confirmButton = (Button) findViewById(getResourceId("btn_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionTipDialog.this.dismiss();
                if (!PermissionUtils.checkPermissions((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions))
                    PermissionUtils.requestPermissionsWithTips((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions, PermissionTipDialog.this.callback);
            }
        });
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("com_veldatix_sdk_permission_tip", "layout"));
        this.confirmButton = (Button) findViewById(getResourceId("btn_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionTipDialog.this.dismiss();
                // The check comes first so that nothing is requested when everything is already
                // granted, for example after the user granted it in settings. The context is cast
                // to Activity, so it must be one.
                if (!PermissionUtils.checkPermissions((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions))
                    PermissionUtils.requestPermissionsWithTips((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions, PermissionTipDialog.this.callback);
            }
        });
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With focus on API 19 and later, the fixed system-UI visibility flags are applied again;
        // otherwise FLAG_FULLSCREEN is set.
        if ((hasFocus) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
