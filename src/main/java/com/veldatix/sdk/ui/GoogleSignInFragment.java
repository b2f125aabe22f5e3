/*
 * Runs a Google sign-in dialog that counts down from five and then starts sign-in through
 * GoogleSignInHelper, or starts it at once when the sign-in button is tapped. A Timer thread posts
 * each count to GoogleCountdownHandler, which updates the "(n)s" text on the main thread and
 * begins sign-in at zero. Success marks the result as a GOOGLE account, passes it to the caller's
 * callback and dismisses; failure reports the error and reason, then opens the main sign-in page.
 * onDestroy and dismiss both cancel the timer and clear queued ticks.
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

import com.veldatix.sdk.account.GoogleSignInHelper;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class GoogleSignInFragment extends BaseSignInFragment implements View.OnClickListener{
	public static final String TAG = "GoogleSignInFragment";
	private TextView countDownView;
	private Button signInButton;
	private ProgressBar progressBar;
	private TextView titleView;

	 /**
	  * Set by showGoogleSignIn or setCallback; while null, results are not reported.
	  */
	 SignInCallback callback;
	 View backView;
	private View contentView;

	int countdown;
	/**
	 * Five one-second ticks follow the first, so sign-in begins about five seconds after the timer
	 * starts.
	 */
	private final int initialCount = 5;

	private TimerTask timerTask;
	private Timer timer;

	GoogleCountdownHandler handler;

	/**
	 * Created in onCreate, so it handles ticks on the main thread; the weak reference keeps queued
	 * ticks from holding the fragment.
	 */
	static final class GoogleCountdownHandler extends Handler {
		public static final int MSG_UPDATE_COUNTDOWN = 1;
		/**
		 * Codes 2 and 3 have no case in handleMessage and fall to default, which ignores them.
		 */
		public static final int MSG_RESERVED_2 = 2;
		public static final int MSG_RESERVED_3 = 3;

		private WeakReference<GoogleSignInFragment> fragmentRef;

		public GoogleCountdownHandler(GoogleSignInFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			GoogleSignInFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}

			switch (msg.what) {
				case MSG_UPDATE_COUNTDOWN: {
					int count = (int) msg.obj;
					fragment.updateCountDown(count);

					// A tick of zero is the last one posted and starts sign-in.
					if (count == 0) {
						fragment.startGoogleSignIn();
					}
				}
				break;

				default:
					break;
			}
		}
	}

	private void updateCountDown(int count) {
		// Guards ticks that arrive before onCreateView binds the view.
		if (null == countDownView) {
			return;
		}

		String content = "(" + count + ")s";
		countDownView.setText(content);
	}

	public GoogleSignInFragment() {
		// Required empty public constructor
	}

	private void onSignInFailed(int error, String reason) {
		if (callback != null) {
			callback.onFailure(error, reason);
		}

		// The back view is hidden before switching to the main sign-in page, which receives the
		// same callback.
		backView.setVisibility(View.INVISIBLE);
		// return to the main page of sign in
		SignInMainFragment.showSignInMain(getActivity(), this, callback);
	}

	public static void showGoogleSignIn(Activity activity, DialogFragment fragment, SignInCallback callback) {
		FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		Fragment f = activity.getFragmentManager().findFragmentByTag(TAG);
		if (f != null) {
			ft.remove(f);
		}
		// Removes any dialog tagged TAG, dismisses the caller's dialog if given, and shows with
		// state loss allowed.
		ft.addToBackStack(null);
		GoogleSignInFragment newFragment = GoogleSignInFragment.newInstance();
		newFragment.setCancelable(false);
		newFragment.callback = callback;
		if (null != fragment) {
			fragment.dismiss();
		}
		newFragment.showAllowingStateLoss(ft, TAG);
	}

	private void onSignInSucceeded(SignInResult result) {
		if (callback != null) {
			// The account type is set only when a callback is present; the dialog is dismissed
			// either way.
			result.accountType = SignInResult.TYPE_ACCOUNT.GOOGLE;
			callback.onSuccess(result);
		}
		backView.setVisibility(View.INVISIBLE);
		dismiss();
	}

	private static GoogleSignInFragment newInstance() {
		GoogleSignInFragment fragment = new GoogleSignInFragment();
		// An empty Bundle means getArguments() returns non-null for this instance.
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new GoogleCountdownHandler(this);
		countdown = initialCount;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// update count down text content by message
				if (countdown < 0) {
					// After posting 0 the count becomes -1, so the next run cancels the task here.
					cancel();
					return;
				}

				Message msg = Message.obtain();
				msg.what = GoogleCountdownHandler.MSG_UPDATE_COUNTDOWN;
				msg.obj = countdown;
				handler.sendMessage(msg);

				countdown--;
			}
		};
		timer = new Timer();
		// Starts immediately and repeats every 1000 ms.
		timer.schedule(timerTask, 0, 1000L);
	}

	@Override
	public void onDestroy() {
		// Release the timer and drop queued ticks so sign-in cannot start after destruction.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// start google sign in flow
	protected final void startGoogleSignIn() {
		// Content and back are hidden and progress shown while the helper signs in; nothing here
		// restores them.
		contentView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		backView.setVisibility(View.INVISIBLE);

		GoogleSignInHelper helper = GoogleSignInHelper.getInstance();
		helper.signIn(this.getActivity(), new SignInCallback() {
			@Override
			public void onSuccess(SignInResult result) {
				onSignInSucceeded(result);
			}

			@Override
			public void onFailure(int error, String reason) {
				// Only the exact reason "SignInException" is replaced, with a localized message
				// looked up by name; other reasons pass through unchanged.
				if (reason.equals("SignInException")) {
					reason = ResourceUtils.getString(getActivity(),"com_veldatix_sdk_toast_sign_in_exception");
				}

				onSignInFailed(error, reason);
			}
		});
	}

	private void startCountdown() {
		// Resets to five and builds a fresh task and Timer, since a cancelled Timer cannot be
		// rescheduled.
		countdown = initialCount;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// update count down text content by message
				if (countdown < 0) {
					cancel();
					return;
				}

				Message msg = Message.obtain();
				msg.what = GoogleCountdownHandler.MSG_UPDATE_COUNTDOWN;
				msg.obj = countdown;
				handler.sendMessage(msg);

				countdown--;
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000L);
	}

	private void stopCountdown() {
		// Both references are nulled, so calling this again only re-hides the count view; it needs
		// onCreateView to have bound countDownView.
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

		// Layout and view IDs come from resource names through ResourceUtils.
		View root = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_sign_in_google"), container, false);
		backView = root.findViewById(ResourceUtils.getId(this.getActivity(), "view_back"));
		titleView = (TextView)root.findViewById(ResourceUtils.getId(getActivity(), "tv_title"));
		contentView = root.findViewById(ResourceUtils.getId(this.getActivity(), "content_google_sign_in"));
		countDownView = (TextView)root.findViewById(ResourceUtils.getId(this.getActivity(), "tv_count_down"));
		signInButton = (Button)root.findViewById(ResourceUtils.getId(this.getActivity(), "btn_sign_in"));
		progressBar = (ProgressBar)root.findViewById(ResourceUtils.getId(getActivity(), "progressBar"));
		String title = ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_google_sign_in");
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
				// The down event of the back key opens the main sign-in page and is consumed;
				// other events pass through.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					SignInMainFragment.showSignInMain(getActivity(), GoogleSignInFragment.this, callback);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void setCallback(SignInCallback callback) {
		this.callback = callback;
	}

	@Override
	public void dismiss() {
		// Clearing queued messages after stopping the timer keeps an already posted zero tick from
		// starting sign-in once dismissed.
		stopCountdown();
		handler.removeCallbacksAndMessages(null);
		super.dismissAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v == signInButton) {
			// Tapping sign-in cancels the countdown first, so the timer posts no further ticks.
			stopCountdown();
			startGoogleSignIn();
		} else if (v == backView) {
			SignInMainFragment.showSignInMain(getActivity(), this, callback);
		}
	}
}
