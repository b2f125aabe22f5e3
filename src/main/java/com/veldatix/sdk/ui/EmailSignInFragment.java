/*
 * Shows a short countdown dialog and, when the count reaches zero or the user taps sign-in, hands
 * over to the email sign-in form with automatic sign-in switched on. onCreate starts a
 * java.util.Timer whose task runs on a background thread and posts each remaining second to
 * CountDownHandler. The handler updates the label on the main thread and calls showMainSignIn at
 * zero. showMainSignIn opens EmailSignInMainFragment through startEmailSignIn, which dismisses
 * this dialog; the overridden dismiss stops the timer and drops queued ticks, so the handover
 * happens once. The back view and the hardware back key both return to SignInMainFragment instead.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Counts down and then opens the email sign-in dialog with auto sign-in enabled.
 */

public class EmailSignInFragment extends BaseSignInFragment implements View.OnClickListener {
    public static final String TAG = "EmailSignInFragment";

    /**
     * Created in onCreate on the main thread, so its messages are handled there; it holds this
     * fragment only weakly.
     */
    CountDownHandler handler;
    /**
     * Seconds still to show; the timer task posts and decrements it each tick, from
     * countDownSeconds down to 0 and then to -1, where the task stops.
     */
    int countDown;
    private TimerTask countDownTask;
    private Timer countDownTimer;
    /**
     * With 5, ticks post 5, 4, 3, 2, 1 and 0 one second apart, starting at once, so the form opens
     * about five seconds after onCreate.
     */
    private final int countDownSeconds = 5;

    private ProgressBar progressBar;
    private View backView;
    private TextView titleView;
    private View contentView;
    private Button signInButton;
    private TextView countDownView;
    private SignInCallback callback;

    /**
     * Writes the label as "(n)s", for example 3 gives "(3)s", and returns quietly before
     * onCreateView has bound the view.
     */
    private void updateCountDownText(int second) {
        if (countDownView == null) {
            return;
        }
        countDownView.setText("(" + second + ")s");
    }

    /**
     * Removes any dialog already under TAG and puts the transaction on the back stack. It then
     * dismisses the caller's dialog, if one is given, before showing the new one. The new dialog
     * is not cancelable, so back presses reach only the key listener set in onViewCreated.
     */
    public static void showEmailSignIn(Activity activity, DialogFragment fragment, SignInCallback callback) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag(EmailSignInFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        EmailSignInFragment dialog = EmailSignInFragment.newInstance();
        dialog.setCancelable(false);
        dialog.setCallback(callback);

        if (fragment != null) {
            fragment.dismiss();
        }
        dialog.showAllowingStateLoss(ft, EmailSignInFragment.TAG);
    }

    private static EmailSignInFragment newInstance() {
        EmailSignInFragment fragment = new EmailSignInFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void startCountDown() {
        // Resets to the full count on each start, so a restart begins again at 5.
        countDown = countDownSeconds;//save new value
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and touches no view, only sends a Message. After the
                // tick that posted 0 the value is -1, so the next tick cancels this task instead
                // of posting.
                if (countDown < 0) {
                    this.cancel();
                    return;
                }
                Message message = Message.obtain();
                message.what = CountDownHandler.MSG_COUNT_DOWN;
                message.obj = countDown;
                handler.sendMessage(message);
                countDown--;
            }
        };
        countDownTimer = new Timer();
        // Delay 0 and period 1000 ms, so the first tick fires immediately, possibly before
        // onCreateView, which is why the handler checks the label for null.
        countDownTimer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Cancels the task and its Timer and clears both fields, so a repeated call skips them, then
     * hides the label; expects onCreateView to have bound countDownView.
     */
    private void stopCountDown() {
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownView.setVisibility(View.GONE);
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
     * Reached from the handler when the count hits 0 or from the sign-in button; startEmailSignIn
     * dismisses this dialog through the overridden dismiss, which stops the countdown.
     */
    protected final void showMainSignIn() {
        // hide the content and show progress while signing in
        contentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // do not allow press back during sign in
        backView.setVisibility(View.INVISIBLE);

        // Passing true makes the email form sign in at once with the saved account when both saved
        // values are valid.
        EmailSignInMainFragment.startEmailSignIn(true, getActivity(), this, callback);
    }

    @Override
    public final void setCallback(SignInCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops the countdown and discards queued ticks before closing, so a pending 0 cannot call
     * showMainSignIn after the dialog is gone. Allowing state loss lets it close even after the
     * activity has saved its state.
     */
    @Override
    public void dismiss() {
        stopCountDown();
        handler.removeCallbacksAndMessages(null);
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Stopping the timer and clearing queued messages first keeps a later 0 tick from starting
        // a second sign-in.
        if (v == signInButton) {
            stopCountDown();
            handler.removeCallbacksAndMessages(null);
            showMainSignIn();
        } else if (v == backView) {
            SignInMainFragment.showSignInMain(getActivity(), this, callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new CountDownHandler(this);
        startCountDown();
    }

    @Override
    public void onDestroy() {
        // Timer.cancel also discards the scheduled task; queued messages are removed so none is
        // handled after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(
                ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_sign_in_email"),
                container, false);

        // Views are found by resource name through ResourceUtils at run time rather than by
        // generated R ids.
        backView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
        contentView = view.findViewById(ResourceUtils.getViewId(getActivity(), "content_sign_in"));
        countDownView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_count_down"));
        signInButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_sign_in"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getViewId(getActivity(), "progressBar"));

        titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_email_sign_in"));
        backView.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reacts to ACTION_DOWN only, so one press opens the main sign-in screen once rather than
        // on both down and up; returning true consumes the key.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SignInMainFragment.showSignInMain(getActivity(), EmailSignInFragment.this, callback);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Receives ticks on the main thread; the weak reference lets a destroyed fragment be collected
     * while messages are still queued.
     */
    static final class CountDownHandler extends Handler {
        private WeakReference<EmailSignInFragment> fragmentRef;
        public final static int MSG_COUNT_DOWN = 1;

        public final static int MSG_TIMEOUT = 2;

        public final static int MSG_DISMISS = 3;

        public CountDownHandler(EmailSignInFragment fragment) {
            fragmentRef = new WeakReference<EmailSignInFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            EmailSignInFragment fragment = fragmentRef.get();
            // Drops the tick when the fragment has been collected or is detached from its
            // activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }

            // Only MSG_COUNT_DOWN is acted on; any other what value is ignored.
            if (msg.what != MSG_COUNT_DOWN) {
                return;
            }

            int second = (int) msg.obj;
            if (fragment.countDownView != null) {
                fragment.countDownView.setText("(" + second + ")s");
            }

            // The 0 tick is the last one posted, so this is where an unattended countdown hands
            // over to the email form.
            if (second == 0) {
                fragment.showMainSignIn();
            }
        }
    }
}
