/*
 * Shows a non-cancelable sign-in consent dialog with a user treaty and a privacy policy, each
 * loaded as HTML from a folder named after the session language. Agreement comes either from the
 * agree-all button or from checking both boxes, and both paths run openSignInMain. That method
 * clears the first-open flag in memory and in stored login info, then shows SignInMainFragment
 * with the same callback. Declining swaps the main content for a disagreement panel; its confirm
 * button, the hidden back view and the hardware back key all report onFailure with code 2 and
 * dismiss.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

public class SignInTreatyFragment extends BaseSignInFragment implements View.OnClickListener {
	public static final String TAG = "SignInTreatyFragment";

	/**
	 * Set by show, newInstance or setCallback and never stored in the arguments, so an instance
	 * the framework rebuilds has it null; both failure reports below check for null first.
	 */
	private SignInCallback callback;

	private TextView titleView;

	private View backView;

	private View mainContent;

	private TextView userTreatyView;

	private CheckBox userTreatyCheckBox;

	private TextView privacyPolicyView;

	private CheckBox privacyPolicyCheckBox;

	private Button agreedButton;

	private Button disagreedButton;

	/**
	 * Hidden panel shown in place of mainContent after the disagree button; its confirmButton ends
	 * the flow with a failure.
	 */
	private RelativeLayout disagreedContent;

	private Button confirmButton;
	
	/**
	 * Removes any dialog already shown under TAG in the same transaction, so consent dialogs are
	 * not stacked, and puts the transaction on the back stack. Because it is non-cancelable, back
	 * does not dismiss it on its own; the key listener set in onViewCreated handles back so the
	 * callback is told.
	 */
	public static void show(Activity activity, SignInCallback callback) {
		FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag(SignInTreatyFragment.TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);
		SignInTreatyFragment fragment = new SignInTreatyFragment();
		fragment.callback = callback;
		fragment.setCancelable(false);
		fragment.show(fragmentTransaction, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view;
		// Layout and view ids are looked up by name at run time through ResourceUtils, so every
		// name used here must exist in the packaged resources.
		view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_sign_in_treaty"), container, false);
		this.titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
		this.backView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
		this.mainContent = view.findViewById(ResourceUtils.getViewId(getActivity(), "content_main"));
		this.userTreatyView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_user_treaty"));
		this.userTreatyCheckBox = (CheckBox) view.findViewById(ResourceUtils.getViewId(getActivity(), "checkbox_user_treaty"));
		this.privacyPolicyView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_privacy_policy"));
		this.privacyPolicyCheckBox = (CheckBox) view.findViewById(ResourceUtils.getViewId(getActivity(), "checkbox_privacy_policy"));
		this.agreedButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_agreed"));
		this.disagreedContent = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(getActivity(), "content_disagreed"));
		this.disagreedButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_disagreed"));
		this.confirmButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_confirm"));

		// ScrollingMovementMethod lets the long treaty text scroll inside its TextView;
		// buildTreatyLinks would replace it on userTreatyView with LinkMovementMethod.
		this.userTreatyView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.privacyPolicyView.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.backView.setOnClickListener(this);
		// Gone from the start, so its branch in onClick runs only if the view is made visible
		// again.
		this.backView.setVisibility(View.GONE);

		this.agreedButton.setOnClickListener(this);
        // The non-breaking space keeps the two words of the label from wrapping onto separate
        // lines.
        this.agreedButton.setText("모두\u00a0동의합니다");
		this.disagreedButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		// Continue to sign-in as soon as both treaties are checked
		this.privacyPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Each box checks the other, so whichever box is checked second triggers the
				// continue, and unchecking does nothing. Example: checking privacy first finds the
				// user box unchecked; checking the user box next finds privacy checked and
				// continues.
				if (b && userTreatyCheckBox.isChecked()) {
					openSignInMain();
					return;
				}
			}
		});
		this.userTreatyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b && privacyPolicyCheckBox.isChecked()) {
					openSignInMain();
					return;
				}
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_treaty"));
		// Treaty files sit under a folder named after language, e.g. language "d1" reads
		// "d1/UserTreaty" and "d1/PrivacyPolicy".
		String folder = SdkSession.Holder.INSTANCE.language + "/";
		this.userTreatyView.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), folder + "UserTreaty")));
		this.privacyPolicyView.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), folder + "PrivacyPolicy")));
		// A back press is acted on at ACTION_DOWN only, so the matching ACTION_UP does not fire it
		// again; it reports failure, dismisses and returns true to consume the event, while other
		// keys return false and pass through.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					if (callback != null) {
						callback.onFailure(2, ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_sign_in_failed"));
					}
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The agree-all button skips the checkboxes and goes straight on to sign-in.
		if (view == this.agreedButton) {
			openSignInMain();
		} else if (view == this.disagreedButton) {
			// INVISIBLE rather than GONE keeps the main content's space in the layout while the
			// disagreement panel is shown.
			this.mainContent.setVisibility(View.INVISIBLE);
			this.disagreedContent.setVisibility(View.VISIBLE);
		} else if (view == this.confirmButton || view == this.backView) {
			// Confirm on the disagreement panel and the back view end the flow the same way the
			// back key does: the same code 2 and message, then dismiss.
			if (callback != null) {
				callback.onFailure(2, ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_sign_in_failed"));
			}
			dismiss();
		}
	}

	/**
	 * Builds an instance carrying the callback, but without the tag lookup, back stack and
	 * non-cancelable setup that show adds.
	 */
	private static SignInTreatyFragment newInstance(SignInCallback callback) {
		SignInTreatyFragment fragment = new SignInTreatyFragment();
        fragment.callback = callback;
        return fragment;
    }

    /**
     * Builds the sign-in treaty text with clickable links to the user treaty and the privacy policy.
     */
    @Deprecated
    private void buildTreatyLinks() {
        // Concatenates five string resources. Parts 2 and 4 become underlined, colored links that
        // open TreatyFragment for the user treaty and the privacy policy; parts 1, 3 and 5 stay
        // plain.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableString part1 = new SpannableString(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_sign_in_treaty_part1"));
        SpannableString part2 = new SpannableString(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_sign_in_treaty_part2"));
        SpannableString part3 = new SpannableString(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_sign_in_treaty_part3"));
        SpannableString part4 = new SpannableString(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_sign_in_treaty_part4"));
        SpannableString part5 = new SpannableString(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_sign_in_treaty_part5"));
        spannableStringBuilder.append(part1);
        // The span covers the whole of part2 and is EXCLUSIVE_EXCLUSIVE, so text appended after it
        // by the builder does not extend the link.
        part2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TreatyFragment.show(getActivity(), TreatyFragment.TREATY_TYPE.USER_TREATY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#FF3F56"));
            }
        }, 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(part2);
        spannableStringBuilder.append(part3);
        part4.setSpan(new ClickableSpan() {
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
        }, 0, part4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(part4);
        spannableStringBuilder.append(part5);
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the selection color on tap; this replaces the scrolling method set in
        // onCreateView.
        this.userTreatyView.setMovementMethod(LinkMovementMethod.getInstance());
        this.userTreatyView.setHighlightColor(Color.TRANSPARENT);
        this.userTreatyView.setText(spannableStringBuilder);
    }

    private void loadTreatyText() {
        // Loads the same two files as onViewCreated, language/UserTreaty and
        // language/PrivacyPolicy, and renders them as HTML.
        String folder = SdkSession.Holder.INSTANCE.language + "/";
        this.userTreatyView.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), folder + "UserTreaty")));
        this.privacyPolicyView.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), folder + "PrivacyPolicy")));
    }

    private void openSignInMain() {
        // Both flags are cleared before SignInMainFragment is shown: in the session and in
        // persisted login info under key_sign_in_treatment_first_open.
        SdkSession.Holder.INSTANCE.firstOpen = false;
        CommonUtils.putLoginInfo(getActivity(), "key_sign_in_treatment_first_open", false);
        // This fragment is passed along with the original callback, so SignInMainFragment receives
        // both the consent dialog and the caller's callback.
        SignInMainFragment.showSignInMain(getActivity(), SignInTreatyFragment.this, SignInTreatyFragment.this.callback);
    }

	@Override
	public final void setCallback(SignInCallback callback) {
		this.callback = callback;
	}
}
