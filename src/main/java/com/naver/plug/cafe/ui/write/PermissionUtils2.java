/*
 * Static helpers for Android runtime permissions. The checks return the permissions not yet
 * granted, and they treat nothing as denied below API 23 or for an empty list. Requests go to the
 * fragment tagged "plug.sdk.lifecycle" when GlinkSdk reports an activity context. Otherwise they
 * go through RequestActivity, started with the permissions in an extras bundle, so results arrive
 * in those components. requestPermissionWithRationale combines the rationale check, a dialog, and
 * then either the request or this app's settings screen.
 */
package com.naver.plug.cafe.ui.write;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.ui.parent.plugfragment.activityresult.RequestActivity;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionUtils2 {
    /**
     * Converts the list to an array for the varargs check, so the list must not be null.
     */
    public static List<String> findDeniedPermissions(Context context, List<String> permissions) {
        return getDeniedPermissions(context, permissions.toArray(new String[permissions.size()]));
    }

    /**
     * The result arrives in that fragment's onRequestPermissionsResult with the given request
     * code.
     */
    @TargetApi(23)
    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * With an activity context, nothing is requested if no fragment with that tag is attached.
     */
    @TargetApi(23)
    public static void requestPermissions(final Context context, final int requestCode, final String... permissions) {
        if( ! GlinkSdk.isNonActivityContext(context)) {
            final Activity activity = (Activity) context;
            final Fragment fragment = activity.getFragmentManager().findFragmentByTag("plug.sdk.lifecycle");
            if(fragment != null) {
                fragment.requestPermissions(permissions, requestCode);
            }
        } else {
            // A non-activity context cannot host the request, so the permissions and code go in a
            // bundle under the "REQ_PERMISSON" extra, with the same string as the action, for
            // RequestActivity to carry out.
            Intent intent = new Intent(context, RequestActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArray("BUNDLE_REQ_PERMISSION", permissions);
            bundle.putInt("BUNDLE_REQ_CODE", requestCode);
            intent.putExtra("REQ_PERMISSON", bundle);
            intent.setAction("REQ_PERMISSON");
            context.startActivity(intent);
        }
    }

    /**
     * shouldShowRationale is false for non-activity contexts, so those contexts always get the
     * confirm dialog that requests the permission.
     */
    public static void requestPermissionWithRationale(final Context context, final String permission, final String rationale, final int requestCode){
        // When a rationale should be shown, the dialog only offers the app settings screen.
        // Otherwise the confirm dialog requests the given permission.
        if(shouldShowRationale(context, permission)){
            AlertDialogFragmentView.createAlert(context, rationale).setListener(new AlertDialogFragmentView.OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog, int which) {
                    openAppSettings(context);
                }
            }).show();
        } else {
            AlertDialogFragmentView.createConfirm(context, rationale).setListener(new AlertDialogFragmentView.OnConfirmListener() {
                @Override
                public void onConfirm(DialogInterface dialog, int which) {
                    requestPermissions(context, requestCode, permission);
                }

                @Override
                public void onCancel(DialogInterface dialog, int which) {
                    super.onCancel(dialog, which);
                }
            }).show();
        }
    }

    /**
     * True when no permission is denied, which includes devices below API 23 and a call with no
     * permissions.
     */
    public static boolean isGranted(final Fragment fragment, String... permissions){
        final List<String> deniedPermissions = getDeniedPermissions(fragment, permissions);
        return deniedPermissions.size() == 0;
    }

    /**
     * Returns false for non-activity contexts without asking the system.
     */
    @TargetApi(23)
    public static boolean shouldShowRationale(final Context context, String permission){
        if( ! GlinkSdk.isNonActivityContext(context)) {
            final Activity activity = (Activity) context;
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        return false;
    }

    public static boolean isGranted(final Context context, String... permissions){
        final List<String> deniedPermissions = getDeniedPermissions(context, permissions);

        return deniedPermissions.size() == 0;

    }

    /**
     * A null or empty array counts as all granted; {GRANTED, DENIED} returns false at the second
     * entry.
     */
    public static boolean isAllGranted(int[] grantResults){
        if(grantResults != null){
            for(int result : grantResults){
                if(result != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks through the fragment's host activity, so the fragment must be attached.
     */
    @TargetApi(23)
    public static List<String> getDeniedPermissions(Fragment fragment, String... permissions){
        List<String> deniedPermissions;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length != 0){
            deniedPermissions = new ArrayList<>();
            for(String permission : permissions){
                if(fragment.getActivity().checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED){
                    deniedPermissions.add(permission);
                }
            }
        } else {
            deniedPermissions = Collections.emptyList();
        }
        return deniedPermissions;
    }

    /**
     * Returns the immutable empty list when no check runs and a new mutable list otherwise, so
     * callers should not add to the result.
     */
    @TargetApi(23)
    public static List<String> getDeniedPermissions(Context context, String... permissions){
        List<String> deniedPermissions;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null && permissions.length != 0){
            deniedPermissions = new ArrayList<>();
            for(String permission : permissions){
                if(context.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED){
                    deniedPermissions.add(permission);
                }
            }
        } else {
            deniedPermissions = Collections.emptyList();
        }
        return deniedPermissions;
    }

    /**
     * Opens this package's details page in system settings, where the user can change permissions
     * by hand.
     */
    private static void openAppSettings(Context context){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final String packageName = context.getPackageName();
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
