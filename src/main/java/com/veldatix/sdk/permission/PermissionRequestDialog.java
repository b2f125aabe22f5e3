/*
 * Shows a non-cancelable, untitled dialog whose confirm button closes it and passes the stored
 * permissions and callback to PermissionUtils.requestPermissionsWithTips. If the user denies that
 * request, PermissionTipsFragment takes over, so this dialog only starts the chain. Layout and
 * button ids are resolved at runtime by name, through getIdentifier, in the host context's
 * package.
 */
package com.veldatix.sdk.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.veldatix.sdk.interfaces.SysPermissionReqCallback;

public final class PermissionRequestDialog extends Dialog {
    Context context;
    SysPermissionReqCallback callback;
    private Button confirmButton;
    String[] permissions;

    private PermissionRequestDialog(Context context, String[] permissions, SysPermissionReqCallback callback) {
        super(context);
        // The no-title feature has to be requested before any content is set, which is why it
        // happens in the constructor ahead of onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * getIdentifier returns 0 when no resource with that name and type exists in the package.
     */
    private int getResourceId(String name, String type) {
        String packageName = this.context.getPackageName();
        return this.context.getResources().getIdentifier(name, type, packageName);
    }

    private void initViews() {
        setCancelable(false);
        this.confirmButton = (Button) findViewById(getResourceId("btn_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PermissionRequestDialog.this.dismiss();
                PermissionUtils.requestPermissionsWithTips((Activity) PermissionRequestDialog.this.context, PermissionRequestDialog.this.permissions, PermissionRequestDialog.this.callback);
            }
        });
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResourceId("com_veldatix_sdk_permission_request", "layout"));
        setCancelable(false);
        this.confirmButton = (Button) findViewById(getResourceId("btn_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The context is cast to Activity here, so this dialog must be built with an
                // Activity context.
                PermissionRequestDialog.this.dismiss();
                PermissionUtils.requestPermissionsWithTips((Activity) PermissionRequestDialog.this.context, PermissionRequestDialog.this.permissions, PermissionRequestDialog.this.callback);
            }
        });
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On API 19 and later, when focus returns, the fixed system-UI visibility flags are
        // applied again. In every other case, such as losing focus on API 21, the window only gets
        // FLAG_FULLSCREEN.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
