/*
 * Two-page dialog for changing the bound email. On the first page the user requests a code for the
 * current address and submits it; VerifyOldEmailCallback then clears the form and sets pageType,
 * so the same views and buttons drive the second page, whose submit goes to BindNewEmailCallback.
 * Each code request disables the request button and starts a 60-second countdown: CountdownTask
 * ticks on a Timer thread, CountdownHandler updates the button on the main thread, and
 * cancelCountdown plus clearing the handler's queue stop it. Submits run on new threads through
 * the shared AccountManager, whose callback fields are set just before each task starts.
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

import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.account.ResendAuthCodeTask;
import com.veldatix.sdk.account.VerifyAuthCodeTask;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.interfaces.RequestAuthCodeCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileChangeBindingFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = ProfileChangeBindingFragment.class.getSimpleName();
    /**
     * Seconds left. It is set here and lowered by CountdownTask on the Timer thread, while the
     * handler uses the value carried in each message.
     */
    long countdown                          = 0;

    View                      backView;
    Button                    requestAuthCodeButton;
    Button                    submitButton;
    EditText                  emailEdit;
    EditText                  authCodeEdit;
    ProgressBar               progressBar;
    View                      contentView;
    CountdownHandler          handler;
    /**
     * Chooses which request and which submit path the shared buttons trigger;
     * VerifyOldEmailCallback moves it to CHANGE_NEW_EMAIL.
     */
    PAGE_TYPE                 pageType = PAGE_TYPE.VERIFY_OLD_EMAIL;
    SpannableStringBuilder    spannable = new SpannableStringBuilder();
    private final  int        countdownSeconds = 60;

    private TimerTask         timerTask;
    private Timer             timer;
    private TextView          titleView;

    private static ProfileChangeBindingFragment newInstance() {
        return new ProfileChangeBindingFragment();
    }

    /**
     * Removes any existing instance with this tag, puts the transaction on the back stack, and
     * dismisses the caller's dialog before showing the new one. Because of setCancelable(false),
     * back presses are handled only by the key listener set in onViewCreated.
     */
    public static void show(Activity activity, DialogFragment currentFragment) {
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ProfileChangeBindingFragment newFragment = ProfileChangeBindingFragment.newInstance();
        newFragment.setCancelable(false);
        if (currentFragment != null) {
            currentFragment.dismiss();
        }
        newFragment.showAllowingStateLoss(ft, TAG);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built in onCreate on the main thread, so ticks posted from the Timer
        // thread are handled there, where views may be changed.
        handler = new CountdownHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayout(getActivity(), "com_veldatix_sdk_profile_email_change_binding"), container, false);
        titleView = view.findViewById(ResourceUtils.getId(getActivity(), "tv_title"));
        backView = view.findViewById(ResourceUtils.getId(getActivity(), "view_back"));
        contentView = view.findViewById(ResourceUtils.getId(getActivity(), "content_view"));
        emailEdit = view.findViewById(ResourceUtils.getId(getActivity(), "et_email"));
        authCodeEdit = view.findViewById(ResourceUtils.getId(getActivity(), "et_auth_code"));
        requestAuthCodeButton = view.findViewById(ResourceUtils.getId(getActivity(), "btn_request_auth_code"));
        submitButton = view.findViewById(ResourceUtils.getId(getActivity(), "btn_submit"));
        progressBar = view.findViewById(ResourceUtils.getId(getActivity(), "progressBar"));
        progressBar.setVisibility(View.INVISIBLE);
        backView.setOnClickListener(this);
        requestAuthCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_email_change_binding"));
        // Every newly created view starts on the first page, even if this instance had already
        // moved to the second.
        pageType = PAGE_TYPE.VERIFY_OLD_EMAIL;
        submitButton.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_next_step"));
        // Back returns to the profile screen on ACTION_DOWN and consumes that event; other keys,
        // including the back ACTION_UP, fall through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ProfileFragment.showProfile(getActivity(), ProfileChangeBindingFragment.this);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            ProfileFragment.showProfile(getActivity(), this);
        } else if (view == submitButton) {
            String account = emailEdit.getText().toString();
            String authCode = authCodeEdit.getText().toString();
            // Both fields are checked before the form is hidden, so rejected input leaves the page
            // usable; the failure callbacks undo the hiding done below.
            if (!CommonUtils.isValidEmail(account)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_email_format_error"));
                return;
            }
            if (TextUtils.isEmpty(authCode)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_auth_code_empty"));
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            backView.setVisibility(View.INVISIBLE);
            // The submit's request depends on pageType: on the first page the current address's
            // code is checked, on the second the new address is bound.
            switch (pageType) {
                case VERIFY_OLD_EMAIL:
                    verifyOldEmail(account, authCode);
                    break;
                case CHANGE_NEW_EMAIL:
                    bindNewEmail(account, authCode);
                    break;
            }
        } else if (view == requestAuthCodeButton) {
            final String account = emailEdit.getText().toString().trim();
            if (!CommonUtils.isValidEmail(account)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_email_format_error"));
                return;
            }
            // The countdown starts before any reply, so the button stays disabled during the
            // request. Each failure handler below stops the timer, drops queued ticks that would
            // overwrite the button text, and re-enables the button.
            requestAuthCodeButton.setEnabled(false);
            startCountdown();
            switch (pageType) {
                case VERIFY_OLD_EMAIL:
                    AccountManager.InstanceHolder.instance.requestAuthCode(account, new RequestAuthCodeCallback(){
                        @Override
                        public void onSuccess() {
                            showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_sent_auth_code"));
                        }
                        @Override
                        public void onFailure(String errorMessage) {
                            showToast(errorMessage);
                            cancelCountdown();
                            handler.removeCallbacksAndMessages(null);
                            requestAuthCodeButton.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_re_request_auth_code"));
                            requestAuthCodeButton.setEnabled(true);
                        }
                    });
                    break;
                case CHANGE_NEW_EMAIL:
                    // On the second page the code for the typed address is requested through
                    // verifyAuthCode, and success shows the same sent-code toast as the first
                    // page.
                    AccountManager.InstanceHolder.instance.verifyAuthCode(account, new OperateCallback() {
                        @Override public void onSuccess(Object data) {
                            showAuthCodeSent();
                        }
                        @Override public void onFailure(String errorMessage) {
                            showToast(errorMessage);
                            cancelCountdown();
                            handler.removeCallbacksAndMessages(null);
                            requestAuthCodeButton.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_re_request_auth_code"));
                            requestAuthCodeButton.setEnabled(true);
                        }

                        private void showAuthCodeSent() {
                            showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_sent_auth_code"));
                        }
                    });
                    break;
            }
        }
    }

    private void verifyOldEmail(String account, String authCode) {
        AccountManager accountManager = AccountManager.InstanceHolder.instance;
        accountManager.verifyAuthCodeCallback = new VerifyOldEmailCallback(this);
        // The callback is stored on the shared manager before the thread starts, so it is set
        // before any code on that thread runs; a later submit replaces it.
        new Thread(new VerifyAuthCodeTask(accountManager, account, authCode)).start();
    }

    private void startCountdown() {
        // Stopping any running timer first keeps one CountdownTask active, so a repeat request
        // after a failure does not double the tick rate.
        cancelCountdown();
        countdown = countdownSeconds;
        timerTask = new CountdownTask(this);
        timer = new Timer();
        // With delay 0 and period 1000 ms, the first tick shows 60 at once and the tick carrying 0
        // arrives about 60 s later, 61 ticks in all.
        timer.schedule(timerTask, 0, 1000);
    }

    private void bindNewEmail(String account, String authCode) {
        AccountManager accountManager = AccountManager.InstanceHolder.instance;
        // This follows the same order as verifyOldEmail, but uses the resend field; the account is
        // passed along so success can store it as the new binding.
        accountManager.resendAuthCodeCallback = new BindNewEmailCallback(this, account);
        new Thread(new ResendAuthCodeTask(accountManager, account, authCode)).start();
    }
    /**
     * The null checks let this run when no countdown exists, since dismiss and the callbacks call
     * it regardless. Nulling the fields makes startCountdown build new ones, because a cancelled
     * Timer cannot schedule again.
     */
    final void cancelCountdown() {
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

    @Override
    public void dismiss() {
        // Pending account work, the countdown and queued ticks are cleared before closing;
        // dismissAllowingStateLoss closes even after the activity has saved its state.
        AccountManager.InstanceHolder.instance.cancelPending();
        cancelCountdown();
        handler.removeCallbacksAndMessages(null);
        super.dismissAllowingStateLoss();
    }

    enum PAGE_TYPE {
        VERIFY_OLD_EMAIL, CHANGE_NEW_EMAIL
    }

    final static class CountdownHandler extends Handler {
        public static final int MSG_COUNTDOWN = 0x01;
        /**
         * The weak reference lets the fragment be collected while ticks are still queued; ticks
         * arriving after that are dropped.
         */
        private WeakReference<ProfileChangeBindingFragment> fragmentRef;

        public CountdownHandler(ProfileChangeBindingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override public void handleMessage(Message msg) {
            ProfileChangeBindingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // obj holds the long boxed by CountdownTask.
                    long overCount = (long)msg.obj;
                    // A count of zero ends the countdown and lets the user request a new code
                    if (overCount == 0) {
                        fragment.cancelCountdown();
                        fragment.requestAuthCodeButton.setText(ResourceUtils.getString(fragment.getActivity(), "com_veldatix_sdk_text_re_request_auth_code"));
                        fragment.requestAuthCodeButton.setEnabled(true);
                    } else  {
                        // For example, a count of 42 shows as "(42)s".
                        fragment.requestAuthCodeButton.setText("(" + overCount + ")s");
                    }
                    break;
            }
        }
    }
}
