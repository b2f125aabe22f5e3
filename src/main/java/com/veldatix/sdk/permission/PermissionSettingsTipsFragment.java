/*
 * DialogFragment form of the go-to-settings tip, with a single confirm button. A click dismisses
 * the fragment, sets needCheckPermission in the shared SdkSession config and opens the app
 * settings page for the hosting activity. Unlike PermissionSettingsTipDialog, there is no cancel
 * path that exits the process.
 */
package com.veldatix.sdk.permission;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.utils.ResourceUtils;

public class PermissionSettingsTipsFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "PermissionSettingsTipsFragment";
    private TextView confirmButton;

    private static PermissionSettingsTipsFragment newInstance() {
        return new PermissionSettingsTipsFragment();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The fragment itself is the button's listener, so the click is matched by identity
        // against the stored button.
        if (view == this.confirmButton) {
            dismiss();
            SdkSession.Holder.INSTANCE.config.needCheckPermission = true;
            PermissionUtils.openAppSettings(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches will not close it. Style and theme are set in onCreate
        // because they must be in place before the dialog is built.
        setCancelable(false);
        setStyle(1, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_permission_setting_tip"), container, false);
        this.confirmButton = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "com_veldatix_sdk_permission_setting_tip_confirm"));
        this.confirmButton.setOnClickListener(this);
        return view;
    }
}
