/*
 * Runs a two-step email registration inside a dialog. First the user requests an auth code for an
 * email and submits it for checking; then they set and confirm a password, which is registered on
 * a background thread. onClick validates each input and calls the shared AccountManager instance,
 * swapping verifyingContent, passwordContent and the progress bar as each call starts and returns.
 * Requesting a code starts a Timer that ticks once a second and posts the remaining seconds to
 * CountdownHandler, which relabels the request button and enables it again at zero. The
 * SignInCallback passed in is carried on to the sign-in screens reached by going back or after a
 * successful registration.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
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
import com.veldatix.sdk.account.RegisterTask;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.interfaces.AccountRegisterCallback;
import com.veldatix.sdk.interfaces.CheckAuthCodeCallback;
import com.veldatix.sdk.interfaces.RequestAuthCodeCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class EmailRegisterFragment extends BaseSignInFragment implements View.OnClickListener {

    public static final String TAG = "EmailRegisterFragment";


    private ProgressBar progressBar;
    private String email;

    SignInCallback callback;

    private TextView titleView;
    private View backView;

    private View verifyingContent;
    private EditText emailInput;
    private EditText authCodeInput;
    private Button requestAuthCodeButton;
    private Button startVerifyingButton;

    private View passwordContent;
    private EditText passwordInput;
    private CheckBox passwordCheckBox;
    private EditText confirmPasswordInput;
    private CheckBox confirmPasswordCheckBox;
    private Button submitButton;

    /**
     * This is the cooldown length. Starting from it, the task posts 61 ticks one second apart, 60
     * down to 0, and cancels itself on the following run when countdown is -1.
     */
    private final int countdownSeconds = 60;
    /**
     * This value is decremented on the Timer thread and reset on the UI thread each time a new
     * countdown starts.
     */
    long countdown = 0;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Created in onCreate. dismiss and the auth code failure path empty its queue, and it holds
     * the fragment only through a weak reference.
     */
    CountdownHandler handler;


    public static EmailRegisterFragment newInstance() {
        return new EmailRegisterFragment();
    }

    /**
     * Stops any earlier timer first so that only one task posts ticks, then schedules a new task
     * with no initial delay and a one second period.
     */
    private void startCountdown() {

        stopCountdown();
        countdown = countdownSeconds;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs after the 0 tick was posted and countdown was decremented to -1; the task
                // cancels itself so no tick below zero reaches the handler.
                if (countdown < 0) {
                    cancel();
                    return;
                }
                Message message = Message.obtain();
                message.what = CountdownHandler.MSG_COUNTDOWN;
                // The value is boxed as a Long, and CountdownHandler casts it back to long.
                message.obj = countdown;
                handler.sendMessage(message);
                countdown--;

            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);


    }

    /**
     * Both references are set to null after cancelling, so a repeated call does nothing and the
     * next countdown builds a fresh Timer.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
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

    private void showPasswordContent() {
        passwordContent.setVisibility(View.VISIBLE);
    }

    private void hidePasswordContent() {
        passwordContent.setVisibility(View.GONE);
    }

    /**
     * The parent dialog is dismissed before this one is shown. showAllowingStateLoss commits even
     * after state is saved, so the transaction may be lost on restore. The callback is kept in a
     * field, not in the arguments, so a recreated instance has no callback.
     */
    public static void showEmailRegister(DialogFragment parentFragment, SignInCallback callback) {
        FragmentTransaction transaction = parentFragment.getFragmentManager().beginTransaction();

        Fragment prevFragment = parentFragment.getFragmentManager().findFragmentByTag(TAG);
        if (prevFragment != null)
            transaction.remove(prevFragment);

        transaction.addToBackStack(null);

        EmailRegisterFragment fragment = newInstance();
        fragment.setCancelable(false);
        fragment.callback = callback;
        if (parentFragment != null)
            parentFragment.dismiss();
        fragment.showAllowingStateLoss(transaction, TAG);
    }

    @Override
    public final void setCallback(SignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // The order matters. Pending account work is cancelled first, then the timer is stopped so
        // no new ticks are queued, then ticks already queued are removed, and only then is the
        // dialog closed with state loss allowed.
        AccountManager.InstanceHolder.instance.cancelPending();
        stopCountdown();
        handler.removeCallbacksAndMessages(null);
        super.dismissAllowingStateLoss();
    }


    @Override
    public void onClick(View view) {
        if (view == backView) {
            // Back goes to the email sign-in screen with the same callback. The register success
            // path calls the same method with true instead of false.
            EmailSignInMainFragment.startEmailSignIn(false, getActivity(), this, callback);
        } else if (view == requestAuthCodeButton) {
            email = emailInput.getText().toString().trim();
            if (!CommonUtils.isValidEmail(email)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_email_format_error"));
                return;
            }
            // The button is disabled at once, so repeated taps cannot start overlapping requests.
            // It is enabled again only when the countdown reaches 0 or the request fails.
            requestAuthCodeButton.setEnabled(false);

            // The countdown starts before the request returns. Because the first tick has no
            // delay, the button shows (60)s right away.
            stopCountdown();
            countdown = countdownSeconds;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (countdown < 0) {
                        cancel();
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = CountdownHandler.MSG_COUNTDOWN;
                    message.obj = countdown;
                    handler.sendMessage(message);
                    countdown--;

                }
            };

            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
            AccountManager.InstanceHolder.instance.requestAuthCode(email, new RequestAuthCodeCallback() {
                @Override
                public void onSuccess() {
                    showSentToast();
                }

                @Override
                public void onFailure(String error) {
                    showToast(error);

                    // Stopping the timer and clearing queued ticks keeps a late tick from
                    // relabelling the button after it is reset for a retry.
                    stopCountdown();

                    handler.removeCallbacksAndMessages(null);

                    requestAuthCodeButton.setText(ResourceUtils.getString(getActivity(),
                            "com_veldatix_sdk_re_request_auth_code"));
                    requestAuthCodeButton.setEnabled(true);
                }

                private void showSentToast() {
                    showToast(ResourceUtils.getString(getActivity(),
                            "com_veldatix_sdk_toast_sent_auth_code"));
                }
            });
        } else if (view == startVerifyingButton) {

            // The email is read again here, so the code is checked against whatever address the
            // field holds now, which may not be the one the code was sent to.
            email = emailInput.getText().toString().trim();
            String authCode = authCodeInput.getText().toString().trim();

            if (!CommonUtils.isValidEmail(email)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_email_format_error"));
                return;
            }

            if (TextUtils.isEmpty(authCode)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_input_auth_code"));
                return;
            }
            // The code form is hidden while the check runs. Success moves on to the password form;
            // failure brings the code form back and shows the error.
            hideVerifyingContent();
            showProgress();
            AccountManager.InstanceHolder.instance.checkAuthCode(email, authCode, new CheckAuthCodeCallback() {
                @Override
                public void onSuccess() {
                    hideProgress();
                    showPasswordContent();
                }

                @Override
                public void onFailure(String error) {
                    hideProgress();
                    showVerifyingContent();
                    showToast(error);
                }
            });
        } else if (view == submitButton) {
            // Unlike the email and the code, the passwords are not trimmed. Both must pass the
            // format check and then match exactly.
            String password = passwordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();
            if (!CommonUtils.isValidPassword(password)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_password_format_error"));
                return;
            }
            if (!CommonUtils.isValidPassword(confirmPassword)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_password_format_error"));
                return;
            }
            if (!TextUtils.equals(password, confirmPassword)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_password_confirm_error"));
                return;
            }

            AccountManager accountManager = AccountManager.InstanceHolder.instance;
            Activity activity = getActivity();
            // The result callback and the activity are stored on the shared AccountManager before
            // the registration thread starts, and a later submit replaces both.
            accountManager.registerCallback = new AccountRegisterCallback() {
                @Override
                public void onSuccess(int code) {
                    // On success the flow moves to email sign-in, passing true and the same
                    // callback onward.
                    EmailSignInMainFragment.startEmailSignIn(true, getActivity(), EmailRegisterFragment.this, callback);
                }

                @Override
                public void onFailure(int code, String error) {
                    showToast(error);

                    hideProgress();
                    showPasswordContent();
                }
            };
            accountManager.activity = activity;
            // The password form is hidden while registration runs. Failure brings it back.
            hidePasswordContent();
            showProgress();
            // Registration runs off the UI thread
            new Thread(new RegisterTask(accountManager, email, password)).start();


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created here, before any click can start a countdown; because onCreate
        // runs on the UI thread, it is bound to the main looper.
        handler = new CountdownHandler(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater
                .inflate(ResourceUtils.getLayoutId(
                        getActivity(), "com_veldatix_sdk_email_register"),
                        container, false);

        titleView = view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
        backView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));

        verifyingContent = view.findViewById(ResourceUtils.getViewId(getActivity(), "content_email_verifying"));

        emailInput = view.findViewById(ResourceUtils.getViewId(getActivity(), "et_email"));
        authCodeInput = view.findViewById(ResourceUtils.getViewId(getActivity(), "et_auth_code"));
        requestAuthCodeButton = view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_request_auth_code"));
        startVerifyingButton = view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_start_verifying"));

        passwordContent = view.findViewById(ResourceUtils.getViewId(getActivity(), "content_password_input"));
        passwordInput = view.findViewById(ResourceUtils.getViewId(getActivity(), "et_password"));
        passwordCheckBox = view.findViewById(ResourceUtils.getViewId(getActivity(), "checkbox_password"));
        confirmPasswordInput = view.findViewById(ResourceUtils.getViewId(getActivity(), "et_password_confirm"));
        confirmPasswordCheckBox = view.findViewById(ResourceUtils.getViewId(getActivity(), "checkbox_password_confirm"));
        submitButton = view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_submit"));

        progressBar = view.findViewById(ResourceUtils.getViewId(
                getActivity(), "progressBar"));

        // INVISIBLE still keeps the bar's layout space, unlike the GONE used by hideProgress.
        progressBar.setVisibility(View.INVISIBLE);

        titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_email_register"));

        backView.setOnClickListener(this);
        requestAuthCodeButton.setOnClickListener(this);
        startVerifyingButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both password fields start masked, and each checkbox switches only its own field between
        // masked and plain text.
        passwordCheckBox.setChecked(false);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                passwordInput.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });

        confirmPasswordCheckBox.setChecked(false);
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                confirmPasswordInput.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            }
        });
        // Only ACTION_DOWN of the back key is consumed, and it opens the sign-in main screen
        // instead of closing the dialog. Every other key event returns false.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    EmailSignInMainFragment.showEmailSignInMain(getActivity(), EmailRegisterFragment.this, callback);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * Holds the fragment through a WeakReference so queued ticks do not keep it reachable. Ticks
     * that arrive after it is collected are dropped.
     */
    static final class CountdownHandler extends Handler {

        public static final int MSG_COUNTDOWN = 1;

        private WeakReference<EmailRegisterFragment> fragmentRef;

        public CountdownHandler(EmailRegisterFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EmailRegisterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // At 0 the timer is stopped, and the button gets the re-request label and is
                    // enabled again. Any other value, for example 42, is shown as (42)s.
                    long countdown = (long) msg.obj;
                    if (countdown == 0) {
                        fragment.stopCountdown();

                        fragment.requestAuthCodeButton.setText(ResourceUtils.getString(
                                fragment.getActivity(),
                                "com_veldatix_sdk_re_request_auth_code"));
                        fragment.requestAuthCodeButton.setEnabled(true);

                    } else {
                        fragment.requestAuthCodeButton.setText(new StringBuilder()
                                .append("(")
                                .append(countdown)
                                .append(")s").toString());
                    }
                    break;
                default:
                    break;

            }
        }
    }


}
