/*
 * Shows whether the signed-in account has an email bound and offers a single button to bind one or
 * to unbind it, inside a non-cancelable dialog. onViewCreated wires the listeners and calls
 * loadBindingStatus, which hides the content, shows the spinner and asks AccountManager to query
 * the binding. A successful callback stores the returned SignInResult back into the shared
 * SdkSession and passes it to updateBindingState. That method sets hasBoundEmail, which onClick
 * later reads to choose between unbinding here and opening BindEmailFragment. A successful unbind
 * runs loadBindingStatus again, so the screen is redrawn from a fresh query.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.account.AccountManager;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.common.SignInResult;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

public class BindEmailMainFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Tag that launch uses to find and replace an instance already in the fragment manager.
     */
    public static String FRAGMENT_TAG = "BindEmailMainFragment";

    private View backView;
    private TextView titleView;
    private View bindingContentView;
    private TextView bindingStatusView;
    private Button actionButton;
    private ProgressBar progressBar;

    /**
     * Written only by updateBindingState and read by onClick; it stays false until the first
     * successful query, so a tap before then opens the bind screen.
     */
    boolean hasBoundEmail;
    /**
     * Email text shown in red when bound; a null result leaves it at its previous value.
     */
    String bindingEmail;

    private static BindEmailMainFragment newInstance() {
        BindEmailMainFragment fragment = new BindEmailMainFragment();
        return fragment;
    }

    /**
     * Builds one transaction that removes any existing dialog with the same tag, records a
     * back-stack entry, dismisses the calling dialog and then shows the new one, so only one of
     * these SDK dialogs is visible at a time.
     */
    public static void launch(Activity activity, DialogFragment fromFragment) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Remove the same dialog if it is already there.
        Fragment existingFragment = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existingFragment != null) {
            transaction.remove(existingFragment);
        }
        transaction.addToBackStack(null);

        // Create and show the dialog.
        BindEmailMainFragment newFragment = BindEmailMainFragment.newInstance();
        // Back presses and outside touches do not close this dialog; it closes only through the
        // back view in onClick.
        newFragment.setCancelable(false);

        // dismiss previous dialog
        if (fromFragment != null) {
            fromFragment.dismiss();
        }
        newFragment.show(transaction, FRAGMENT_TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Layout and view ids are resolved by resource name at runtime; a name missing from the
        // layout makes findViewById return null for that field.
        int layoutId = ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_bind_email_main");
        View rootView = inflater.inflate(layoutId, container, false);
        backView = rootView.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
        bindingContentView = rootView.findViewById(ResourceUtils.getViewId(getActivity(), "content_binding"));
        bindingStatusView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "tv_binding_status"));
        actionButton = (Button) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "btn_opt"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "progressBar"));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_email_binding"));
        backView.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        // Runs only after the views are bound, because it changes the visibility of progressBar
        // and bindingContentView straight away.
        loadBindingStatus();
    }

    final void loadBindingStatus() {
        hideBindingContent();
        showProgress();

        // The query starts from the sign-in result currently held in the session, and the callback
        // replaces that result with the one returned.
        SignInResult signInResult = SdkSession.Holder.INSTANCE.account.signInResult;
        OperateCallback operateCallback = new OperateCallback() {
            @Override
            public final void onFailure(String message) {
                // Once the fragment has left its activity, the callback does nothing, because
                // getActivity and the views are no longer usable.
                if (!isAdded()) {
                    return;
                }
                showToast(message);
                // On failure both the content and the spinner stay hidden, so the toast is the
                // only feedback.
                hideBindingContent();
                hideProgress();
            }

            private void handleResult(SignInResult result) {
                hideProgress();
                showBindingContent();
                // Keeps the session's sign-in result in step with the binding state that is shown,
                // so other code reading SdkSession sees the refreshed value.
                SdkSession.Holder.INSTANCE.account.signInResult = result;
                updateBindingState(result);
            }

            @Override
            public final void onSuccess(Object result) {
                if (!isAdded()) {
                    return;
                }
                handleResult((SignInResult) result);
            }
        };

        AccountManager.InstanceHolder.instance.queryBindingEmail(getActivity(), signInResult, operateCallback);
    }

    private void updateBindingState(SignInResult result) {
        // Reset first so that a null result always shows the unbound branch.
        hasBoundEmail = false;
        if (result != null) {
            hasBoundEmail = result.isHasBoundEmail();
            bindingEmail = result.getBindingEmail();
        }

        // hasBoundEmail can only be true when result was non-null, so reading result.accountType
        // further down is guarded by this branch.
        if (hasBoundEmail) {
            // Show Unbind Button
            actionButton.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_unbind_email"));
            actionButton.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "com_veldatix_sdk_bg_rc_gradient_red"));

            SpannableStringBuilder text = new SpannableStringBuilder();
            String tip = ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_email_bound");
            text.append(tip).append("\n");
            int color = Color.parseColor("#FF3F56");
            SpannableString span = new SpannableString(bindingEmail);
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            text.append(span);

            bindingStatusView.setText(text);

            // 如果当前账号是电子邮箱账号，则不能进行解绑操作
            if (result.accountType == SignInResult.TYPE_ACCOUNT.EMAIL) {
                // INVISIBLE keeps the button's space in the layout, so the status text does not
                // shift.
                actionButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Show Bind Button
            String tip = ResourceUtils.getString(getActivity(), "com_veldatix_sdk_text_email_unbound");
            bindingStatusView.setText(tip);
            actionButton.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_bind_email"));
            actionButton.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "com_veldatix_sdk_bg_rc_gradient_green"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            dismiss();
        } else if (v == actionButton) {
            // Acts on the state from the last successful load, not on a new query.
            if (hasBoundEmail) {
                unbindEmail();
            } else {
                openBindEmail();
            }
        }
    }

    private void openBindEmail() {
        // BindEmailFragment.launch is given this dialog as the one to dismiss.
        BindEmailFragment.launch(getActivity(), this);
    }

    private void unbindEmail() {
        AccountManager.InstanceHolder.instance.unbindEmail(new OperateCallback() {
            // Keeps a reference to the outer fragment for use in the callback methods.
            final BindEmailMainFragment fragment = BindEmailMainFragment.this;

            private void refreshAfterUnbind() {
                String toast = ResourceUtils.getString(fragment.getActivity(), "com_veldatix_sdk_toast_unbind_email_success");
                fragment.showToast(toast);
                // Loads the status again instead of changing the flags locally, so the button, the
                // text and the session's SignInResult all come from the new query.
                fragment.loadBindingStatus();
            }

            @Override
            public final void onFailure(String message) {
                fragment.showToast(message);
            }

            @Override
            public final void onSuccess(Object data) {
                refreshAfterUnbind();
            }
        });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showBindingContent() {
        bindingContentView.setVisibility(View.VISIBLE);
    }

    private void hideBindingContent() {
        bindingContentView.setVisibility(View.GONE);
    }

}
