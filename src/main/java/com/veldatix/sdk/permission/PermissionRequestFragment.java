/*
 * Fragment form of the permission request prompt. onCreateView inflates the layout and finds the
 * confirm button by resource name, and onViewCreated, which runs afterwards, attaches the click
 * handler. A click dismisses the fragment and asks PermissionUtils.requestPermissionsWithTips for
 * the stored permissions, handing the stored callback on. The permissions and callback are held
 * only in fields set before the fragment is shown.
 */
package com.veldatix.sdk.permission;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veldatix.sdk.interfaces.SysPermissionReqCallback;
import com.veldatix.sdk.ui.BaseDialogFragment;
import com.veldatix.sdk.utils.ResourceUtils;

public class PermissionRequestFragment extends BaseDialogFragment {
    public static final String TAG = "PermissionRequestFragment";
    private SysPermissionReqCallback callback;
    private Button confirmButton;
    private String[] permissions;

    private static PermissionRequestFragment newInstance(String[] permissions, SysPermissionReqCallback callback) {
        PermissionRequestFragment instance = new PermissionRequestFragment();
        instance.setPermissions(permissions);
        instance.setCallback(callback);
        return instance;
    }

    private void setCallback(SysPermissionReqCallback callback) {
        this.callback = callback;
    }

    private void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_permission_request"), container, false);
        // The button is stored here so that onViewCreated can attach its listener once the view
        // exists.
        this.confirmButton = (Button) v.findViewById(ResourceUtils.getViewId(getActivity(), "btn_confirm"));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Unlike PermissionTipsFragment, this does not check current grants before
                // requesting again.
                PermissionRequestFragment.this.dismiss();
                PermissionUtils.requestPermissionsWithTips(PermissionRequestFragment.this.getActivity(), PermissionRequestFragment.this.permissions, PermissionRequestFragment.this.callback);
            }
        });
    }
}
