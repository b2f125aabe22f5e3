/*
 * Shows a non-cancelable dialog that explains why permissions are needed and then asks for them,
 * reporting the result to the caller through an OperateCallback<String>. open() builds the
 * fragment with newInstance(), which stores the type, permission list and callback, and shows it
 * in place of any earlier instance and of the calling dialog. onViewCreated() fills in the text.
 * onClick() either starts a runtime request through PermissionUtils or sends the user to the
 * system overlay settings. A denied runtime request switches the dialog to a failure view. Back,
 * the back view and the close button all report failure and close.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.payment.entity.YGPermission;
import com.veldatix.sdk.permission.PermissionUtils;
import com.veldatix.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * Lives only for one request: its inputs are set by plain setters rather than arguments, so they
 * must be set before the view is created.
 */
@Keep
public class PermissionFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Used both to find an already shown instance and as the tag it is shown under.
     */
    public static String TAG = PermissionFragment.class.getSimpleName();
    /**
     * Holds the caller's list as given; it is read both to build the description and to build the
     * request array.
     */
    private List<YGPermission> permissionList;
    /**
     * Decides both the text shown and what the confirm button does.
     */
    private TYPE permissionType;
    /**
     * Receives exactly one outcome per user action here; each use is null-checked, though open()
     * requires a non-null one.
     */
    private OperateCallback<String> permissionCallback;
    private View backView;
    private Button closeButton;
    private TextView titleTextView;
    private View contentPermissionView;
    private TextView permissionTextView;
    private Button confirmButton;
    private View contentPermissionFailureView;
    private TextView permissionFailureTextView;

    public static PermissionFragment newInstance(TYPE permissionType, List<YGPermission> permissionList,
                                                 OperateCallback<String> callback) {
        PermissionFragment permissionFragment = new PermissionFragment();
        permissionFragment.setPermissionList(permissionList);
        permissionFragment.setPermissionType(permissionType);
        permissionFragment.setPermissionCallback(callback);
        return permissionFragment;
    }

    /**
     * Removes a shown instance with the same tag, adds the new one to the back stack and dismisses
     * parentFragment, so only this dialog stays on screen; parentFragment may be null.
     */
    public static void open(Activity activity, DialogFragment parentFragment, TYPE permissionType,
                            List<YGPermission> permissionList, @NonNull OperateCallback<String> callback) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment previous = activity.getFragmentManager().findFragmentByTag(TAG);
        if (previous != null) {
            transaction.remove(previous);
        }

        transaction.addToBackStack(null);
        PermissionFragment fragment = PermissionFragment.newInstance(permissionType, permissionList, callback);
        // Non-cancelable so a touch outside cannot close it silently; the back key is handled in
        // onViewCreated() so it still reports failure.
        fragment.setCancelable(false);

        if (parentFragment != null) {
            parentFragment.dismiss();
        }
        // Showing through the prepared transaction commits the removal and the back-stack entry
        // together with the new dialog.
        fragment.show(transaction, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Layout and view ids are looked up by resource name through ResourceUtils rather than
        // through generated R fields.
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_permission"), container, false);
        //Back
        backView = rootView.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        //Title
        titleTextView = (TextView) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "tv_title"));
        //Content - Permission
        contentPermissionView = rootView.findViewById(ResourceUtils.getViewId(getActivity(),
                "content_req_permission"));
        permissionTextView = (TextView) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "tv_permission"));
        confirmButton = (Button) rootView.findViewById(ResourceUtils.getViewId(getActivity(),
                "btn_confirm"));
        //Content - Permission Failure
        contentPermissionFailureView = rootView.findViewById(ResourceUtils.getViewId(getActivity(),
                "content_req_permission_failure"));
        permissionFailureTextView = (TextView) rootView.findViewById(
                ResourceUtils.getViewId(getActivity(), "tv_permission_failure"));
        closeButton = (Button) rootView.findViewById(ResourceUtils.getViewId(getActivity(),
                "btn_close"));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextView.setText(ResourceUtils.getStringByName(getActivity(),
                "com_veldatix_sdk_title_permission"));

        backView.setOnClickListener(this);
        // The back view is wired but hidden, so in practice only the close button and the back key
        // can cancel.
        backView.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The text begins with a newline and ends each entry with one, e.g. two ungranted
        // permissions A and B give "\nA\nB\n", which String.format puts into the request format.
        StringBuilder descriptionSb = new StringBuilder();
        descriptionSb.append("\n");
        String descriptionFormat = ResourceUtils.getStringByName(getActivity(),
                "com_veldatix_sdk_text_request_permission");

        if (getPermissionType() == PermissionFragment.TYPE.RUNTIME_PERMISSION) {
            for (int i = 0; i < permissionList.size(); i++) {
                YGPermission permission = permissionList.get(i);
                String permissionValue = permission.getPermission();

                // Already granted permissions are left out of the text, so only those still
                // missing are explained.
                if (!PermissionUtils.isPermissionGranted(getActivity(), permissionValue)) {

                    descriptionSb.append(permission.getDescription());
                    descriptionSb.append("\n");

                }
            }
        } else {
            // In overlay mode the list is not read; one fixed overlay description is shown
            // instead.
            descriptionSb.append(ResourceUtils.getStringByName(getActivity(),
                    "com_veldatix_sdk_text_permission_overlay"));
            descriptionSb.append("\n");
        }

        String descriptionString = descriptionSb.toString();
        permissionTextView.setText(String.format(descriptionFormat, descriptionString));
        permissionTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Only ACTION_DOWN of BACK reports failure, so the matching key-up does not report a
        // second time; returning true consumes the key.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {

                    if (getPermissionCallback() != null) {
                        getPermissionCallback().onFailure(ResourceUtils.getStringByName(getActivity(),
                                "com_veldatix_sdk_toast_request_permission_failure"));
                    }
                    dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Settings.canDrawOverlays needs API 23, hence the annotation on the whole click handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {

        if (v == backView || v == closeButton) {
            if (getPermissionCallback() != null) {
                getPermissionCallback().onFailure(ResourceUtils.getStringByName(getActivity(),
                        "com_veldatix_sdk_toast_request_permission_failure"));
            }
            dismiss();
        } else if (v == confirmButton) {
            if (getPermissionType() == TYPE.RUNTIME_PERMISSION) {
                // Every permission in the list is requested, granted or not, so the array has the
                // same length and order as permissionList.
                String[] permissionArray = new String[getPermissionList().size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    YGPermission permission = permissionList.get(i);
                    String permissionValue = permission.getPermission();
                    permissionArray[i] = permissionValue;
                }

                // The dialog stays open while the system prompt is up; the callback either closes
                // it on success or swaps in the failure view.
                PermissionUtils.requestPermissionsWithCallback(getActivity(), permissionArray,
                        new OperateCallback<String>() {
                            @Override
                            public void onSuccess(String message) {
                                onRequestPermissionSuccess();
                            }

                            @Override
                            public void onFailure(String message) {
                                onRequestPermissionFailure();
                            }
                        });

            } else if (!Settings.canDrawOverlays(getActivity())) {
                // Reached only when overlay drawing is not yet allowed; if it is already allowed,
                // the click does nothing and the dialog stays open.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                getActivity().startActivity(intent);

                // Closes without calling the callback, because the outcome is decided later in the
                // system settings screen.
                dismiss();
            }
        }
    }

    /**
     * Closes before it reports, so that a screen the caller opens is not closed with this one.
     */
    private void onRequestPermissionSuccess() {
        String message = ResourceUtils.getStringByName(getActivity(),
                "com_veldatix_sdk_toast_request_permission_success");
        dismiss();
        if (getPermissionCallback() != null) {
            getPermissionCallback().onSuccess(message);
        }
    }

    /**
     * Keeps the dialog open and replaces the request view with the failure view, listing only the
     * permissions that are still denied after the prompt.
     */
    private void onRequestPermissionFailure() {
        hideContentPermission();
        showContentPermissionFailure();

        StringBuilder descriptionSb = new StringBuilder();

        // Unlike the request text, this list has no leading newline; e.g. one denied permission A
        // gives "A\n".
        for (int i = 0; i < permissionList.size(); i++) {
            YGPermission permission = permissionList.get(i);
            String permissionValue = permission.getPermission();

            if (!PermissionUtils.isPermissionGranted(getActivity(), permissionValue)) {

                descriptionSb.append(permission.getDescription());
                descriptionSb.append("\n");

            }
        }

        String descriptionFormat = ResourceUtils.getStringByName(getActivity(),
                "com_veldatix_sdk_text_request_permission_failure");
        permissionFailureTextView.setText(String.format(descriptionFormat, descriptionSb.toString()));
        permissionFailureTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void hideContentPermission() {
        contentPermissionView.setVisibility(View.GONE);
    }

    private void showContentPermission() {
        contentPermissionView.setVisibility(View.VISIBLE);
    }

    private void hideContentPermissionFailre() {
        contentPermissionFailureView.setVisibility(View.GONE);
    }

    private void showContentPermissionFailure() {
        contentPermissionFailureView.setVisibility(View.VISIBLE);
    }

    public OperateCallback<String> getPermissionCallback() {
        return permissionCallback;
    }

    public void setPermissionCallback(OperateCallback<String> permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public List<YGPermission> getPermissionList() {
        return permissionList;
    }

    public void setPermissionList(List<YGPermission> permissionList) {
        this.permissionList = permissionList;
    }

    public TYPE getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(TYPE permissionType) {
        this.permissionType = permissionType;
    }

    /**
     * RUNTIME_PERMISSION uses the system permission prompt; OVERLAY_PERMISSION uses the settings
     * screen for drawing over other apps.
     */
    public enum TYPE {
        RUNTIME_PERMISSION,
        OVERLAY_PERMISSION
    }
}
