/*
 * Shows a visitor sign-in dialog that counts down from 5 and then signs in by itself, unless the
 * user taps the sign-in button first. A Timer started in onCreate posts one tick per second to
 * CountdownHandler. The handler writes the countdown text on the main thread and calls startSignIn
 * when a tick carries 0. startSignIn stops the timer and asks the shared SignInManager to sign in.
 * On success the result is reported and the dialog dismissed; on failure it is reported and
 * control returns to SignInMainFragment. The back button and the back key also return to
 * SignInMainFragment.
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
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatix.sdk.account.SignInManager;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.Func1;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

//游客登录按钮响应
public class VisitorSignInFragment extends BaseSignInFragment implements View.OnClickListener {

    /**
     * Key used to find and remove an instance already shown before a new one is added.
     */
    public static String TAG = "VisitorSignInFragment";
    /**
     * May be null. Several paths below report the outcome, and some also dismiss, only when it is
     * set.
     */
    SignInCallback callback;
    View backButton;
    private RelativeLayout contentView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView tipsView;
    private TextView countdownText;
    private Button signInButton;
    private Timer timer;
    private TimerTask countdownTask;
    /**
     * Start value of the countdown. Ticks carry 5 down to 0, so the automatic sign-in fires about
     * five seconds after the first tick.
     */
    private final int initialCountdown = 5;
    CountdownHandler handler;
    /**
     * Decremented on the Timer thread and reset to initialCountdown whenever a new task is
     * created.
     */
    int countdown;

    /**
     * Resets the count and schedules a fresh task on a new Timer, with no delay and a 1000 ms
     * period. The task only posts messages; view changes happen in CountdownHandler.
     */
    private void startCountdown() {
        countdown = initialCountdown;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // After the tick for 0 the counter is -1, so the next run cancels the task. The
                // Timer lives on until stopCountdown cancels it.
                if (countdown < 0) {
                    cancel();
                    return;
                }
                //每秒调用一次回调
                Message msg = Message.obtain();
                msg.what = CountdownHandler.MSG_TICK;
                // Boxed as an Integer; CountdownHandler unboxes it with an (int) cast.
                msg.obj = countdown;
                handler.sendMessage(msg);
                countdown--;
            }
        };
        timer = new Timer();
        timer.schedule(countdownTask, 0, 1000);
    }

    private void showCountdown(int count) {
        // A tick can arrive before onCreateView has found the view; such ticks are dropped.
        if (countdownText == null) return;
        String text = "(" + count + ")s";
        countdownText.setText(text);
    }

    private void handleFailure(int code, String msg) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }

        // The back button is made visible again before control moves to SignInMainFragment.
        backButton.setVisibility(View.VISIBLE);
        SignInMainFragment.showSignInMain(getActivity(), this, callback);
    }

    public static void showSignInDialog(Activity activity, DialogFragment parent, SignInCallback callback) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Builds the fragment and sets its callback; showing it happens below.
        final VisitorSignInFragment signInFragment = showEmailRegister(callback);
        signInFragment.setCancelable(false);
        if (parent != null) {
            // dismissAllowingStateLoss closes the parent even if the activity has already saved
            // its state.
            parent.dismissAllowingStateLoss();
        }
        signInFragment.showAllowingStateLoss(ft, TAG);
    }

    private void handleSuccess(SignInResult result) {
        // With no callback the method returns early, so the dialog is neither reported on nor
        // dismissed.
        if (callback == null) return;
        callback.onSuccess(result);
        dismiss();
    }

    private static VisitorSignInFragment showEmailRegister(SignInCallback callback) {
        VisitorSignInFragment f = new VisitorSignInFragment();
        f.setCallback(callback);
        return f;
    }

    /**
     * Cancels the task and the Timer and clears both fields, so calling it again does nothing. The
     * countdown text is left as it is.
     */
    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startSignIn() {
        // Stops the timer first, so a manual tap does not leave the countdown running toward a
        // second automatic attempt.
        stopCountdown();

        // Null checks let this run even when the views have not been looked up.
        if (contentView != null) contentView.setVisibility(View.GONE);

        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        // The back button is hidden while the request runs and shown again on failure.
        backButton.setVisibility(View.INVISIBLE);

        SignInManager manager = SignInManager.SignInManagerHolder.instance;
        Activity activity = getActivity();

        Func1 signInCallback = new Func1() {
            @Override
            public void onSuccess(Object result) {
                // The result arrives untyped from Func1 and is cast to SignInResult.
                SignInResult r = (SignInResult) result;
                // Reporting and dismissing both depend on a callback being set.
                if (callback != null) {
                    callback.onSuccess(r);
                    dismiss();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }

                // The back button is shown again after a failure, then control goes to
                // SignInMainFragment.showSignInMain.
                backButton.setVisibility(View.VISIBLE);
                SignInMainFragment.showSignInMain(getActivity(), VisitorSignInFragment.this, callback);
            }
        };
        // signIn writes the application and this callback onto the shared SignInManager before its
        // thread starts, so a later sign-in replaces the callback of an earlier one.
        // 在后台线程中执行游客登录
        manager.signIn(activity, signInCallback);
    }

    private void showProgress() {
        if (progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressBar == null) return;
        progressBar.setVisibility(View.GONE);
    }

    private void showContent() {
        if (contentView == null) return;
        contentView.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        if (contentView == null) return;
        contentView.setVisibility(View.GONE);
    }

    @Override
    public final void setCallback(SignInCallback signInCallback) {
        this.callback = signInCallback;
    }

    @Override
    public void dismiss() {
        stopCountdown();
        // Drops queued ticks, so a pending tick for 0 can't call startSignIn after the dialog
        // closes.
        handler.removeCallbacksAndMessages(null);
        // Allows the dismissal to commit even after the activity has saved its state.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            SignInMainFragment.showSignInMain(getActivity(), this, callback);
        } else if (v == signInButton) {
            // A tap here starts sign-in at once; startSignIn stops the countdown itself.
            startSignIn();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread in onCreate, so the Handler runs handleMessage on the main
        // looper.
        handler = new CountdownHandler(this);
        countdown = initialCountdown;
        // The countdown begins when the fragment is created, before its view exists; the task body
        // matches startCountdown.
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                if (countdown < 0) {
                    cancel();
                    return;
                }
                //每秒调用一次回调
                Message msg = Message.obtain();
                msg.what = CountdownHandler.MSG_TICK;
                msg.obj = countdown;
                handler.sendMessage(msg);
                countdown--;
            }
        };
        timer = new Timer();
        timer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Stops the timer and clears queued ticks so none reaches a destroyed fragment.
        stopCountdown();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_sign_in_visitor"), container, false);

        backButton = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));

        contentView = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(getActivity(), "content_visitor_sign_in"));

        countdownText = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_count_down"));
        tipsView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_sign_in_visitor_tips"));
        signInButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_sign_in"));

        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getViewId(getActivity(), "progressBar"));

        backButton.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        titleView.setText(ResourceUtils.getStringByName(getActivity(), "com_veldatix_sdk_title_visitor_sign_in"));
        // Lets the tips text scroll when it is longer than its view.
        tipsView.setMovementMethod(ScrollingMovementMethod.getInstance());

        // INVISIBLE hides the progress bar but keeps its layout space, which GONE would give up.
        progressBar.setVisibility(View.INVISIBLE);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //削Dialog时catch KEYCODE_BACK事件
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN acts, so one press navigates once; returning true consumes the
                // key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                    SignInMainFragment.showSignInMain(getActivity(), VisitorSignInFragment.this, callback);

                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages don't keep a closed fragment
     * from being collected.
     */
    static final class CountdownHandler extends Handler {
        static final int MSG_TICK = 1;
        static final int MSG_RESERVED_2 = 2;
        static final int MSG_RESERVED_3 = 3;

        private WeakReference<VisitorSignInFragment> fragmentRef;

        public CountdownHandler(VisitorSignInFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            VisitorSignInFragment fragmentRef = this.fragmentRef.get();
            if (fragmentRef == null) {
                // The fragment has been collected, so the tick is dropped.
                return;
            }

            switch (msg.what) {
                case MSG_TICK:
                    int count = (int) msg.obj;

                    // Writes the outer fragment's view directly, with the same null check and
                    // "(n)s" format as showCountdown; for example, 2 becomes "(2)s".
                    if (fragmentRef.countdownText != null) {
                        String text = "(" + count + ")s";
                        fragmentRef.countdownText.setText(text);
                    }

                    // 0 is the last value sent, so this tick starts the automatic sign-in.
                    if (count == 0) {
                        fragmentRef.startSignIn();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
