/*
 * Shows the email and password form, prefilled from the session's last account, and signs in when
 * the user taps sign-in. When opened with autoSignIn it signs in as soon as the view is ready,
 * provided both saved values pass validation. signIn gives the shared AccountManager the activity
 * and a wrapping callback, then runs SignInTask on a new thread. On failure the callback restores
 * the form and shows a toast; on success it dismisses the dialog and marks the result as an email
 * account; either outcome is forwarded to the caller's callback when one is set. An arrow opens a
 * ListPopupWindow of the session's account history, where entries can be filled in or deleted, and
 * back returns to SignInMainFragment.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.account.AccountPair;
import com.veldatix.sdk.account.SignInTask;
import com.veldatix.sdk.adapter.EmailHistoryAdapter;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.LoginSession;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;

/**
 * Email and password sign-in dialog with a popup of previously used accounts.
 */

public class EmailSignInMainFragment extends BaseSignInFragment implements View.OnClickListener {
    public static final String TAG = "EmailSignInMainFragment";

    private View contentView;
    private EditText emailInput;
    private EditText passwordInput;

    private ImageView arrowView;
    private View backView;
    private Button signInButton;

    private TextView resetPasswordView;
    private Button registerButton;
    private TextView modifyPasswordView;
    private TextView titleView;
    private CheckBox showPasswordCheckBox;
    private SignInCallback callback;
    private ProgressBar progressBar;

    /**
     * Set by createInstance from startEmailSignIn's argument and read in onViewCreated to decide
     * whether to sign in without a tap.
     */
    private boolean autoSignIn;

    /**
     * Sets the callback and flag directly as fields on the new instance before it is shown.
     */
    private static EmailSignInMainFragment createInstance(boolean sign, SignInCallback callback) {
        EmailSignInMainFragment fragment = new EmailSignInMainFragment();
        fragment.callback = callback;
        fragment.autoSignIn = sign;
        return fragment;
    }

    /**
     * Does nothing while the session history is null or empty, so a blank popup never opens;
     * otherwise it flips between shown and hidden. Relies on accountPopup, which onViewCreated
     * creates.
     */
    private void toggleAccountPopup() {
        LoginSession loginSession = SdkSession.Holder.INSTANCE.loginSession;
        if (loginSession.accountHistory == null) {
            return;
        }

        if (loginSession.accountHistory.size() <= 0) {
            return;
        }

        if (accountPopup.isShowing()) {
            accountPopup.dismiss();
        } else {
            accountPopup.show();
        }
    }

    /**
     * Starts empty and is replaced in onViewCreated by the session's own history list; the same
     * list object is handed to the adapter.
     */
    ArrayList<AccountPair> accountHistory = new ArrayList<>();

    ListPopupWindow accountPopup;
    EmailHistoryAdapter historyAdapter;

    /**
     * Opens the form without automatic sign-in.
     */
    public static void showEmailSignInMain(Activity activity, DialogFragment fragment, SignInCallback callback) {
        startEmailSignIn(false, activity, fragment, callback);
    }

    /**
     * Hides the form, shows progress and hides back so the screen cannot be left mid-request;
     * those views come back only in onFailure.
     */
    private void signIn(String email, String password) {
        showProgress();
        hideContent();
        backView.setVisibility(View.INVISIBLE);

        AccountManager accountManager = AccountManager.InstanceHolder.instance;
        Activity activity = getActivity();
        // Wraps the caller's callback: each outcome updates this dialog first, then is forwarded
        // if the caller supplied a callback.
        SignInCallback signInCallback = new SignInCallback() {
            @Override
            public void onFailure(int typ, String message) {
                backView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);

                // The message is looked up as a string resource name. A non-empty result replaces
                // it with that text; otherwise the raw message is shown and forwarded unchanged.
                String msg = ResourceUtils.getString(getActivity(), message);
                if (!msg.isEmpty()) {
                    message = msg;
                }

                showToast(message);

                if (callback != null) {
                    callback.onFailure(typ, message);
                }
            }

            @Override
            public void onSuccess(SignInResult result) {
                // Closes the dialog before forwarding and stamps accountType as EMAIL, so the
                // caller can tell which route signed in.
                dismiss();
                result.accountType = SignInResult.TYPE_ACCOUNT.EMAIL;
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        };
        // Both fields are set on the shared manager before the thread starts, and each sign-in
        // overwrites whatever the previous one left there.
        accountManager.activity = activity;
        accountManager.signInCallback = signInCallback;
        new Thread(new SignInTask(accountManager, email, password)).start();
    }

    private void setAutoSignIn(boolean auto) {
        this.autoSignIn = auto;
    }

    /**
     * Uses the same replace-by-tag and back-stack steps as the other sign-in dialogs. fragment
     * must be non-null, since it is dismissed unconditionally before the new dialog is shown. The
     * new dialog is not cancelable, so back goes to the key listener.
     */
    public static void startEmailSignIn(boolean autoSignIn, Activity activity, DialogFragment fragment, SignInCallback callback) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag(EmailSignInMainFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        EmailSignInMainFragment dialog = EmailSignInMainFragment.createInstance(autoSignIn, callback);
        dialog.setCancelable(false);

        fragment.dismiss();
        dialog.show(ft, EmailSignInMainFragment.TAG);
    }

    private static EmailSignInMainFragment showEmailRegister(SignInCallback callback) {
        return EmailSignInMainFragment.createInstance(false, callback);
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
    public final void setCallback(SignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // Closes even after state is saved, then calls cancelPending on the shared AccountManager
        // on every dismissal, including the one after a successful sign-in.
        super.dismissAllowingStateLoss();
        AccountManager.InstanceHolder.instance.cancelPending();
    }

    @Override
    public void onClick(View v) {
        // Each view registered in onCreateView is compared by identity; the email and password
        // fields are registered too but match no branch, so tapping them does nothing here.
        if (v == backView) {
            SignInMainFragment.showSignInMain(getActivity(), this, callback);
        } else if (v == signInButton) {
            // Both values are trimmed, so leading and trailing spaces in the password are dropped
            // before validation and sign-in.
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // Email is checked before password; the first failure shows its toast and stops, so no
            // request starts unless both pass.
            if (!CommonUtils.isValidEmail(email)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_email_format_error"));
                return;
            }

            if (!CommonUtils.isValidPassword(password)) {
                showToast(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_toast_password_format_error"));
                return;
            }
            showProgress();
            hideContent();
            signIn(email, password);
        } else if (v == resetPasswordView) {
            ResetPasswordFragment.showResetPassword(this, callback);
        } else if (v == registerButton) {
            EmailRegisterFragment.showEmailRegister(this, callback);
        } else if (v == modifyPasswordView) {
            ModifyPasswordFragment.open(this, callback);
        } else if (v == arrowView) {
            toggleAccountPopup();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(
                ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_sign_in_email_main"),
                container, false);

        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
        titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_email_sign_in"));
        backView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        contentView = view.findViewById(ResourceUtils.getViewId(getActivity(), "content"));
        emailInput = (EditText) view.findViewById(ResourceUtils.getViewId(getActivity(), "et_email"));
        passwordInput = (EditText) view.findViewById(ResourceUtils.getViewId(getActivity(), "et_password"));
        arrowView = (ImageView) view.findViewById(ResourceUtils.getViewId(getActivity(), "iv_arrow_down"));

        showPasswordCheckBox = (CheckBox) view.findViewById(ResourceUtils.getViewId(getActivity(), "checkbox_password"));
        resetPasswordView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_reset_password"));
        modifyPasswordView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_modify_password"));
        signInButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_sign_in"));
        registerButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_register"));

        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getViewId(getActivity(), "progressBar"));
        // INVISIBLE keeps the bar's space in the layout until signIn shows it.
        progressBar.setVisibility(View.INVISIBLE);

        // lastAccount must be non-null: its first value fills the email field and its second the
        // password field.
        LoginSession accountSession = SdkSession.Holder.INSTANCE.loginSession;
        emailInput.setText(accountSession.lastAccount.first);
        passwordInput.setText(accountSession.lastAccount.second);

        backView.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        resetPasswordView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        modifyPasswordView.setOnClickListener(this);
        signInButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves nothing beyond the base state; the form contents, callback and autoSignIn are not
        // written to outState.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The password starts masked and the box unchecked, so the two agree; checking the box
        // swaps in HideReturnsTransformationMethod, which shows the text in plain form.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordCheckBox.setChecked(false);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                passwordInput.setTransformationMethod(
                        isChecked ? HideReturnsTransformationMethod.getInstance() :
                                PasswordTransformationMethod.getInstance());
            }
        });

        // The adapter receives the same list object the session holds.
        accountHistory = SdkSession.Holder.INSTANCE.loginSession.accountHistory;
        accountPopup = new ListPopupWindow(getActivity());
        historyAdapter = new EmailHistoryAdapter(getActivity());
        historyAdapter.accounts = accountHistory;
        historyAdapter.listener = new OnChildActionListener() {
            @Override
            public void onChildAction(int action, View childView, final int position) {
                // 1: delete the account from history, 4: fill in the selected account
                switch (action) {
                    case 1:
                        new AlertDialog.Builder(getActivity())
                                .setMessage(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_del_account_history_confirm"))
                                .setCancelable(false)
                                .setPositiveButton(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_confirm"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int i) {
                                                // The popup lists history in reverse, so adapter
                                                // position p maps to index size-1-p: with three
                                                // entries, position 0 is index 2 and position 2 is
                                                // index 0.
                                                AccountPair accountPair = accountHistory.get(accountHistory.size() - 1 - position);
                                                CommonUtils.removeAccountHistory(getActivity(),
                                                        SdkSession.Holder.INSTANCE.loginSession.accountHistory,
                                                        accountPair.first);
                                                // TextUtils.equals compares characters, so the
                                                // String email matches the Editable field text by
                                                // content.
                                                if (TextUtils.equals(accountPair.first, emailInput.getText())) {
                                                    // the removed account is the one filled in, clear the fields
                                                    emailInput.setText("");
                                                    passwordInput.setText("");
                                                }

                                                // Re-read from the session after removal and handed
                                                // to the adapter again; an emptied history closes
                                                // the popup instead of leaving an empty list open.
                                                accountHistory = SdkSession.Holder.INSTANCE.loginSession.accountHistory;
                                                historyAdapter.accounts = accountHistory;
                                                if (accountHistory.isEmpty()) {
                                                    accountPopup.dismiss();
                                                } else {
                                                    historyAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        })
                                .setNegativeButton(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_cancel"), null)
                                .create().show();
                        break;

                    case 4:
                        // Uses the same reversed index, fills both fields from the chosen entry
                        // and closes the popup; any action other than 1 or 4 is ignored.
                        AccountPair accountPair = accountHistory.get(accountHistory.size() - 1 - position);
                        emailInput.setText(accountPair.first);
                        passwordInput.setText(accountPair.second);
                        accountPopup.dismiss();
                        break;
                }
            }
        };
        accountPopup.setAdapter(historyAdapter);
        accountPopup.setAnchorView(emailInput);
        // Anchored under the email field and modal, so it takes touch and key input while open.
        accountPopup.setModal(true);

        if (autoSignIn) {
            String email = emailInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // Auto sign-in fires only when the prefilled values pass the same checks as a manual
            // tap; otherwise the form stays open for the user to correct.
            if (CommonUtils.isValidEmail(email) && CommonUtils.isValidPassword(password)) {
                signIn(email, password);
            }
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of back is handled; it returns to the main sign-in screen once
                // per press and consumes the key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    SignInMainFragment.showSignInMain(getActivity(), EmailSignInMainFragment.this, callback);
                    return true;
                }
                return false;
            }
        });
    }
}
