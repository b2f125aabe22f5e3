/*
 * Shows a non-cancelable dialog where a signed-in user binds an email address to the account. The
 * user first requests an auth code for the email through AccountManager.verifyAuthCode(). A Timer
 * then counts down 60 seconds, and the request button stays disabled until the count reaches zero.
 * Submitting checks the inputs in order and calls AccountManager.bindEmail(). On success the
 * shared SdkSession sign-in result is updated and the profile screen is shown. The timer thread
 * never touches views; it posts each remaining count to CountdownHandler, which updates the button
 * on the handler's thread.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.R;
import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The back key and the back view both return to the profile screen through
 * ProfileFragment.showProfile() and do not close the dialog directly.
 */
public class ProfileBindEmailFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = ProfileBindEmailFragment.class.getSimpleName();

    private View backView;
    private ProgressBar progressBar;
    private TextView titleTextView;
    private View contentView;
    private EditText emailEditText;
    private EditText authCodeEditText;
    private EditText passwordEditText;
    private EditText passwordConfirmEditText;
    private Button submitButton;
    private Button requestAuthCodeButton;
    private String email;
    /**
     * Created in onCreate(), so it is bound to the looper of the thread that runs onCreate() and
     * updates views there, not on the Timer thread.
     */
    CountdownHandler handler;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Written by startCountdown() and by the Timer thread; each tick copies the current value into
     * its message, so the handler never reads this field.
     */
    long countdown = 0;
    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
    /**
     * Counted in seconds because the task runs once every 1000 ms; 60 gives the labels "(60)s"
     * down to "(1)s" and then the re-request label.
     */
    private final int countdownDuration = 60;

    private static ProfileBindEmailFragment newInstance() {
        ProfileBindEmailFragment fragment = new ProfileBindEmailFragment();
        return fragment;
    }

    /**
     * Replaces any shown instance with the same tag and dismisses parentFragment, which may be
     * null, before showing the dialog in the same transaction.
     */
    public static void open(Activity activity, DialogFragment parentFragment) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment previous = activity.getFragmentManager().findFragmentByTag(TAG);
        if (previous != null) {
            transaction.remove(previous);
        }

        transaction.addToBackStack(null);
        ProfileBindEmailFragment fragment = ProfileBindEmailFragment.newInstance();
        fragment.setCancelable(false);

        if (parentFragment != null) {
            parentFragment.dismiss();
        }
        // Shows in a way that tolerates a saved instance state, matching dismiss(), which also
        // ends with the allowing-state-loss variant.
        fragment.showAllowingStateLoss(transaction, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any click, because both startCountdown() and the request callbacks use
        // it.
        handler = new CountdownHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.com_veldatix_sdk_profile_email_binding,
                container, false);

        titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
        backView = rootView.findViewById(R.id.view_back);
        contentView = rootView.findViewById(R.id.content_view);
        emailEditText = (EditText) rootView.findViewById(R.id.et_email);
        authCodeEditText = (EditText) rootView.findViewById(R.id.et_auth_code);
        requestAuthCodeButton = (Button) rootView.findViewById(R.id.btn_request_auth_code);
        passwordEditText = (EditText) rootView.findViewById(R.id.et_password);
        passwordConfirmEditText = (EditText) rootView.findViewById(R.id.et_password_confirm);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Hidden from the start so it only appears while a bind request is running.
        progressBar.setVisibility(View.INVISIBLE);

        backView.setOnClickListener(this);
        requestAuthCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleTextView.setText(R.string.com_veldatix_sdk_title_email_binding);

        // Consumes only ACTION_DOWN of BACK, so the profile screen is opened once per press.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {

                    ProfileFragment.showProfile(getActivity(),
                            ProfileBindEmailFragment.this);
                    return true;
                }

                return false;
            }
        });
    }

    // Posts the remaining seconds to the handler once per second, down to zero
    private void startCountdown() {
        // Cancelling any earlier timer first stops two tasks from decrementing the shared count at
        // once.
        stopCountdown();
        countdown = countdownDuration;

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // After posting 0 the task decrements to -1; a later run then cancels itself, in
                // case the timer was not already stopped by the handler.
                if (countdown < 0) {
                    cancel();
                    return;
                }
                Message msg = Message.obtain();
                msg.what = CountdownHandler.MESSAGE_COUNTDOWN;
                // The long is boxed into a Long here, which CountdownHandler casts back.
                msg.obj = countdown;

                handler.sendMessage(msg);

                countdown--;
            }
        };
        timer = new Timer();
        // With no initial delay, the first label "(60)s" appears at once, and one tick follows
        // every second.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Safe to call more than once, and it nulls both references, so startCountdown() can always
     * begin from a clean state.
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

    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        contentView.setVisibility(View.GONE);
    }

    /**
     * Every close path ends here, so any pending account request is cancelled and the countdown is
     * stopped before the dialog goes.
     */
    @Override
    public void dismiss() {
        AccountManager.InstanceHolder.instance.cancelPending();
        stopCountdown();
        // The timer is stopped first so that no scheduled run refills the queue after it is
        // cleared; clearing stops queued ticks from reaching a closed dialog.
        handler.removeCallbacksAndMessages(null);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            ProfileFragment.showProfile(getActivity(), ProfileBindEmailFragment.this);

        } else if (v == submitButton) {
            // The email is kept in a field so the bind success callback can record it in the
            // session.
            email = emailEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString();
            String passwordConfirm = passwordConfirmEditText.getText().toString();
            String authCode = authCodeEditText.getText().toString().trim();

            // The checks run in this order and the first failure shows its toast and returns; e.g.
            // two well-formed but different passwords pass both format checks and fail the
            // equality check.
            if (!CommonUtils.isValidEmail(email)) {
                showToast(ResourceUtils.getStringByName(getActivity(),
                        "com_veldatix_sdk_toast_email_format_error"));
                return;
            }

            if (!CommonUtils.isValidPassword(password)) {
                showToast(ResourceUtils.getStringByName(getActivity(),
                        "com_veldatix_sdk_toast_password_format_error"));
                return;
            }

            if (!CommonUtils.isValidPassword(passwordConfirm)) {
                showToast(ResourceUtils.getStringByName(getActivity(),
                        "com_veldatix_sdk_toast_password_format_error"));
                return;
            }

            if (!TextUtils.equals(password, passwordConfirm)) {
                showToast(ResourceUtils.getStringByName(getActivity(),
                        "com_veldatix_sdk_toast_password_confirm_error"));
                return;
            }

            if (TextUtils.isEmpty(authCode)) {
                showToast(ResourceUtils.getStringByName(getActivity(),
                        "com_veldatix_sdk_toast_auth_code_empty"));
                return;
            }

            // While the request runs, the form and back view are hidden, so only the back key can
            // leave; onFailure restores all three.
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            backView.setVisibility(View.INVISIBLE);

            AccountManager.InstanceHolder.instance.bindEmail(email, password, authCode,
                    new OperateCallback<String>() {
                        @Override
                        public void onSuccess(String message) {
                            handleSuccess(message);
                        }

                        @Override
                        public void onFailure(String message) {
                            showToast(message);
                            contentView.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            backView.setVisibility(View.VISIBLE);
                        }

                        private void handleSuccess(String message) {
                            showToast(message);
                            // Stores the bound email and the bound flag in the shared sign-in
                            // result before the profile screen is shown.
                            SdkSession.Holder.INSTANCE.accountData.signInResult.setBindingEmail(email);
                            SdkSession.Holder.INSTANCE.accountData.signInResult.setHasBoundEmail(true);
                            ProfileFragment.showProfile(getActivity(),
                                    ProfileBindEmailFragment.this);
                        }
                    });

        } else if (v == requestAuthCodeButton) {
            // Re-reads the email so that the code goes to whatever the field holds at this tap.
            email = emailEditText.getText().toString().trim();

            if (!CommonUtils.isValidEmail(email)) {
                showToast(ResourceUtils.getString(getActivity(),
                        R.string.com_veldatix_sdk_toast_email_format_error));
                return;
            }

            // The button is disabled and the countdown started before the request is sent, so
            // repeated taps cannot send duplicate requests while it is in flight.
            requestAuthCodeButton.setEnabled(false);
            startCountdown();

            // On success only a toast is shown; the running countdown re-enables the button at
            // zero.
            AccountManager.InstanceHolder.instance.verifyAuthCode(email, new OperateCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    handleSuccess();
                }

                @Override
                public void onFailure(String message) {
                    showToast(message);
                    stopCountdown();
                    // Clearing queued ticks stops a late "(N)s" label from overwriting the
                    // re-request text set just below.
                    handler.removeCallbacksAndMessages(null);
                    requestAuthCodeButton.setText(ResourceUtils.getString(getActivity(),
                            R.string.com_veldatix_sdk_re_request_auth_code));
                    requestAuthCodeButton.setEnabled(true);
                }

                private void handleSuccess() {
                    showToast(ResourceUtils.getString(getActivity(),
                            R.string.com_veldatix_sdk_toast_sent_auth_code));
                }
            });

        }
    }

    /**
     * Static, and holding the fragment only weakly, so queued countdown messages do not keep a
     * closed dialog alive.
     */
    static final class CountdownHandler extends Handler {
        public static final int MESSAGE_COUNTDOWN = 0x01;
        private WeakReference<ProfileBindEmailFragment> fragmentRef;

        public CountdownHandler(ProfileBindEmailFragment fragment) {
            this.fragmentRef = new WeakReference<ProfileBindEmailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ProfileBindEmailFragment fragment = fragmentRef.get();
            // If the fragment has already been collected, the message is dropped.
            if (fragment == null) return;

            switch (msg.what) {
                case MESSAGE_COUNTDOWN:
                    long countdown = (Long) msg.obj;

                    // At zero the timer is stopped and the button is re-enabled with the
                    // re-request label; any other value is shown as a count, e.g. 42 becomes
                    // "(42)s".
                    if (countdown == 0) {
                        fragment.stopCountdown();
                        fragment.requestAuthCodeButton.setText(ResourceUtils.getStringByName(
                                fragment.getActivity(),
                                "com_veldatix_sdk_text_re_request_auth_code"));
                        fragment.requestAuthCodeButton.setEnabled(true);
                    } else {
                        fragment.requestAuthCodeButton.setText("(" + countdown + ")s");
                    }
                    break;
            }
        }
    }
}
