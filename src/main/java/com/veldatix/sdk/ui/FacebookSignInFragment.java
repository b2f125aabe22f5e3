/*
 * Runs a Facebook sign-in dialog that starts sign-in by itself after a five-second countdown, or
 * at once when the sign-in button is tapped. A Timer thread posts each remaining count to
 * CountdownHandler on the main thread, which shows it as "(n)s" and starts sign-in at zero.
 * Success marks the result as a FACEBOOK account, passes it to the caller's SignInCallback and
 * dismisses; failure reopens the main sign-in page. The back view and back key also return to that
 * page.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.account.FacebookAccount;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FacebookSignInFragment extends BaseSignInFragment implements View.OnClickListener {
	public static final String TAG = "FacebookSignInFragment";

	private View backView;
	private LinearLayout contentView;
	private TextView titleView;
	private TextView countDownView;
	private Button signInButton;
	private ProgressBar progressBar;

	private SignInCallback callback;

	private Activity hostActivity;

	/**
	 * After a reset in onCreate or startCountdown, the timer task posts this value and then
	 * decrements it.
	 */
	int countdown;
	/**
	 * With a one-second period, ticks carry 5, 4, 3, 2, 1 and 0 at about 0 to 5 seconds, so
	 * sign-in begins about five seconds after the timer starts.
	 */
	private final int initialCount = 5;
	private TimerTask timerTask;
	private Timer timer;

	CountdownHandler handler;

	/**
	 * Created in onCreate on the main thread, so it handles ticks there; the weak reference lets
	 * the fragment be collected while ticks are queued, and later ticks are then ignored.
	 */
	static final class CountdownHandler extends Handler {
		public static final int MSG_UPDATE_COUNTDOWN = 1;

		private WeakReference<FacebookSignInFragment> fragmentRef;
		public CountdownHandler(FacebookSignInFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			FacebookSignInFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}

			switch (msg.what) {
				case MSG_UPDATE_COUNTDOWN: {
					int count = (int)msg.obj;
					fragment.updateCountDown(count);
					// Zero is the last tick posted; on its next run the task sees -1 and cancels
					// itself.
					if (count == 0) {
						fragment.startFacebookSignIn();
					}
				}
				break;

				default:
					break;
			}
		}
	}

	private void updateCountDown(int count) {
		// Ticks can arrive before onCreateView binds the view, because the timer starts in
		// onCreate with no delay.
		if (null == countDownView) {
			return;
		}

		// For example a count of 3 shows "(3)s".
		String content = "(" + count + ")s";
		countDownView.setText(content);
	}

	public FacebookSignInFragment() {
		// Required empty public constructor
	}

	@Override
	public void onClick(View v) {
		if (v == signInButton) {
			// sign in with facebook account
			stopCountdown();
			startFacebookSignIn();
		} else if (v == backView) {
			// Returns to the main sign-in page, handing over the same callback.
			SignInMainFragment.showSignInMain(getActivity(), this, callback);
		}
	}

	protected final void startFacebookSignIn() {
		// Back view and content are hidden and progress shown while the account signs in; on
		// failure the dialog is replaced by the main page rather than restored.
		backView.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		FacebookAccount account = FacebookAccount.getInstance();
		account.signIn(getActivity(), new SignInCallback() {
			@Override
			public void onSuccess(SignInResult result) {
				onSignInSucceeded(result);
			}

			@Override
			public void onFailure(int error, String reason) {
				onSignInFailed(error, reason);
			}
		});
	}

	private void onSignInSucceeded(SignInResult result) {
		if (callback != null) {
			// The account type is set only when a callback will receive the result; the dialog is
			// dismissed either way.
			result.accountType = SignInResult.TYPE_ACCOUNT.FACEBOOK;
			callback.onSuccess(result);
		}
		dismiss();
	}

	private void onSignInFailed(int error, String reason) {
		if (callback != null) {
			// The caller hears of the failure before the main sign-in page is shown.
			callback.onFailure(error, reason);
		}

		// return to the main page of sign in
		SignInMainFragment.showSignInMain(getActivity(), this, callback);
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Stops the timer thread so no more ticks are posted after destruction.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Same replace-and-show steps as the other dialogs, but showAllowingStateLoss commits even
	 * after the activity has saved its state; the callback is set on the new instance before it is
	 * shown.
	 */
	public static void showFacebookSignIn(Activity activity, DialogFragment fragment, SignInCallback callback) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment existing = activity.getFragmentManager().findFragmentByTag(TAG);
		if (existing != null) {
			ft.remove(existing);
		}
		ft.addToBackStack(null);
		FacebookSignInFragment newFragment = new FacebookSignInFragment();
		newFragment.callback = callback;
		newFragment.setCancelable(false);
		if (null != fragment) {
			fragment.dismiss();
		}
		newFragment.showAllowingStateLoss(ft, TAG);
	}

	private static FacebookSignInFragment showEmailRegister(SignInCallback callback) {
		FacebookSignInFragment fragment = new FacebookSignInFragment();
		fragment.callback = callback;
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// start a count down timer to automatically start the facebook sign in flow
		handler = new CountdownHandler(this);

		countdown = initialCount;
		// Runs on the Timer's own thread and touches no views; it only posts messages to the
		// handler.
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (countdown < 0) {
					// cancel() stops only this task; the Timer thread lives on until
					// timer.cancel() in stopCountdown or onDestroy.
					cancel();
					return;
				}

				// update count down text content by message
				Message msg = Message.obtain();
				msg.what = CountdownHandler.MSG_UPDATE_COUNTDOWN;
				msg.obj = countdown;
				handler.sendMessage(msg);
				countdown--;
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000L);
	}

	private void startCountdown() {
		// A new Timer is built because a cancelled Timer cannot schedule tasks again.
		countdown = initialCount;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (countdown < 0) {
					cancel();
					return;
				}

				// update count down text content by message
				Message msg = Message.obtain();
				msg.what = CountdownHandler.MSG_UPDATE_COUNTDOWN;
				msg.obj = countdown;
				handler.sendMessage(msg);

				countdown--;
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000L);
	}

	/**
	 * Needs countDownView from onCreateView; both references are nulled, so a repeated call only
	 * hides the view again.
	 */
	private void stopCountdown() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		// hide the count down view
		countDownView.setVisibility((View.GONE));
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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		DebugLog.error("onCreateView");
		// Layout and view IDs are looked up by resource name at runtime through ResourceUtils, not
		// through R constants.
		View root = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_sign_in_facebook"), container, false);
		backView = root.findViewById(ResourceUtils.getId(this.getActivity(), "view_back"));
		contentView = (LinearLayout)root.findViewById(ResourceUtils.getId(this.getActivity(), "content_facebook_sign_in"));
		titleView = (TextView)root.findViewById(ResourceUtils.getId(getActivity(), "tv_title"));
		countDownView = (TextView)root.findViewById(ResourceUtils.getId(this.getActivity(), "tv_count_down"));
		signInButton = (Button)root.findViewById(ResourceUtils.getId(this.getActivity(), "btn_sign_in"));
		progressBar = (ProgressBar)root.findViewById(ResourceUtils.getId(getActivity(), "progressBar"));

		String title = ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_facebook_sign_in");
		titleView.setText(title);

		backView.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		return root;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back opens the main sign-in page, like the back view, instead of dismissing.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					SignInMainFragment.showSignInMain(getActivity(), FacebookSignInFragment.this, callback);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void setCallback(@NonNull SignInCallback callback) {
		// Replaces the callback that later success or failure results go to.
		this.callback = callback;
	}

	@Override
	public void dismiss() {
		// Stops the timer and clears queued ticks so a pending zero cannot start sign-in after
		// dismissal; dismissAllowingStateLoss lets this run after state is saved.
		stopCountdown();
		handler.removeCallbacksAndMessages(null);
		super.dismissAllowingStateLoss();
	}
}
