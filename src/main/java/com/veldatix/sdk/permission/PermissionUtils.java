/*
 * Static helpers that check runtime permissions, request them through RxPermissions and act on the
 * result. requestPermissionsWithTips is the loop that the tip dialogs and fragments feed back
 * into: a grant calls the callback, and a denial shows PermissionTipsFragment, whose confirm
 * button calls it again. The static listener is shared state: requestPermissionsWithListener
 * stores it, and permissionHandler reports through it, using SdkSession's config flags to choose
 * the outcome.
 */
package com.veldatix.sdk.permission;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.interfaces.SysPermissionReqCallback;
import com.veldatix.sdk.payment.entity.YGPermission;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    private static int requestCount;

    private static PermissionListener listener;

    /**
     * Only message 0 is acted on. If the shared config says permissions are granted, the listener
     * gets onGranted; otherwise needCheckPermission is set and onDenied is called. The handler is
     * bound to the looper of the thread that initializes this class, and the listener must be set
     * before a message arrives.
     */
    @SuppressLint("HandlerLeak")
    public static Handler permissionHandler = new Handler() {
        @Override
        @TargetApi(11)
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (SdkSession.Holder.INSTANCE.config.permissionGranted) {
                    PermissionUtils.listener.onGranted();
                    return;
                }
                SdkSession.Holder.INSTANCE.config.needCheckPermission = true;
                PermissionUtils.listener.onDenied();
            }
        }
    };


    /**
     * RxPermissions emits one Boolean that is true only when every requested permission is
     * granted. The callback, if non-null, receives a fixed success or failure message.
     */
    public static void requestPermissionsWithCallback(Activity activity, final String[] permissions, final OperateCallback<String> callback) {
        new RxPermissions(activity).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean granted) throws Exception {
                if (granted) {
                    if (callback != null)
                        callback.onSuccess("request all permissions success");
                } else if (callback != null) {
                    callback.onFailure("request all permissions failed");
                }
            }
        });
    }


    /**
     * On a grant, only the callback's onSuccess runs. On a denial, the callback is not called; it
     * is passed to a new PermissionTipsFragment instead.
     */
    public static void requestPermissionsWithTips(final Activity activity, final String[] permissions, final SysPermissionReqCallback callback) {
        new RxPermissions(activity).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean granted) throws Exception {
                if (granted) {
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    // Any earlier tips fragment found by TAG is removed in the same transaction,
                    // so a repeated denial replaces the old tip instead of stacking another. The
                    // transaction is also added to the back stack.
                    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                    Fragment last = activity.getFragmentManager().findFragmentByTag(PermissionTipsFragment.TAG);
                    if (last != null)
                        ft.remove(last);
                    ft.addToBackStack(null);
                    PermissionTipsFragment permissionTipsFragment = PermissionTipsFragment.newInstance(permissions, callback);
                    permissionTipsFragment.setCancelable(false);
                    permissionTipsFragment.show(ft, PermissionTipsFragment.TAG);
                }
            }
        });
    }

    private static void requestPermissionsWithListener(Activity activity, String[] permissions, PermissionListener permissionListener) {
        listener = permissionListener;
        boolean allGranted = PermissionUtils.checkPermissions(activity, permissions);
        boolean denied = CommonUtils.getFlag(activity, "pemissionDenied");
        if (!allGranted) {
            if (denied) {
                new PermissionSettingsTipDialog(activity).show();
                return;
            }
        } else {
            listener.onGranted();
        }
    }

    /**
     * Below API 23, permissions are granted at install time, so this returns true without asking.
     */
    public static boolean isPermissionGranted(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        return true;
    }

    /**
     * An empty list counts as granted. Otherwise each YGPermission's name is copied into an array,
     * so two entries give a two-element array, which is passed to checkPermissions.
     */
    public static boolean isAllPermissionsGranted(Activity activity, List<YGPermission> permissions) {
        if (permissions.size() == 0)
            return true;
        String[] permissionArray = new String[permissions.size()];
        for (int i = 0; i < permissionArray.length; i++)
            permissionArray[i] = permissions.get(i).getPermission();
        return checkPermissions(activity, permissionArray);
    }

    /**
     * Returns true for null or empty input and on any device below API 23. On API 23 and later, it
     * collects every permission not yet granted and returns false if that list is non-empty; one
     * denied out of three gives false.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        if (permissions == null)
            return true;
        if (permissions.length == 0)
            return true;
        List unGrantedList = new ArrayList();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int length = permissions.length;
            for (int i = 0; i < length; i++) {
                String p = permissions[i];
                boolean ungranted = ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED;
                if (ungranted)
                    unGrantedList.add(p);
            }
            if (unGrantedList.size() > 0) {
                Object[] ungrantedObjs = unGrantedList.toArray();
                String[] ungrantedPermissions = new String[ungrantedObjs.length];
                for (int j = 0; j < ungrantedObjs.length; j++)
                    ungrantedPermissions[j] = (String) ungrantedObjs[j];
                return false;
            }
        }
        return true;
    }

    /**
     * On API 9 and later, this opens the app-details settings screen with a package URI for this
     * app. On API 8 and below, it targets the settings app's InstalledAppDetails activity with the
     * package name as an extra. FLAG_ACTIVITY_NEW_TASK is added in both cases, and the activity
     * must be non-null.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.getPackageName());
        }
        activity.startActivity(intent);
    }

    public static interface PermissionListener {
        void onDenied();
        void onGranted();
    }
}
