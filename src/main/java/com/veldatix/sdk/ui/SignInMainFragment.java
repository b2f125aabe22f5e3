/*
 * Shows the main sign-in dialog with visitor, Google, email, Facebook and Twitter options, and
 * forwards to each provider's dialog with the shared SignInCallback. startSignInMain replaces any
 * existing instance, dismisses the caller and shows this one. When it is opened with autoSignIn,
 * onResume reads the stored "loginType" preference and jumps straight to that provider. Clicks are
 * acted on only while the agreement checkbox is checked, and the back key reports cancellation to
 * the callback with code 2 before closing.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.DimensionUtils;
import com.veldatix.sdk.utils.ResourceUtils;

public class SignInMainFragment extends BaseSignInFragment implements View.OnClickListener {
	public static final String TAG = SignInMainFragment.class.getSimpleName();

	private View visitorView;
	private View emailView;
	private View googleView;
	private View facebookView;
	private View twitterView;
	private CheckBox treatyCheckBox;
	private TextView treatyText;

	/**
	 * Set by startSignInMain before the dialog is shown; it is read on each onResume.
	 */
	private boolean autoSignIn;

	SignInCallback callback;

	/**
	 * 显示登录界面(不自动登录)
	 * 
	 * @param activity  当前Activity
	 * @param dialogFragment  当前DialogFragment
	 * @param callback  回调
	 */
	public static void showSignInMain(Activity activity, DialogFragment dialogFragment, SignInCallback callback) {
		startSignInMain(false, activity, dialogFragment, callback);
	}

	private void setAutoSignIn(boolean auto) {
		this.autoSignIn = auto;
	}

	/**
	 * 显示登录界面
	 * 
	 * @param autoSignIn
	 *            true(自动使用上一次成功登录的方式登录) ,false
	 * @param activity
	 *            当前Activity
	 * @param dialogFragment
	 *            当前DialogFragment
	 * @param callback
	 *            回调
	 */
	public static void startSignInMain(boolean autoSignIn, Activity activity, DialogFragment dialogFragment,
			SignInCallback callback) {
		// Uses the activity's fragment manager, so the caller dialog may be null.
		final FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		final Fragment previous = activity.getFragmentManager().findFragmentByTag(TAG);
		if (previous != null) {
			transaction.remove(previous);
		}
		transaction.addToBackStack(null);
		// Only creates the instance and attaches the callback; nothing is shown until
		// showAllowingStateLoss below.
		SignInMainFragment dialog = showEmailRegister(callback);
		dialog.setAutoSignIn(autoSignIn);
		dialog.setCancelable(false);
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
		dialog.showAllowingStateLoss(transaction, TAG);
	}

	private boolean isAutoSignIn() {
		return autoSignIn;
	}

	public static SignInMainFragment showEmailRegister(SignInCallback callback) {
		SignInMainFragment dialog = new SignInMainFragment();
		dialog.setCallback(callback);
		return dialog;
	}

	/**
	 * Runs on each onResume while autoSignIn is true. It does nothing when the preference is
	 * missing or empty, or holds a value other than the five handled here.
	 */
	private void signInWithLastType() {
		if (!isAutoSignIn()) {
			return;
		}

		String loginType = CommonUtils.getPreference(getActivity(), "loginType");
		if (TextUtils.isEmpty(loginType)) {
			return;
		}

		// Same visitor check as in onClick: with no udid in the session config, a failure toast is
		// shown and the dialog stays open.
		if (loginType.equals("visitor")) {
			// Visitor sign-in needs the device id (udid) in the session config. Without one, a failure
			// toast is shown instead.
			if (TextUtils.isEmpty(SdkSession.Holder.INSTANCE.config.udid)) {
				showToast(ResourceUtils.getString(getActivity(),
						"com_veldatix_sdk_toast_sign_in_visitor_failure"));
			} else {
				VisitorSignInFragment.showSignInDialog(getActivity(), SignInMainFragment.this, callback);
			}
		} else if (loginType.equals("facebook")) {
			FacebookSignInFragment.showFacebookSignIn(getActivity(),
					SignInMainFragment.this, callback);
		} else if (loginType.equals("google")) {
			GoogleSignInFragment.showGoogleSignIn(getActivity(), SignInMainFragment.this, callback);
		} else if (loginType.equals("twitter")) {
			TwitterSignInFragment.showSignInDialog(getActivity(), SignInMainFragment.this, callback);
		} else if (loginType.equals("email")) {
			// A stored "email" goes to EmailSignInFragment, whereas tapping the email option opens
			// EmailSignInMainFragment.
			EmailSignInFragment.showEmailSignIn(getActivity(), SignInMainFragment.this, callback);
		}
	}

	@Override
	public final void setCallback(SignInCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// With the agreement unchecked, every option only shows a toast.
		if (!this.treatyCheckBox.isChecked()) {
			showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_disagree_treaty"));
		} else {
			if (v == this.visitorView) {// 游客登录
				if (TextUtils.isEmpty(SdkSession.Holder.INSTANCE.config.udid)) {
					showToast(ResourceUtils.getString(getActivity(),
							"com_veldatix_sdk_toast_sign_in_visitor_failure"));
				} else {
					VisitorSignInFragment.showSignInDialog(getActivity(), SignInMainFragment.this, callback);
				}
			} else if (v == this.googleView) {// google登录
				GoogleSignInFragment.showGoogleSignIn(getActivity(), SignInMainFragment.this, callback);

			} else if (v == this.emailView) {// 邮箱登录
				EmailSignInMainFragment.showEmailSignInMain(getActivity(), SignInMainFragment.this, callback);
			} else if (v == this.facebookView) {// Facebook登录
				FacebookSignInFragment.showFacebookSignIn(getActivity(),
						SignInMainFragment.this, callback);
			} else if (v == this.twitterView) {// Twitter登录
				TwitterSignInFragment.showSignInDialog(getActivity(), SignInMainFragment.this, callback);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
						"com_veldatix_sdk_sign_in_main"), container, false);
		// Fixed 450 by 280 pixel layout params on the inflated root.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(450, 280);
		mView.setLayoutParams(lp);
		this.visitorView = mView.findViewById(ResourceUtils.getId(getActivity(),
				"view_sign_in_visitor"));
		this.googleView = mView.findViewById(ResourceUtils.getId(getActivity(),
				"view_sign_in_google"));
		this.emailView = mView.findViewById(ResourceUtils.getId(getActivity(),
				"view_sign_in_email"));
		this.facebookView = mView.findViewById(ResourceUtils.getId(getActivity(),
				"view_sign_in_facebook"));
		this.twitterView = mView.findViewById(ResourceUtils.getId(getActivity(),
				"view_sign_in_twitter"));

		this.treatyCheckBox = (CheckBox) mView.findViewById(ResourceUtils.getId(getActivity(),
				"checkbox_treaty"));
		this.treatyText = (TextView) mView.findViewById(ResourceUtils.getId(getActivity(),
				"tv_treaty"));
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		signInWithLastType();
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Outside portrait, the window width is set to 450 dp converted to pixels, and -2
			// (WRAP_CONTENT) is used for the height; portrait keeps the default size.
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				if ((dialog.getWindow()) != null) {
					dialog.getWindow().setLayout(DimensionUtils.dpToPx(getActivity(), 450), -2);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The agreement starts checked.
		this.treatyCheckBox.setChecked(true);
		this.visitorView.setOnClickListener(this);
		this.googleView.setOnClickListener(this);
		this.emailView.setOnClickListener(this);
		this.facebookView.setOnClickListener(this);
		this.twitterView.setOnClickListener(this);
		// The Twitter option is hidden but keeps its listener, so it becomes usable if it is made
		// visible.
		this.twitterView.setVisibility(View.GONE);

		// treaty部分的处理
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString s1 = new SpannableString(ResourceUtils
				.getString(getActivity(), "com_veldatix_sdk_text_sign_in_main_treaty_part1"));
		SpannableString s2 = new SpannableString(ResourceUtils
				.getString(getActivity(), "com_veldatix_sdk_text_sign_in_main_treaty_part2"));
		SpannableString s3 = new SpannableString(ResourceUtils
				.getString(getActivity(), "com_veldatix_sdk_text_sign_in_main_treaty_part3"));
		SpannableString s4 = new SpannableString(ResourceUtils
				.getString(getActivity(), "com_veldatix_sdk_text_sign_in_main_treaty_part4"));
		SpannableString s5 = new SpannableString(ResourceUtils
				.getString(getActivity(), "com_veldatix_sdk_text_sign_in_main_treaty_part5"));
		builder.append(s1);

		// Parts 2 and 4 become links spanning their whole text; parts 1, 3 and 5 stay plain, and
		// all five are appended in order.
		s2.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				TreatyFragment
				.show(getActivity(), TreatyFragment.TREATY_TYPE.USER_TREATY);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
				// Link colour and underline are applied whenever the span is drawn.
				ds.setColor(Color.parseColor("#FF3F56")); 
			}
		}, 0, s2.length(),
				android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(s2);
		builder.append(s3);
		s4.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				TreatyFragment.show(getActivity(), TreatyFragment.TREATY_TYPE.PRIVACY_POLICY);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(true);
				ds.setColor(Color.parseColor("#FF3F56")); 
			}
		}, 0, s4.length(),
				android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(s4);
		builder.append(s5);
		// LinkMovementMethod lets ClickableSpan receive taps; the transparent highlight hides the
		// tap highlight.
		this.treatyText.setMovementMethod(LinkMovementMethod.getInstance());
		this.treatyText.setHighlightColor(Color.TRANSPARENT);
		this.treatyText.setText(builder);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					// The callback may be null; the dialog still closes.
					if (callback != null) {
						// 2: 用户取消登录
						callback.onFailure(2,
								ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_sign_in_cancel"));
					}
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
}
