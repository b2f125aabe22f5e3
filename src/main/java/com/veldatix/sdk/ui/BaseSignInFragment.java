/*
 * Base for the sign-in dialogs. It adds sign-in type constants, a password visibility toggle, a
 * tip dialog and private navigation helpers that swap this dialog for another fragment. It also
 * overrides the parent's toast and three of its treaty dialogs with versions built inline. Each
 * navigation helper follows one sequence: begin a transaction, remove any fragment already under
 * the target tag, add to the back stack, create the target, mark it non-cancelable, hand it the
 * SignInCallback, dismiss this dialog, then show the target with the transaction. Subclasses must
 * supply setCallback.
 */
package com.veldatix.sdk.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

public abstract class BaseSignInFragment extends BaseDialogFragment {
    /**
     * 游客登录
     */
    public static final String TYPE_VISITOR = "visitor";

    /**
     * Google登录
     */
    public static final String TYPE_GOOGLE = "google";

    /**
     * FaceBook登录
     */
    public static final String TYPE_FACEBOOK = "facebook";

    /**
     * 邮箱登录
     */
    public static final String TYPE_EMAIL = "email";

    /**
     * 密码是否可见
     */
    private Boolean passwordVisible = true;

    /**
     * 显示小贴士
     *
     */
    private void showTipDialog(String content) {


        // Builds a standalone tip dialog from the com_veldatix_sdk_tip layout. The title feature
        // request and CommonUtils.applyDialogStyle both run before setContentView.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        CommonUtils.applyDialogStyle(dialog);
        dialog.setContentView(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_tip"));

        Button button = (Button) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "btn_tip"));
        TextView tv1 = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "tv_tip_content"));
        TextView tv2 = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "tv_tip_time"));
        tv1.setText(content);

        // Lets the tip text scroll inside its view when it is longer than the space available.
        tv1.setMovementMethod(ScrollingMovementMethod.getInstance());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarding on isShowing keeps a second tap from dismissing a dialog that is
                // already gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 切换密码可见性
     *
     * @param et  密码框
     * @param ivPasswordSwitcher 开关
     */
    private void togglePasswordVisibility(EditText et, ImageView ivPasswordSwitcher) {
        // 密码不可见
        if (!passwordVisible) {
            // passwordVisible starts true, so the first call masks the text, shows the see icon
            // and flips the flag to false; the next call shows plain text with the hide icon.
            // After each swap the cursor is put back at the end of the text so typing continues
            // where it left off.
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            et.setSelection(et.getText().toString().length());
            ivPasswordSwitcher.setImageResource(ResourceUtils
                    .getDrawableId(getActivity(),
                            "com_veldatix_sdk_password_hide"));
        } else {
            // Masking branch: the text is hidden and the icon offers to reveal it.
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            et.setSelection(et.getText().toString().length());
            ivPasswordSwitcher.setImageResource(ResourceUtils
                    .getDrawableId(getActivity(),
                            "com_veldatix_sdk_password_see"));
        }
        // The flag is flipped only after the views are updated, so it always names the mode the
        // next call will leave.
        passwordVisible = !passwordVisible;
    }

    /**
     * 显示邮箱注册界面
     */
    private void showEmailRegister(SignInCallback callback) {
        // Removing a fragment already under the tag keeps a single EmailRegisterFragment.
        // addToBackStack(null) lets the back key pop this transaction.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        Fragment prev = getActivity().getFragmentManager().findFragmentByTag("EmailRegisterFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The callback reaches the new dialog through its field rather than through a Bundle.
        EmailRegisterFragment dialogFragment = EmailRegisterFragment.newInstance();
        dialogFragment.setCancelable(false);
        dialogFragment.callback =callback;
        // This dialog is dismissed first. show() then both adds the target and commits the
        // transaction.
        this.dismiss();
        dialogFragment.show(ft, "EmailRegisterFragment");
    }
    /**
     * 显示修改密码界面
     */
    private void showModifyPassword(SignInCallback callback) {
        // Same swap sequence as showEmailRegister, targeting ModifyPasswordFragment under its
        // literal tag.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        Fragment prev = getActivity().getFragmentManager().findFragmentByTag("ModifyPasswordFragment");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ModifyPasswordFragment dialogFragment = ModifyPasswordFragment.newInstance();
        dialogFragment.setCancelable(false);
        dialogFragment.callback =callback;
        this.dismiss();
        dialogFragment.show(ft, "ModifyPasswordFragment");
    }

    /**
     * 显示邮箱注册找回密码
     */
    private void showResetPassword(SignInCallback callback) {
        // Same sequence, using ResetPasswordFragment.TAG for both the lookup and show, so the
        // removal finds whatever an earlier call added.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        Fragment prev = getActivity().getFragmentManager().findFragmentByTag(ResetPasswordFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ResetPasswordFragment dialogFragment = ResetPasswordFragment.newInstance();
        dialogFragment.setCancelable(false);
        dialogFragment.callback =callback;
          this.dismiss();
        dialogFragment.show(ft, ResetPasswordFragment.TAG);
    }

    /**
     * 显示登录主界面
     */
    private void showSignInMain(SignInCallback callback) {
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        Fragment prev = getActivity().getFragmentManager().findFragmentByTag(SignInMainFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The instance comes from SignInMainFragment.showEmailRegister with the callback, and the
        // callback field is set again below as in the other helpers.
        SignInMainFragment dialogFragment = SignInMainFragment.showEmailRegister(callback);
        dialogFragment.setCancelable(false);
        dialogFragment.callback =callback;
        this.dismiss();
        dialogFragment.show(ft, SignInMainFragment.TAG);
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public abstract void setCallback(SignInCallback callback);

    /**
     * Replaces the parent's version. It uses the same treaty layout and data usage HTML, but the
     * title comes from the com_veldatix_sdk_user_data_title string.
     */
    @Override
    public void showDataUsageTreatyDialog() {
        final Dialog dialog = new Dialog(getActivity()){
        };
        Window window = dialog.getWindow();
        // The feature request precedes setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_treaty"));
        Button button = (Button) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "btn_close"));
        TextView titleTv = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "title"));
        TextView contentTv = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "content"));
        titleTv.setText(ResourceUtils.getStringByName(getActivity(), "com_veldatix_sdk_user_data_title"));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The scrolling movement method is set before the HTML body; either order gives a
        // scrollable TextView.
        contentTv.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), "VELDATIXDataUsageTreaty")));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The window is widened to the screen width with the height wrapping the content, as in
        // the parent's treaty dialog.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        // 将属性设置给窗体

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Replaces the parent's version. It applies CommonUtils.applyDialogStyle before the content,
     * takes its title from the title_user string and uses the personal privacy HTML as the body.
     */
    @Override
    public void showPersonalPrivacyTreatyDialog() {
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        CommonUtils.applyDialogStyle(dialog);
        dialog.setContentView(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_treaty"));
        Button button = (Button) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "btn_close"));
        TextView titleTv = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "title"));
        TextView contentTv = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "content"));
        // The title string is looked up by name, so renaming the resource changes what is shown
        // here.
        titleTv.setText(ResourceUtils.getStringByName(getActivity(), "title_user"));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), "VeldaTixPersonalPrivacyTreaty")));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The window is sized to full width with wrap-content height before it is shown.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        // 将属性设置给窗体

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Tries msg as a string resource name and falls back to msg itself when the lookup returns
     * empty text.
     */
    @Override
    public void showToast(String msg) {
        String str = ResourceUtils.getStringByName(getActivity(), msg);
        String toast = msg;
        if (!TextUtils.isEmpty(str)) {
            toast = str;
        }
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces the parent's version with a shorter one. It is styled through
     * CommonUtils.applyDialogStyle, only the content view is filled (with the user treaty HTML),
     * and the window keeps its default size.
     */
    @Override
    public void showUserTreatyDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        CommonUtils.applyDialogStyle(dialog);
        dialog.setContentView(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_treaty"));
        Button button = (Button) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "btn_close"));
        ((TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "content")))
                .setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), "VeldaTixUserTreaty")));
        // The close button dismisses the dialog only while it is showing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
