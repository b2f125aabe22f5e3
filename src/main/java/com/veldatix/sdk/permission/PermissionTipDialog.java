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

/**
 * Dialog form of the tips prompt. The context must be an Activity because the click handler casts
 * it.
 */
public final class PermissionTipDialog extends Dialog {
    private Button confirmButton;

    Context context;

    SysPermissionReqCallback callback;

    String[] permissions;

    /**
     * Unlike the other permission dialogs, this one never calls setCancelable(false), so back can
     * close it without a new request.
     */
    private PermissionTipDialog(Context paramContext, String[] paramArrayOfString, SysPermissionReqCallback paramSysPermissionReqCallback) {
        super(paramContext);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.context = paramContext;
        this.permissions = paramArrayOfString;
        this.callback = paramSysPermissionReqCallback;
    }

    private int getResourceId(String paramString1, String paramString2) {
        String str = this.context.getPackageName();
        Resources localResources = this.context.getResources();
        return localResources.getIdentifier(paramString1, paramString2, str);
    }

    private void initViews() {
        this.confirmButton = (Button) findViewById(getResourceId("btn_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionTipDialog.this.dismiss();
                // Rechecked on click because access may have been granted meanwhile. In that case
                // no request runs and the callback is not called.
                if (!Boolean.valueOf(PermissionUtils.checkPermissions((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions)).booleanValue())
                    PermissionUtils.requestPermissionsWithTips((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions, PermissionTipDialog.this.callback);
            }
        });
    }

    @Override
    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(getResourceId("com_veldatix_sdk_permission_tip", "layout"));
        this.confirmButton = (Button) findViewById(getResourceId("btn_confirm", "id"));
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                PermissionTipDialog.this.dismiss();
                // Rechecked on click because access may have been granted meanwhile. In that case
                // no request runs and the callback is not called.
                if (!Boolean.valueOf(PermissionUtils.checkPermissions((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions)).booleanValue())
                    PermissionUtils.requestPermissionsWithTips((Activity) PermissionTipDialog.this.context, PermissionTipDialog.this.permissions, PermissionTipDialog.this.callback);
            }
        });
    }

    /**
     * Runs on every focus change, so the window and system UI flags are applied again each time
     * focus returns.
     */
    @Override
    public final void onWindowFocusChanged(boolean paramBoolean) {
        super.onWindowFocusChanged(paramBoolean);
        if ((paramBoolean) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
