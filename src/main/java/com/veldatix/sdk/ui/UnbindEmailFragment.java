/*
 * Shows a dialog where the user enters a password twice to unbind the email from the account.
 * unbindEmail checks both fields locally. If they pass, it swaps the form for a progress bar and
 * calls the shared AccountManager. Success shows a toast and moves to BindEmailMainFragment, while
 * failure brings the form back for another try. The back button and back key also move to
 * BindEmailMainFragment, and dismiss cancels pending AccountManager work after closing.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.R;
import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

// 邮件解绑接口
public class UnbindEmailFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Key used to find and remove an instance already shown before a new one is added.
     */
    public static String TAG = "UnbindEmailFragment";
    ProgressBar progressBar;
    View unbindingContent;
    private View backButton;
    private TextView titleView;
    private TextView passwordField;
    private TextView passwordConfirmField;
    private Button unbindButton;
    /**
     * Set only by newInstance through setEmail, and kept in a field rather than in the arguments
     * bundle.
     */
    private String email;

    /**
     * Runs three checks in order and stops at the first failure with a toast: the format of the
     * password, the format of the confirmation, then equality. For example, two well-formed but
     * different entries pass the first two checks and show the confirm error.
     */
    private void unbindEmail() {
        String password = passwordField.getText().toString();
        String confirmPassword = passwordConfirmField.getText().toString();

        if (!CommonUtils.isValidPassword(password)) {
            showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_password_format_error));
            return;
        }

        if (!CommonUtils.isValidPassword(confirmPassword)) {
            showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_password_format_error));
            return;
        }

        if (!TextUtils.equals(password, confirmPassword)) {
            showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_password_confirm_error));
            return;
        }

        // The form is hidden and progress shown only after every check passes, so a validation
        // toast leaves the fields editable.
        unbindingContent.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        AccountManager manager = AccountManager.InstanceHolder.instance;
        manager.unbindEmail(new OperateCallback() {
            @Override
            public void onSuccess(Object result) {
                // Both outcomes arrive through OperateCallback; success toasts and hands over to
                // the bind-email screen.
                handleUnbindSuccess();
            }

            @Override
            public void onFailure(String e) {
                // Brings back the form and hides the progress bar so the user can try again.
                resetToContent();
            }
        });
    }

    private static void showUnbindDialog(Activity activity, DialogFragment parent, String email) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Removes an existing instance under TAG in the same transaction that adds the new one.
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        final UnbindEmailFragment fragment = newInstance(email);
        // Not cancelable, so the back key is left to the key listener set in onViewCreated.
        fragment.setCancelable(false);

        if (parent != null) {
            // The parent dialog is closed before this one is shown.
            parent.dismiss();
        }
        fragment.show(ft, TAG);
    }

    private void setEmail(String email) {
        this.email = email;
    }

    private static UnbindEmailFragment newInstance(String email) {
        UnbindEmailFragment fragment = new UnbindEmailFragment();
        fragment.setEmail(email);
        return fragment;
    }

    private void handleUnbindSuccess() {
        showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_unbind_email_success));

        // This dialog is passed as the parent of the next screen.
        BindEmailMainFragment.launch(getActivity(), this);
    }

    private void resetToContent() {
        progressBar.setVisibility(View.GONE);
        unbindingContent.setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showContent() {
        unbindingContent.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        unbindingContent.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AccountManager manager = AccountManager.InstanceHolder.instance;
        // Cancellation runs after super.dismiss, on each close that goes through this method.
        manager.cancelPending();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            BindEmailMainFragment.launch(getActivity(), this);
        } else if (v == unbindButton) {
            unbindEmail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views here are found through generated R constants, not through ResourceUtils name
        // lookups.
        View view = inflater.inflate(R.layout.com_veldatix_sdk_unbind_email, container, false);

        backButton = view.findViewById(R.id.view_back);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        unbindingContent = view.findViewById(R.id.content_unbinding);
        passwordField = (TextView) view.findViewById(R.id.et_password);
        passwordConfirmField = (TextView) view.findViewById(R.id.et_password_confirm);
        unbindButton = (Button) view.findViewById(R.id.btn_unbind);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        titleView.setText(R.string.com_veldatix_sdk_title_email_unbinding);
        backButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //削Dialog时catch KEYCODE_BACK事件
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only ACTION_DOWN acts, so one press navigates once; returning true consumes the
                // key.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                    BindEmailMainFragment.launch(getActivity(), UnbindEmailFragment.this);
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }
}
