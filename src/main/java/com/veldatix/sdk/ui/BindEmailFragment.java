/*
 * Runs a two-stage email binding dialog. In the first stage the user asks AccountManager to send a
 * code to an email, then submits the email and code to checkAuthCode; success reveals the password
 * stage and writes a status line with the email in red. The second stage validates two matching
 * passwords and calls bindEmail with the email from the first stage. On success it returns to
 * BindEmailMainFragment, which is also where the back view and the back key lead. A
 * java.util.Timer ticks once a second on its own thread and posts the seconds left to
 * CountdownHandler, which updates the request button on the main thread. dismiss cancels pending
 * AccountManager work, the timer and any queued messages.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.veldatix.sdk.interfaces.CheckAuthCodeCallback;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BindEmailFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * launch uses this tag both to find a previous instance and to show the new one.
     */
    public static final String TAG = BindEmailFragment.class.getSimpleName();

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 返回按钮
     */
    private View backView;

    /**
     * 邮箱验证中视图
     */
    private View emailVerifyingView;

    /**
     * 邮箱输入框
     */
    private EditText emailInput;

    /**
     * 验证码输入框
     */
    private EditText authCodeInput;

    /**
     * 获取验证码按钮
     */
    private Button requestAuthCodeButton;

    /**
     * 开始验证按钮
     */
    private Button startVerifyingButton;

    /**
     * 密码输入视图
     */
    private View passwordInputView;

    /**
     * 绑定状态,
     */
    private TextView bindingStatusView;

    /**
     * 密码输入框
     */
    private EditText passwordInput;

    /**
     * 确认密码输入框
     */
    private EditText passwordConfirmInput;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 进度条
     */
    private ProgressBar progressBar;

    /**
     * Created in onCreate. It receives countdown ticks from the timer thread and must exist before
     * the request button is first clicked.
     */
    CountdownHandler handler;

    /**
     * Reset by startCountdown and decremented by the timer task; each tick sends the current value
     * and then decrements it.
     */
    long countdownSeconds = 0;

    /**
     * Filled in the checkAuthCode success callback and then set on bindingStatusView.
     */
    SpannableStringBuilder bindingStatusBuilder = new SpannableStringBuilder();

    /**
     * Set from the email field both when a code is requested and when it is verified; submit binds
     * whichever value was read last.
     */
    private String email;
    //重新获取验证码的倒计时秒数
    private final int totalSeconds = 60;

    /**
     * Both are non-null only while a countdown runs; stopCountdown cancels and clears them.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * 获取一个实例
     *
     * @return 实例
     */
    private static BindEmailFragment newInstance() {
        BindEmailFragment f = new BindEmailFragment();
        return f;
    }

    /**
     * 显示绑定邮箱界面
     *
     * @param act            activity
     * @param dialogFragment 对话框
     */
    public static void launch(Activity act, DialogFragment dialogFragment) {
        // Any fragment already under TAG is removed in the same transaction, so only one binding
        // dialog exists. addToBackStack(null) lets the back key pop the transaction.
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        Fragment prev = act.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        BindEmailFragment newFragment = new BindEmailFragment();
        newFragment.setCancelable(false);
        // The caller's dialog, if one is given, is closed before this one is shown; null simply
        // skips that step.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
        // Commits with state loss allowed, so launching after the activity has saved its state
        // does not throw.
        newFragment.showAllowingStateLoss(ft, TAG);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // Hands this fragment to BindEmailMainFragment.launch while leaving this screen.
            BindEmailMainFragment.launch(getActivity(),this);
        } else if (v == startVerifyingButton) {
            // The email is trimmed and stored in the field so that the later submit step reuses
            // it.
            email = emailInput.getText().toString().trim();
            String authCode = authCodeInput.getText().toString().trim();
            // The email format is checked before the code, so an invalid email shows only the
            // email error even when the code is empty too.
            if (!CommonUtils.isValidEmail(email)) {
                String error = ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_email_format_error);
                showToast(error);
                return;
            } else if (TextUtils.isEmpty(authCode)) {
                String error = ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_input_auth_code);
                showToast(error);
                return;
            }

            // While the check runs, the form is hidden and the back view becomes INVISIBLE,
            // keeping its layout space, so the user cannot leave mid-request.
            emailVerifyingView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            backView.setVisibility(View.INVISIBLE);

            AccountManager.InstanceHolder.instance.checkAuthCode(email, authCode, new CheckAuthCodeCallback() {
                @Override
                public void onSuccess() {
                    passwordInputView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    backView.setVisibility(View.VISIBLE);

                    bindingStatusBuilder.append(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_email)).append("：");

                    SpannableString emailSpannableString = new SpannableString(email);
                    ForegroundColorSpan emailSpannableStringSpan = new ForegroundColorSpan(Color.parseColor("#FF3F56"));
                    emailSpannableString.setSpan(emailSpannableStringSpan, 0, emailSpannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    bindingStatusBuilder.append(emailSpannableString);

                    bindingStatusView.setText(bindingStatusBuilder);
                }

                @Override
                public void onFailure(String errorMsg) {
                    // On failure the email and code form and the back view come back, and the
                    // progress bar is hidden.
                    showToast( errorMsg);
                    showEmailVerifying();
                    progressBar.setVisibility(View.GONE);
                    backView.setVisibility(View.VISIBLE);
                }
            });
        } else if (v == submitButton) {
            // Passwords are not trimmed. Both must pass CommonUtils.isValidPassword and then be
            // equal, checked in that order, and each failure shows a toast and returns.
            String password = passwordInput.getText().toString();
            String confirmPassword = passwordConfirmInput.getText().toString();

            if (!CommonUtils.isValidPassword(password)) {
                showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_password_format_error));
                return;
            } else if (!CommonUtils.isValidPassword(confirmPassword)) {
                showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_password_format_error));
                return;
            } else if (!TextUtils.equals(password, confirmPassword)) {
                showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_password_confirm_error));
                return;
            }

            //显示进度视图、隐藏表单视图
            showProgress();
            // While bindEmail runs, the progress bar is shown, the form is hidden and the back
            // view is made INVISIBLE.
            passwordInputView.setVisibility(View.GONE);
            backView.setVisibility(View.INVISIBLE);

            AccountManager.InstanceHolder.instance.bindEmail(email, password, "", new OperateCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The success payload is cast to String for the toast.
                    String msg = (String) data;
                    showToast(msg);

                    // 绑定成功之后返回绑定主界面
                    BindEmailMainFragment.launch(getActivity(),BindEmailFragment.this);

                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast(errorMsg);


                    // 显示用户输入表单，隐藏进度条
                    passwordInputView.setVisibility(View.VISIBLE);
                    // On failure the password form and the back view return, and the progress bar
                    // is hidden.
                    progressBar.setVisibility(View.GONE);
                    backView.setVisibility(View.VISIBLE);
                }
            });
        } else if (v == requestAuthCodeButton) {
            email = emailInput.getText().toString().trim();

            if (!CommonUtils.isValidEmail(email)) {
                showToast( ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_email_format_error));
                return;
            }
            // The button is disabled and the countdown started before the request returns, so
            // repeated taps cannot request another code during the 60 seconds.
            requestAuthCodeButton.setEnabled(false);
            startCountdown();
            AccountManager.InstanceHolder.instance.verifyAuthCode(email, new OperateCallback() {
                @Override
                public void onSuccess(Object data) {
                    showToastAndStartCountdown();
                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast(errorMsg);
                    stopCountdown();
                    // Queued tick messages are removed after the timer stops, so a late tick
                    // cannot overwrite the restored label.
                    handler.removeCallbacksAndMessages(null);
                    requestAuthCodeButton.setText(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_re_request_auth_code));
                    requestAuthCodeButton.setEnabled(true);
                }

                // Only shows a toast; the countdown was already started before the request.
                private void showToastAndStartCountdown() {
                    showToast(ResourceUtils.getString(getActivity(), R.string.com_veldatix_sdk_toast_sent_auth_code));
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here on the main thread, so its messages are processed on the
        // main looper, where the button may be changed.
        handler = new CountdownHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Called only for the parent's window setup (no title, transparent background); its return
        // value is not used.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.com_veldatix_sdk_bind_email, container, false);

        titleView = rootView.findViewById(R.id.tv_title);

        backView = rootView.findViewById(R.id.view_back);

        emailVerifyingView = rootView.findViewById(R.id.content_email_verifying);

        emailInput = rootView.findViewById(R.id.et_email);
        authCodeInput = rootView.findViewById(R.id.et_auth_code);
        requestAuthCodeButton = rootView.findViewById(R.id.btn_request_auth_code);
        startVerifyingButton = rootView.findViewById(R.id.btn_start_verifying);

        passwordInputView = rootView.findViewById(R.id.content_password_input);

        bindingStatusView = rootView.findViewById(R.id.tv_binding_status);

        passwordInput = rootView.findViewById(R.id.et_password);
        passwordConfirmInput = rootView.findViewById(R.id.et_password_confirm);
        submitButton = rootView.findViewById(R.id.btn_submit);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress bar starts INVISIBLE; later steps switch it between VISIBLE and GONE.
        progressBar.setVisibility(View.INVISIBLE);

        // All four clickable views share onClick, which tells them apart by identity.
        backView.setOnClickListener(this);

        requestAuthCodeButton.setOnClickListener(this);
        startVerifyingButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        return rootView;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.com_veldatix_sdk_title_email_binding);
        //回退键的返回事件
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's down event is handled, and it leads to
                // BindEmailMainFragment. Returning true consumes that event; all other keys return
                // false and get default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    BindEmailMainFragment.launch(getActivity(),BindEmailFragment.this);
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public void dismiss() {
        // Every dismiss() call cancels pending AccountManager work, stops the timer and drops
        // queued ticks. dismissAllowingStateLoss avoids an exception if the activity's state has
        // already been saved.
        AccountManager.InstanceHolder.instance.cancelPending();
        stopCountdown();
        handler.removeCallbacksAndMessages(null);
        super.dismissAllowingStateLoss();
    }

    /**
     * 显示进度视图
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度视图
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 显示邮件验证中视图
     */
    private void showEmailVerifying() {
        emailVerifyingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏邮件验证中视图
     */
    private void hideEmailVerifying() {
        emailVerifyingView.setVisibility(View.GONE);
    }

    /**
     * 显示密码输入框视图
     */
    private void showPasswordInput() {
        passwordInputView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏密码输入框视图
     */
    private void hidePasswordInput() {
        passwordInputView.setVisibility(View.GONE);
    }

    private void startCountdown() {
        // Stopping any previous timer first keeps a single countdown running.
        stopCountdown();
        countdownSeconds = totalSeconds;
        timerTask = new TimerTask() {
            public void run() {
                // Trace with totalSeconds at 60: ticks send 60, 59, … 0, one second apart. The
                // tick after 0 sees -1 and cancels itself, so 61 messages are sent.
                if (countdownSeconds < 0) {
                    cancel();
                    return;
                }
                Message message = Message.obtain();
                message.what = CountdownHandler.MSG_COUNTDOWN;
                message.obj = countdownSeconds;
                // The long value is boxed into message.obj, and CountdownHandler unboxes it with a
                // (long) cast.
                handler.sendMessage(message);
                countdownSeconds--;
            }
        };

        timer = new Timer();
        // A zero delay makes the first tick, showing 60, immediate; later ticks follow every 1000
        // ms.
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopCountdown() {
        // Timer.cancel discards the tasks scheduled on that timer. Nulling both fields makes
        // repeated calls no-ops.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep the
     * fragment alive. Once the fragment is collected, each message does nothing.
     */
    static final class CountdownHandler extends Handler {
        public static final int MSG_COUNTDOWN = 0x01;

        private WeakReference<BindEmailFragment> fragmentRef;

        public CountdownHandler(BindEmailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BindEmailFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what != MSG_COUNTDOWN) {
                return;
            }
            // At 0 the timer is stopped and the button label restored and re-enabled. Otherwise
            // the label shows the seconds left, for example 42 as (42)s.
            long countdownSeconds = (long) msg.obj;
            if (countdownSeconds == 0) {
                fragment.stopCountdown();
                fragment.requestAuthCodeButton.setText(ResourceUtils.getStringByName(fragment.getActivity(), "com_veldatix_sdk_text_re_request_auth_code"));
                fragment.requestAuthCodeButton.setEnabled(true);
            } else {
                fragment.requestAuthCodeButton.setText("(" + countdownSeconds + ")s");
            }
        }
    }

}
