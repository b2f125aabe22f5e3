/*
 * Fragment shown by PermissionUtils.requestPermissionsWithTips after a denial. newInstance stores
 * the permissions and callback in fields, onCreateView inflates the tip layout and finds the
 * confirm button by name, and onViewCreated attaches the click handler. A click dismisses the
 * fragment and, if checkPermissions still reports a missing permission, requests them again.
 * Another denial then shows a fresh instance of this fragment under the same TAG.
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

public class PermissionTipsFragment extends BaseDialogFragment {
    /**
     * PermissionUtils uses this tag to find and remove an earlier instance before showing a new
     * one.
     */
    public static final String TAG = "PermissionTipsFragment";
    SysPermissionReqCallback callback;
    private Button confirmButton;
    private String[] permissions;

    public static PermissionTipsFragment newInstance(String[] permissions, SysPermissionReqCallback callback) {
        PermissionTipsFragment instance = new PermissionTipsFragment();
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
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_permission_tip"), container, false);
        this.confirmButton = (Button) v.findViewById(ResourceUtils.getViewId(getActivity(), "btn_confirm"));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PermissionTipsFragment.this.dismiss();
                // For example, if one of two permissions is still denied, checkPermissions returns
                // false and the request runs again. If both are granted, the callback is not
                // called from here.
                if (!PermissionUtils.checkPermissions(PermissionTipsFragment.this.getActivity(), PermissionTipsFragment.this.permissions)) {
                    PermissionUtils.requestPermissionsWithTips(PermissionTipsFragment.this.getActivity(), PermissionTipsFragment.this.permissions, PermissionTipsFragment.this.callback);
                }
            }
        });
    }
}
