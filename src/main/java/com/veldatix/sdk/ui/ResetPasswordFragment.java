/*
 * Drives a two-stage password reset dialog. First the user enters an email, requests an auth code
 * and verifies it; then they enter and confirm a new password, which is submitted together with
 * that same email and code. Every button click goes to onClick, which validates input, swaps the
 * visible content panel for the progress bar, and calls AccountManager with callbacks that either
 * restore or advance the UI. A one-second Timer posts countdown messages to ResetPasswordHandler,
 * which relabels the request button and re-enables it at zero. The handler is created in onCreate,
 * and dismiss cancels pending account work, the timer and queued messages before closing.
 */
package com.veldatix.sdk.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.interfaces.CheckAuthCodeCallback;
import com.veldatix.sdk.interfaces.RequestAuthCodeCallback;
import com.veldatix.sdk.interfaces.ResetPasswordCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordFragment extends BaseSignInFragment implements
        View.OnClickListener {
    public static final String TAG = ResetPasswordFragment.class
            .getSimpleName();

    private View backView; // 返回按钮
    private TextView titleView; // 标题

    private View verifyingContent; // 邮箱验证
    private EditText emailInput; // 邮箱
    private EditText authCodeInput; // 验证码
    private Button requestAuthCodeButton; // 请求验证码按钮
    private Button startVerifyingButton; // 开始验证邮箱按钮

    private View newPasswordContent; // 修改密码
    private EditText newPasswordInput; // 密码
    private CheckBox newPasswordToggle; // 显示/隐藏密码
    private EditText newPasswordConfirmInput; // 确认密码
    private CheckBox newPasswordConfirmToggle; // 显示/隐藏确认密码
    private Button submitButton; // 提交按钮

    private ProgressBar progressBar;

    /**
     * Handed on to the email sign-in dialogs when this dialog navigates back or finishes a reset.
     */
    SignInCallback callback;

    /**
     * Countdown length. The first tick posts 60 and each later tick posts one less, so the button
     * reads "(60)s" down to "(1)s" and the 0 message, about 60 seconds in, re-enables it.
     */
    private final int COUNTDOWN_SECONDS = 60;
    /**
     * Written only by the countdown task on the Timer thread; the UI gets the value through the
     * Message it is copied into.
     */
    long secondsLeft = 0;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Captured when the code is verified and reused by the reset request, so the submitted email
     * and code are the ones that passed the check.
     */
    private String email;
    private String authCode;
    private boolean pendingFlag;
    /**
     * Must exist before startCountdown or dismiss run; it is created in onCreate.
     */
    ResetPasswordHandler handler;

    public static ResetPasswordFragment newInstance() {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        return fragment;
    }

    /**
     * Opens the dialog on the calling dialog's fragment manager. Any existing instance with the
     * same tag is removed, the transaction is added to the back stack, the caller is dismissed,
     * and this dialog is shown with state loss allowed.
     */
    public static void showResetPassword(DialogFragment dialogFragment,
                             SignInCallback callback) {
        FragmentTransaction transaction = dialogFragment.getFragmentManager()
                .beginTransaction();

        Fragment prev = dialogFragment.getFragmentManager().findFragmentByTag(
                TAG);
        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);

        ResetPasswordFragment dialog = new ResetPasswordFragment();
        // Not cancelable, so the back key is handled by the key listener set in onViewCreated
        // instead of closing the dialog.
        dialog.setCancelable(false);
        dialog.setCallback(callback);

        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        dialog.showAllowingStateLoss(transaction, TAG);
    }

    /**
     * Stops pending account requests and the timer, then drops queued countdown messages so no
     * tick updates the button after closing. It dismisses with state loss allowed because it can
     * be reached from asynchronous callbacks.
     */
    @Override
    public void dismiss() {
        AccountManager.InstanceHolder.instance.cancelPending();
        cancelCountdown();
        handler.removeCallbacksAndMessages(null);
        super.dismissAllowingStateLoss();
    }

    /**
     * Can be called repeatedly. Both references are nulled because a cancelled java.util.Timer
     * cannot schedule again, so startCountdown always needs a fresh Timer.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    // 启动倒计时操作
    private void startCountdown() {
        // Clears any earlier countdown so two timers never post ticks at once.
        cancelCountdown();
        secondsLeft = COUNTDOWN_SECONDS;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the value is passed to the main-thread handler
                // rather than touching views here.
                if (secondsLeft < 0) {
                    cancel();
                } else {
                    Message msg = Message.obtain();
                    msg.what = ResetPasswordHandler.MSG_COUNTDOWN;
                    // Posts the current value and then decrements it: the first message carries 60
                    // and the 61st carries 0.
                    msg.obj = secondsLeft--;
                    handler.sendMessage(msg);
                }
            }
        };
        countdownTimer = new Timer();
        // First tick is immediate (delay 0), then one every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showVerifyingContent() {
        verifyingContent.setVisibility(View.VISIBLE);
    }

    private void hideVerifyingContent() {
        verifyingContent.setVisibility(View.GONE);
    }

    private void showNewPasswordContent() {
        newPasswordContent.setVisibility(View.VISIBLE);
    }

    private void hideNewPasswordContent() {
        newPasswordContent.setVisibility(View.GONE);
    }

    @Override
    public final void setCallback(SignInCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        // 点返回按钮
        if (v == backView) {
            // Back button returns to the email sign-in dialog with false and the same callback.
            EmailSignInMainFragment.startEmailSignIn(false, getActivity(), this, this.callback);
        }
        // 点击请求验证按钮
        else if (v == requestAuthCodeButton) {
            email = emailInput.getText().toString().trim();
            if (!CommonUtils.isValidEmail(email)) {
                showToast(ResourceUtils.getString(getActivity(),
                        "com_veldatix_sdk_toast_email_format_error"));
                return;
            } else {
                // The button is disabled and the countdown started before the request is sent, so
                // repeated taps cannot send duplicate requests while it is in flight.
                requestAuthCodeButton.setEnabled(false);
                startCountdown();
                AccountManager.InstanceHolder.instance.requestAuthCode(
                        emailInput.getText().toString().trim(),
                        new RequestAuthCodeCallback() {
                            @Override
                            public void onFailure(final String message) {
                                // The failure message is first looked up as a string resource
                                // name; if that lookup gives an empty string, the raw message is
                                // shown instead.
                                String toastMessage = ResourceUtils.getString(getActivity(), message);
                                if (toastMessage.isEmpty()) {
                                    toastMessage = message;
                                }
                                showToast(toastMessage);
                                // Drops queued ticks and stops the timer so the restored label is
                                // not replaced by a countdown value, then re-enables the button
                                // for another try.
                                handler.removeCallbacksAndMessages(null);
                                cancelCountdown();
                                requestAuthCodeButton
                                        .setText(ResourceUtils
                                                .getString(getActivity(),
                                                        "com_veldatix_sdk_re_request_auth_code"));
                                requestAuthCodeButton.setEnabled(true);
                            }

                            @Override
                            public void onSuccess() {
                                // On success the button stays disabled until the countdown reaches
                                // 0.
                                showToast(ResourceUtils
                                        .getString(getActivity(),
                                                "com_veldatix_sdk_toast_sent_auth_code"));
                            }
                        });
            }
        }
        // 点开始验证邮箱按钮
        else if (v == startVerifyingButton) {
            // Both values are stored in fields because the submit step sends them again.
            email = emailInput.getText().toString().trim();
            authCode = authCodeInput.getText().toString().trim();

            if (!CommonUtils.isValidEmail(email)) {
                showToast(ResourceUtils.getString(getActivity(),
                        "com_veldatix_sdk_toast_email_format_error"));
                return;
            } else if (TextUtils.isEmpty(authCode)) {
                showToast(ResourceUtils.getString(getActivity(),
                        "com_veldatix_sdk_toast_auth_code_empty"));
                return;
            }
            // The form is hidden while the code is checked; failure shows it again so the user can
            // correct the input.
            showProgress();
            hideVerifyingContent();
            AccountManager.InstanceHolder.instance.checkAuthCode(email, authCode,
                    new CheckAuthCodeCallback() {
                        @Override
                        public void onFailure(final String message) {
                            hideProgress();
                            showVerifyingContent();
                            String toastMessage = ResourceUtils.getString(getActivity(), message);
                            if (toastMessage.isEmpty()) {
                                toastMessage = message;
                            }
                            showToast(toastMessage);
                        }

                        @Override
                        public void onSuccess() {
                            hideProgress();
                            // Only the new-password panel is shown, so the verified email and code
                            // cannot be edited before submission.
                            showNewPasswordContent();
                        }
                    });
        }
        // 点提交按钮
        else if (v == submitButton) {
            // Passwords are not trimmed, unlike the email and code.
            String newPassword = newPasswordInput.getText().toString();
            String newPasswordConfirm = newPasswordConfirmInput.getText()
                    .toString();
            // Both entries must pass the format check before they are compared; any failure shows
            // a toast and leaves the panel open.
            if (!CommonUtils.isValidPassword(newPassword)) {
                showToast(ResourceUtils.getString(getActivity(),
                        "com_veldatix_sdk_toast_password_format_error"));
                return;
            } else if (!CommonUtils.isValidPassword(newPasswordConfirm)) {
                showToast(ResourceUtils.getString(getActivity(),
                        "com_veldatix_sdk_toast_password_format_error"));
                return;
            } else if (!TextUtils.equals(newPassword, newPasswordConfirm)) {
                showToast(ResourceUtils.getString(getActivity(),
                        "com_veldatix_sdk_toast_password_confirm_error"));
                return;
            }

            showProgress();
            hideNewPasswordContent();
            // Sends the email and code captured at verification, not the current field contents.
            AccountManager.InstanceHolder.instance.resetPassword(getActivity(), email,
                    newPassword, authCode, new ResetPasswordCallback() {

                        @Override
                        public void onSuccess() {
                            showToast(ResourceUtils
                                    .getString(getActivity(),
                                            "com_veldatix_sdk_toast_reset_password_success"));
                            // 重置密码成功，回到邮箱登录界面
                            EmailSignInMainFragment.startEmailSignIn(true, getActivity(), ResetPasswordFragment.this, callback);
                        }

                        @Override
                        public void onFailure(final String message) {
                            showNewPasswordContent();
                            hideProgress();
                            // Unlike the other failure paths, this message is shown as received
                            // without a resource lookup.
                            showToast(message);
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any view exists, so click handlers and dismiss can rely on it.
        handler = new ResetPasswordHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Layout and view ids are resolved by name through ResourceUtils.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_email_reset_password"), container, false);
        // 返回按钮
        this.backView = view.findViewById(ResourceUtils.getId(getActivity(),
                "view_back"));
        // 标题
        this.titleView = (TextView) view.findViewById(ResourceUtils.getId(
                getActivity(), "tv_title"));
        // 邮箱验证内容
        this.verifyingContent = view.findViewById(ResourceUtils.getId(getActivity(),
                "content_email_verifying"));
        // 邮箱
        this.emailInput = (EditText) view.findViewById(ResourceUtils.getId(
                getActivity(), "et_email"));
        // 验证码
        this.authCodeInput = (EditText) view.findViewById(ResourceUtils.getId(
                getActivity(), "et_auth_code"));
        // 请求验证码按钮
        this.requestAuthCodeButton = (Button) view.findViewById(ResourceUtils
                .getId(getActivity(), "btn_request_auth_code"));
        // 开始验证邮箱按钮
        this.startVerifyingButton = (Button) view.findViewById(ResourceUtils
                .getId(getActivity(), "btn_start_verifying"));
        // 修改密码
        this.newPasswordContent = view.findViewById(ResourceUtils.getId(
                getActivity(), "content_new_password"));
        // 密码
        this.newPasswordInput = (EditText) view.findViewById(ResourceUtils.getId(
                getActivity(), "et_new_password"));
        // 密码显示/隐藏选择框
        this.newPasswordToggle = (CheckBox) view.findViewById(ResourceUtils.getId(
                getActivity(), "checkbox_new_password"));
        // 确认密码
        this.newPasswordConfirmInput = (EditText) view.findViewById(ResourceUtils
                .getId(getActivity(), "et_new_password_confirm"));
        // 确认密码显示/隐藏选择框
        this.newPasswordConfirmToggle = (CheckBox) view.findViewById(ResourceUtils
                .getId(getActivity(), "checkbox_new_password_confirm"));
        // 提交按钮
        this.submitButton = (Button) view.findViewById(ResourceUtils.getId(
                getActivity(), "btn_submit"));
        // 进度条
        this.progressBar = (ProgressBar) view.findViewById(ResourceUtils.getId(
                getActivity(), "progressBar"));


        this.titleView.setText(ResourceUtils.getString(getActivity(),
                "com_veldatix_sdk_title_email_reset"));
        // Only these four views use onClick; the password toggles get their own listeners in
        // onViewCreated.
        this.backView.setOnClickListener(this);
        this.requestAuthCodeButton.setOnClickListener(this);
        this.startVerifyingButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields start masked with the toggle unchecked. Checking a toggle switches to
        // HideReturnsTransformationMethod, which shows the text as typed.
        this.newPasswordToggle.setChecked(false);
        this.newPasswordInput
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        this.newPasswordToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            ResetPasswordFragment.this.newPasswordInput
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            ResetPasswordFragment.this.newPasswordInput
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                    }
                });
        this.newPasswordConfirmToggle.setChecked(false);
        this.newPasswordConfirmInput
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        this.newPasswordConfirmToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            ResetPasswordFragment.this.newPasswordConfirmInput
                                    .setTransformationMethod(HideReturnsTransformationMethod
                                            .getInstance());
                        } else {
                            ResetPasswordFragment.this.newPasswordConfirmInput
                                    .setTransformationMethod(PasswordTransformationMethod
                                            .getInstance());
                        }
                    }
                });

        // Back key navigates to the email sign-in main dialog instead of closing. Only ACTION_DOWN
        // is acted on, so one press navigates once; other events return false and keep default
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // 返回邮箱登录界面
                    EmailSignInMainFragment
                            .showEmailSignInMain(getActivity(),
                                    ResetPasswordFragment.this, callback);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 计时handler
     */
    static final class ResetPasswordHandler extends Handler {
        // 倒计时消息
        public static final int MSG_COUNTDOWN = 1;

        /**
         * Weak reference, so queued messages do not keep a dismissed fragment alive; a cleared
         * reference drops the message.
         */
        private WeakReference<ResetPasswordFragment> fragmentRef;

        public ResetPasswordHandler(ResetPasswordFragment fragment) {
            this.fragmentRef = new WeakReference<ResetPasswordFragment>(
                    fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            ResetPasswordFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
            case MSG_COUNTDOWN:
                // The Long comes from the autoboxed secondsLeft-- value set in the timer task.
                final long secondsLeft = (Long) msg.obj;
                // Zero ends the countdown: the timer stops, the label changes to the re-request
                // text and the button is enabled. Other values show, for example, "(42)s".
                if (secondsLeft == 0) {
                    fragment.cancelCountdown();
                    fragment.requestAuthCodeButton.setText(ResourceUtils.getString(
                            fragment.getActivity(),
                            "com_veldatix_sdk_re_request_auth_code"));
                    fragment.requestAuthCodeButton.setEnabled(true);
                } else {
                    fragment.requestAuthCodeButton.setText("(" + secondsLeft + ")s");
                }
            }
        }
    }

}
