/*
 * Runs a two-step password change inside a dialog: the user first enters an email and the old
 * password, then a new password with a confirmation. The verify button checks both formats, hides
 * the first panel and starts a VerifyPasswordTask thread; the result comes back through the
 * callback placed on the AccountManager singleton, which either reveals the new-password panel or
 * restores the first one. The email and old password kept from that step are passed with the new
 * password to modifyPassword on submit, so submit relies on a verify having run first. Success,
 * the back view and the back key all lead back to the email sign-in screens.
 */
package com.veldatix.sdk.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.account.VerifyPasswordTask;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.interfaces.ModifyPasswordCallback;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

public class ModifyPasswordFragment extends BaseSignInFragment 
		implements View.OnClickListener {
	public static final String TAG = "ModifyPasswordFragment";
	
	private View backView;
	private TextView titleView;
	
	private View oldInfoContent;
	private EditText emailInput;
	private EditText oldPasswordInput;
	private CheckBox oldPasswordCheckBox;
	private Button verifyButton;
	
	private View newPasswordContent;
	private EditText newPasswordInput;
	private CheckBox newPasswordCheckBox;
	private EditText confirmPasswordInput;
	private CheckBox confirmPasswordCheckBox;
	private Button submitButton;
	
	private ProgressBar progressBar;
	
	/**
	 * Written by the verify step and read again on submit; submit never rereads the email or
	 * old-password inputs, so editing them later has no effect until verify is pressed again.
	 */
	private String email;
	private String oldPassword;
	private String newPassword;
	
	SignInCallback callback;
	
	public ModifyPasswordFragment() {}
	
	public static ModifyPasswordFragment newInstance() {
		ModifyPasswordFragment f = new ModifyPasswordFragment();
		return f;
	}
	
	/**
	 * Removes any fragment already shown under TAG within the same transaction and puts the
	 * transaction on the back stack. The parent dialog is dismissed before this one is shown, and
	 * the new dialog is not cancelable, so it leaves only through its own navigation.
	 */
	public static void open(DialogFragment parent, SignInCallback callback) {
		FragmentTransaction ft = parent.getFragmentManager().beginTransaction();
		Fragment prev = parent.getFragmentManager().findFragmentByTag(TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		ModifyPasswordFragment f = ModifyPasswordFragment.newInstance();
		f.setCancelable(false);
		f.setCallback(callback);
		parent.dismiss();
		f.show(ft, TAG);
	}

	/**
	 * Final so subclasses cannot change where the sign-in result is routed; the callback is handed
	 * on to every screen this dialog opens.
	 */
	@Override
	public final void setCallback(SignInCallback callback) {
		this.callback = callback;
	}
	
	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
	
	private void showOldInfo() {
		oldInfoContent.setVisibility(View.VISIBLE);
	}
	
	private void hideOldInfo() {
		oldInfoContent.setVisibility(View.GONE);
	}
	
	private void showNewPasswordContent() {
		newPasswordContent.setVisibility(View.VISIBLE);
	}
	
	private void hideNewPasswordContent() {
		newPasswordContent.setVisibility(View.GONE);
	}
	
	/**
	 * Closing the dialog also calls cancelPending on the shared AccountManager, after the dialog
	 * itself has been dismissed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		AccountManager.InstanceHolder.instance.cancelPending();
	}
	
	@Override
	public void onClick(View v) {
		// The back view reopens email sign-in with false as the first argument, unlike the success
		// path, which passes true.
		if (v == backView) {
			EmailSignInMainFragment.startEmailSignIn(
					false, 
					getActivity(), 
					this, 
					callback);
		} else if (v == verifyButton) {
			// These values are stored in the fields before validation, so they are overwritten
			// even when a check below rejects them.
			email = emailInput.getText().toString();
			oldPassword = oldPasswordInput.getText().toString();
			
			// Checks run email first, then password; only the first failure is toasted before
			// returning.
			if (!CommonUtils.isValidEmail(email)) {
				showToast(ResourceUtils.getString(
						getActivity(), 
						"com_veldatix_sdk_toast_email_format_error"));
				return;
			}
			
			if (!CommonUtils.isValidPassword(oldPassword)) {
				showToast(ResourceUtils.getString(
						getActivity(), 
						"com_veldatix_sdk_toast_password_format_error"));
				return;
			}
			
			// The input panel is hidden while the request runs, which stops a second tap on verify
			// until a callback shows the panel again.
			oldInfoContent.setVisibility(View.GONE);
			showProgress();
			
			AccountManager accountManager = AccountManager.InstanceHolder.instance;
			// verifyPasswordCallback is one field on the singleton. Each verify replaces whatever
			// listener was there before.
			accountManager.verifyPasswordCallback = new OperateCallback() {
				private void showNewPasswordStep() {
					showNewPasswordContent();
					hideProgress();
				}

				// The old-info panel stays hidden, so on success the user sees only the
				// new-password panel.
				@Override
				public void onSuccess(Object arg) {
					hideProgress();
					showNewPasswordContent();
				}

				// Restores the first panel so the user can correct the email or old password; the
				// message is toasted as given.
				@Override
				public void onFailure(String message) {
					hideProgress();
					showOldInfo();
					showToast(message);
				}
			};
			// Both the callback and the activity are assigned on the singleton before the thread
			// is started, so they are in place before the task runs.
			accountManager.activity = getActivity();
			// Password verification runs on a worker thread and reports through operateCallback
			new Thread(new VerifyPasswordTask(accountManager, email, oldPassword)).start();
		} else if (v == submitButton) {
			// Validates the new password, then the confirmation, then that both match, stopping at
			// the first failure.
			newPassword = newPasswordInput.getText().toString();
			String temp = confirmPasswordInput.getText().toString();
			
			if (!CommonUtils.isValidPassword(newPassword)) {
				showToast(ResourceUtils.getString(
						getActivity(), 
						"com_veldatix_sdk_toast_password_format_error"));
				return;
			}
			if (!CommonUtils.isValidPassword(temp)) {
				showToast(ResourceUtils.getString(
						getActivity(), 
						"com_veldatix_sdk_toast_password_format_error"));
				return;
			}
			// Only reached when both texts pass the format check, so a confirmation in a bad
			// format shows the format toast rather than the mismatch toast.
			if (!TextUtils.equals(newPassword, temp)) {
				showToast(ResourceUtils.getString(
						getActivity(), 
						"com_veldatix_sdk_toast_password_confirm_error"));
				return;
			}
			// The keyboard is hidden and the panel removed while the request is pending; onFailure
			// brings the panel back.
			hideSoftInput(v.getWindowToken());
			showProgress();
			newPasswordContent.setVisibility(View.GONE);
				
			// Sends the email and old password saved by the verify step together with the new
			// password.
			AccountManager.InstanceHolder.instance.modifyPassword(
					getActivity(),
					email, 
					oldPassword, 
					newPassword, 
					new ModifyPasswordCallback() {
				@Override
				public void onSuccess() {
					showToast(ResourceUtils.getString(
							getActivity(), 
							"com_veldatix_sdk_toast_modify_password_success"));
					// On success the dialog moves to email sign-in with true as the first
					// argument, instead of restoring this form.
					EmailSignInMainFragment.startEmailSignIn(
							true, 
							getActivity(), 
							ModifyPasswordFragment.this,
							callback);
				}

				@Override
				public void onFailure(String message) {
					hideProgress();
					showNewPasswordContent();
					// The message is treated as a string resource name; a non-empty lookup result
					// replaces it, otherwise the raw message text is shown.
					String localized = ResourceUtils.getString(getActivity(), message);
					if (!localized.isEmpty())
						message = localized;
					showToast(message);
				}
			});
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Makes the dialog window background transparent so only the inflated layout is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The layout and every view are found by resource name through ResourceUtils, so the names
		// here must match the layout and id names in the resources.
		View v = inflater.inflate(
				ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_email_modify_password"), 
				container, 
				false);
		backView = v.findViewById(ResourceUtils.getId(getActivity(), "view_back"));
		titleView = (TextView) v.findViewById(ResourceUtils.getId(getActivity(), "tv_title"));
		
		oldInfoContent = v.findViewById(ResourceUtils.getId(getActivity(), "content_old_info"));
		emailInput = (EditText) v.findViewById(ResourceUtils.getId(getActivity(), "et_email"));
		oldPasswordInput = (EditText) v.findViewById(ResourceUtils.getId(getActivity(), "et_old_password"));
		oldPasswordCheckBox = (CheckBox) v.findViewById(ResourceUtils.getId(getActivity(), "checkbox_old_password"));
		verifyButton = (Button) v.findViewById(ResourceUtils.getId(getActivity(), "btn_start_verifying"));
		
		newPasswordContent = v.findViewById(ResourceUtils.getId(getActivity(), "content_new_password"));
		newPasswordInput = (EditText) v.findViewById(ResourceUtils.getId(getActivity(), "et_new_password"));
		newPasswordCheckBox = (CheckBox) v.findViewById(ResourceUtils.getId(getActivity(), "checkbox_new_password"));
		confirmPasswordInput = (EditText) v.findViewById(ResourceUtils.getId(getActivity(), "et_new_password_confirm"));
		confirmPasswordCheckBox = (CheckBox) v.findViewById(ResourceUtils.getId(getActivity(), "checkbox_new_password_confirm"));
		submitButton = (Button) v.findViewById(ResourceUtils.getId(getActivity(), "btn_submit"));
		
		progressBar = (ProgressBar) v.findViewById(ResourceUtils.getId(getActivity(), "progressBar"));
		
		titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_email_modify"));
		
		backView.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Input Old Password
		
		oldPasswordCheckBox.setChecked(false);
		// Each password field starts masked with its checkbox unchecked, so the initial look
		// matches the unchecked state.
		oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		oldPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows plain text through HideReturnsTransformationMethod; unchecked
				// masks it again. The two other listeners below follow the same rule.
				if (isChecked) {
					oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		// Input New Password
		
		newPasswordCheckBox.setChecked(false);
		newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		newPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		// Input New Password Confirm
		
		confirmPasswordCheckBox.setChecked(false);
		confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		// Only the ACTION_DOWN of the back key is handled and consumed, returning to the email
		// sign-in main screen; returning false lets every other key event go on to the dialog's
		// default handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
						event.getAction() == KeyEvent.ACTION_DOWN) {
					EmailSignInMainFragment.showEmailSignInMain(
							getActivity(), 
							ModifyPasswordFragment.this,
							callback);
					return true;
				}
				return false;
			}
		});
	}
}
