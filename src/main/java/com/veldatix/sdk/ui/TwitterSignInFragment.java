/*
 * Shows a Twitter sign-in dialog that counts down from 5 and then starts sign-in by itself, unless
 * the user taps the sign-in button first. A Timer started in onCreate posts one tick per second to
 * CountdownHandler. The handler updates the countdown text on the main thread and calls
 * startSignIn when a tick carries 0. startSignIn gives TwitterSignInHelper a wrapping callback. On
 * success the result is reported and the dialog dismissed; on failure it is reported and control
 * returns to SignInMainFragment. The back button and the back key also go to SignInMainFragment,
 * passing this fragment as the parent.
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

import com.veldatix.sdk.account.TwitterSignInHelper;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

// Twitter登录接口
public class TwitterSignInFragment extends BaseSignInFragment implements View.OnClickListener {

    /**
     * Key used by showSignInDialog to find and remove an instance of this dialog that is already
     * shown, before a new one is added.
     */
    public static final String TAG = "TwitterSignInFragment";
    /**
     * Receives the final outcome and may be null. When it is null, handleSuccess and handleFailure
     * skip reporting but still update the views and navigate.
     */
    SignInCallback callback;
    View backButton;
    /**
     * Start value of the countdown. Ticks carry 5, 4, 3, 2, 1 and 0, so with a 1000 ms period the
     * automatic sign-in fires about five seconds after the first tick.
     */
    private final int initialCountdown = 5;
    /**
     * Decremented on the Timer thread inside the task and reset to initialCountdown whenever a new
     * task is created.
     */
    int countdown;
    CountdownHandler handler;
    private Timer timer;
    private TimerTask countdownTask;
    private View contentView;
    private ProgressBar progressBar;
    private TextView titleView;
    private TextView countdownText;
    private Button signInButton;

    private void showCountdown(int count) {
        // Ticks start in onCreate, so one can be handled before onCreateView has looked up the
        // view; such ticks are dropped here.
        if (countdownText == null) return;
        // A count of 3 is shown as "(3)s".
        String text = "(" + count + ")s";
        countdownText.setText(text);
    }

    /**
     * Reports the failure, then hides the back button and hands over to SignInMainFragment.showSignInMain
     * with this fragment as parent.
     */
    private void handleFailure(int code, String e) {
        if (callback != null) {
            callback.onFailure(code, e);
        }

        backButton.setVisibility(View.INVISIBLE);
        SignInMainFragment.showSignInMain(getActivity(), this, callback);
    }

    public static void showSignInDialog(Activity activity, DialogFragment parent, SignInCallback callback) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Any instance already under TAG is removed in the same transaction that adds the new one,
        // so at most one of these dialogs is on screen.
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        final TwitterSignInFragment signInFragment = newInstance();
        signInFragment.setCallback(callback);
        // Not cancelable, so the back key and outside touches don't close the dialog by default;
        // the key listener set in onViewCreated handles back instead.
        signInFragment.setCancelable(false);
        if (parent != null) {
            // The parent dialog is closed before this one is shown, so the two are not visible
            // together.
            parent.dismiss();
        }
        signInFragment.showAllowingStateLoss(ft, TAG);
    }

    private void handleSuccess(SignInResult result) {
        if (callback != null) {
            // The account type is stamped on the result only when there is a callback to receive
            // it.
            result.accountType = SignInResult.TYPE_ACCOUNT.TWITTER;
            callback.onSuccess(result);
        }

        backButton.setVisibility(View.INVISIBLE);
        // dismiss also stops the timer and drops queued ticks before closing.
        dismiss();
    }

    private static TwitterSignInFragment newInstance() {
        TwitterSignInFragment fragment = new TwitterSignInFragment();
        // Starts with an empty arguments bundle.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Resets the count to initialCountdown and schedules a fresh task on a new Timer, with no
     * delay and a 1000 ms period. The timer thread only posts MSG_TICK messages; all view work
     * happens in CountdownHandler on the handler's thread.
     */
    private void startCountdown() {
        countdown = initialCountdown;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // After the tick for 0 the counter is -1, so the next run cancels the task. The
                // Timer itself stays alive until timer.cancel() is called.
                if (countdown < 0) {
                    cancel();
                    return;
                }
                //每秒调用一次回调
                Message msg = Message.obtain();
                msg.what = CountdownHandler.MSG_TICK;
                // The int is boxed as an Integer here; CountdownHandler unboxes it with an (int)
                // cast.
                msg.obj = countdown;
                handler.sendMessage(msg);
                // The decrement happens after sending, so each message carries the value before
                // it.
                countdown--;
            }
        };
        timer = new Timer();
        timer.schedule(countdownTask, 0, 1000);
    }

    private void stopCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Unlike the timer steps, this line needs countdownText, so it expects onCreateView to
        // have run.
        countdownText.setVisibility(View.GONE);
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
     * Runs from the sign-in button and from CountdownHandler when the count reaches 0. It swaps
     * the form for the progress bar and hides the back button while the request runs. It then
     * hands TwitterSignInHelper a callback that routes to handleSuccess or handleFailure.
     */
    protected final void startSignIn() {
        contentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);

        final SignInCallback cb = new SignInCallback() {
            @Override
            public void onSuccess(SignInResult result) {
                handleSuccess(result);
            }

            @Override
            public void onFailure(int code, String e) {
                // A failure message of exactly "SignInException" is replaced with the localized
                // string resource of that name before it is reported. Any other message passes
                // through unchanged.
                if (e.equals("SignInException")) {
                    e = ResourceUtils.getStringByName(getActivity(), "com_veldatix_sdk_toast_sign_in_exception");
                }

                handleFailure(code, e);
            }
        };

        TwitterSignInHelper.getInstance().signIn(getActivity(), cb);
    }

    @Override
    public final void setCallback(SignInCallback signInCallback) {
        this.callback = signInCallback;
    }

    @Override
    public void dismiss() {
        stopCountdown();
        // Drops ticks already queued, so a pending tick for 0 can't call startSignIn after the
        // dialog is gone.
        handler.removeCallbacksAndMessages(null);
        // dismissAllowingStateLoss commits the removal even after the activity has saved its
        // state, where a plain dismiss would throw an IllegalStateException.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v == signInButton) {
            // Cancels further ticks before the manual sign-in, so the countdown does not go on
            // toward its own automatic attempt.
            stopCountdown();
            startSignIn();
        } else if (v == backButton) {
            SignInMainFragment.showSignInMain(getActivity(), this, callback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so the Handler binds to the main looper and
        // handleMessage can touch views.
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
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears any queued tick so none is handled by a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_sign_in_twitter"), container, false);

        backButton = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));

        contentView = view.findViewById(ResourceUtils.getViewId(getActivity(), "content_twitter_sign_in"));
        countdownText = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_count_down"));
        signInButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_sign_in"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getViewId(getActivity(), "progressBar"));

        titleView.setText(ResourceUtils.getStringByName(getActivity(), "com_veldatix_sdk_title_twitter_sign_in"));
        backButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);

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
                // Only ACTION_DOWN acts, so one press of back navigates once. The matching
                // ACTION_UP falls to the false branch.
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                    SignInMainFragment.showSignInMain(getActivity(), TwitterSignInFragment.this, callback);

                    // Returning true consumes the key, so the dialog's own back handling does not
                    // also run.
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
        public static final int MSG_TICK = 1;
        public static final int MSG_RESERVED_2 = 2;
        public static final int MSG_RESERVED_3 = 3;

        private WeakReference<TwitterSignInFragment> fragmentRef;

        public CountdownHandler(TwitterSignInFragment fragment) {
            fragmentRef = new WeakReference<TwitterSignInFragment>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            TwitterSignInFragment fragmentRef = this.fragmentRef.get();
            if (fragmentRef == null) {
                // The fragment has been collected, so the tick is dropped.
                return;
            }

            switch (msg.what) {
                case MSG_TICK:
                    int count = (int) msg.obj;
                    fragmentRef.showCountdown(count);

                    // 0 is the last value sent, so this tick triggers the automatic sign-in.
                    if (count == 0) {
                        fragmentRef.startSignIn();
                    }
                    break;

                // Codes other than MSG_TICK are ignored.
                default:
                    break;
            }
        }
    }
}
