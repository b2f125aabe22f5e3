/*
 * Builds the user centre as a non-cancelable dialog fragment and fills it in two steps:
 * onCreateView looks up every entry and makes this fragment their click listener, then
 * onViewCreated shows the version and nickname from the shared SdkSession and asks AccountManager
 * for the bound e-mail. The answer sets hasBoundEmail, which onClick later reads to pick between
 * the change-binding and bind-email screens. onClick compares the clicked view with the stored
 * fields to choose one SDK call per entry. ThirdPartyBinding carries the Google or Facebook choice
 * through a bind, so a conflict can be retried with the same provider after the user confirms.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatix.sdk.R;
import com.veldatix.sdk.VeldaTixSDK;
import com.veldatix.sdk.account.AccountBindManager;
import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.account.FacebookAccount;
import com.veldatix.sdk.account.GoogleSignInHelper;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.AccountBindingCallback;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.interfaces.SignOutCallback;
import com.veldatix.sdk.interfaces.UnbindingCallback;
import com.veldatix.sdk.interfaces.YGInterfaceManager;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * The user centre: the signed-in user, the SDK's version and the bound e-mail. Its entries bind or
 * change the e-mail, open the binding's screen (from the e-mail itself), change the password,
 * switch the account (each in place of this dialog), and open customer service (in place of it),
 * the notice board and the FAQ (over it). It binds a Google or a Facebook account to the user, and
 * unbinds them.
 */
public class ProfileFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Used both to find an earlier profile in the fragment manager and to tag the new one, so at
     * most one instance is reached by this tag.
     */
    public static final String TAG = "ProfileFragment";

    private View customerServiceView;
    private View noticeBoardView;
    private View faqView;
    private TextView userNameView;
    private TextView versionView;
    private View switchAccountView;
    private View emailBindingView;
    private TextView emailBindingLabel;
    private TextView bindingEmailView;
    private View modifyPasswordView;
    private View bindGoogleView;
    private View bindFacebookView;
    private View unbindThirdPartyView;
    /** Whether the user has an e-mail bound, as last loaded. */
    boolean hasBoundEmail;

    /**
     * from may be null. When it is given, it is dismissed before the profile shows.
     */
    public static void showProfile(Activity activity, DialogFragment from) {
        // The earlier instance is removed in the same transaction that shows the new one, so no
        // gap exists in which neither or both are present.
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // The dialog goes on the back stack, so dismissing it pops this transaction.
        ft.addToBackStack(null);
        ProfileFragment fragment = new ProfileFragment();
        // A non-cancelable dialog ignores Back and outside touches; the key listener set in
        // onViewCreated is what lets Back still close it.
        fragment.setCancelable(false);
        // The caller's dialog is dismissed before show() commits, so this profile takes its place
        // rather than stacking over it.
        if (from != null) {
            from.dismiss();
        }
        fragment.show(ft, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The result of super is not used; the layout below is the fragment's only view.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.com_veldatix_sdk_profile, container, false);
        customerServiceView = view.findViewById(R.id.view_customer_service);
        noticeBoardView = view.findViewById(R.id.view_notice_board);
        faqView = view.findViewById(R.id.view_faq);
        customerServiceView.setOnClickListener(this);
        noticeBoardView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        versionView = (TextView) view.findViewById(R.id.tv_version);
        switchAccountView = view.findViewById(R.id.tv_switch_account);
        emailBindingView = view.findViewById(R.id.view_email_binding);
        emailBindingLabel = (TextView) view.findViewById(R.id.tv_email_binding);
        bindingEmailView = (TextView) view.findViewById(R.id.tv_binding_email);
        modifyPasswordView = view.findViewById(R.id.view_modify_password);
        switchAccountView.setOnClickListener(this);
        emailBindingView.setOnClickListener(this);
        modifyPasswordView.setOnClickListener(this);
        bindingEmailView.setOnClickListener(this);
        // These three entries are resolved by resource name at run time rather than through R
        // constants like the entries above.
        bindGoogleView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_bind_google"));
        bindFacebookView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_bind_facebook"));
        unbindThirdPartyView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_unbind_third_party"));
        bindGoogleView.setOnClickListener(this);
        bindFacebookView.setOnClickListener(this);
        unbindThirdPartyView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back closes the user centre.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the down event acts; otherwise the up event of the same press would reach a
                // dialog that is already closing.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // The version is set before the user check, so it shows even when no one is signed in.
        versionView.setText(SdkSession.Holder.INSTANCE.sdkVersion);
        SignInResult user = SdkSession.Holder.INSTANCE.loginSession.signInResult;
        // With no signed-in user the name and e-mail keep their layout text and hasBoundEmail
        // stays false, so the e-mail entry opens the bind-email screen.
        if (user == null) {
            return;
        }
        userNameView.setText(user.getNickname());
        // The bound e-mail comes from the server, into the session's user.
        AccountManager.InstanceHolder.instance.queryBindingEmail(getActivity(), user,
                new OperateCallback<SignInResult>() {
                    @Override
                    public void onSuccess(SignInResult result) {
                        // The reply can arrive after the dialog is gone; getString and the views
                        // must not be touched once the fragment is detached.
                        if (!isAdded()) {
                            return;
                        }
                        // Stored for onClick; until this reply arrives it stays false.
                        hasBoundEmail = result.isHasBoundEmail();
                        emailBindingLabel.setText(hasBoundEmail ? R.string.com_veldatix_sdk_email_switch_binding
                                : R.string.com_veldatix_sdk_email_binding);
                        bindingEmailView.setText(hasBoundEmail ? result.getBindingEmail()
                                : getString(R.string.com_veldatix_sdk_text_profile_email_binding_hint));
                    }

                    @Override
                    public void onFailure(String message) {
                        if (isAdded()) {
                            showToast(message);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each branch compares identity with a view stored in onCreateView, so an entry not stored
        // there is ignored.
        if (v == customerServiceView) {
            CustomerServiceMainFragment.launch(getActivity(), this);
        } else if (v == noticeBoardView) {
            NoticeBoardFragment.show(getActivity(), null);
        } else if (v == faqView) {
            FAQFragment.showFaq(getActivity(), null);
        } else if (v == emailBindingView) {
            // Uses the value from the last query; a click before the reply treats the user as
            // unbound.
            if (hasBoundEmail) {
                ProfileChangeBindingFragment.show(getActivity(), this);
            } else {
                ProfileBindEmailFragment.open(getActivity(), this);
            }
        } else if (v == bindingEmailView) {
            // The binding's own screen, where a bound e-mail is unbound.
            BindEmailMainFragment.launch(getActivity(), this);
        } else if (v == modifyPasswordView) {
            // A changed password signs in again, as the game's sign-in did.
            ModifyPasswordFragment.open(this, YGInterfaceManager.getInstance().signInCallback);
        } else if (v == bindGoogleView) {
            // true marks Google, so onBind can repeat the same provider's bind.
            GoogleSignInHelper.getInstance().bindAccount(getActivity(), new ThirdPartyBinding(true));
        } else if (v == bindFacebookView) {
            // false marks Facebook for the same reason.
            FacebookAccount.getInstance().startBinding(getActivity(), new ThirdPartyBinding(false));
        } else if (v == unbindThirdPartyView) {
            AccountBindManager.AccountBindManagerHolder.instance.unbind(new UnbindingCallback() {
                @Override
                public void onSuccess() {
                    showToast("com_veldatix_sdk_toast_unbind_third_party_success");
                }

                @Override
                public void onFailure(String errorMsg) {
                    showToast(errorMsg);
                }
            });
        } else if (v == switchAccountView) {
            // Captured now, because the sign-out answer may come after this dialog is dismissed,
            // when getActivity may no longer return it.
            final Activity activity = getActivity();
            VeldaTixSDK.getInstance().signOut(activity, new SignOutCallback() {
                @Override
                public void onSuccess(int signCode) {
                    // The game hears of the switch through its sign-out listener.
                    SignOutCallback game = YGInterfaceManager.getInstance().signOutCallback;
                    if (game != null) {
                        // SWITCH_ACCOUNT lets the game's listener, such as MainActivity's, skip
                        // starting its own sign-in, since one is shown just below.
                        game.onSuccess(SignOutCallback.SWITCH_ACCOUNT);
                    }
                    // Passing this as the dialog to dismiss replaces the profile with the sign-in
                    // screen.
                    SignInMainFragment.showSignInMain(activity, ProfileFragment.this,
                            YGInterfaceManager.getInstance().signInCallback);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * The outcome of binding a Google (or a Facebook) account. One bound to another account is bound
     * to this one instead once the user agrees, by binding it again.
     */
    private final class ThirdPartyBinding implements AccountBindingCallback {
        /**
         * Chooses which provider a confirmed rebind goes back to.
         */
        private final boolean google;

        ThirdPartyBinding(boolean google) {
            this.google = google;
        }

        @Override
        public void onBind() {
            // Confirming runs the same bind again with this same callback, so a second conflict
            // raises this dialog again and success or failure reach the methods below.
            new AlertDialog.Builder(getActivity())
                    .setMessage(ResourceUtils.getStringByName(getActivity(), "com_veldatix_sdk_text_force_bind_confirm"))
                    .setPositiveButton(ResourceUtils.getStringByName(getActivity(), "com_veldatix_sdk_confirm"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (google) {
                                        GoogleSignInHelper.getInstance().bindAccount(getActivity(), ThirdPartyBinding.this);
                                    } else {
                                        FacebookAccount.getInstance().startBinding(getActivity(), ThirdPartyBinding.this);
                                    }
                                }
                            })
                    .setNegativeButton(ResourceUtils.getStringByName(getActivity(), "com_veldatix_sdk_cancel"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The next bind asks again rather than moving the account.
                                    SdkSession.Holder.INSTANCE.loginSession.forceBind = 0;
                                }
                            })
                    .show();
        }

        @Override
        public void onSuccess() {
            // Reports through this fragment's showToast, as the unbind path does.
            showToast("com_veldatix_sdk_toast_bind_third_party_success");
        }

        @Override
        public void onFailure(String errorMsg) {
            showToast(errorMsg);
        }
    }
}
