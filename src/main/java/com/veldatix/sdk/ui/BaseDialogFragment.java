/*
 * Shared base for the SDK's dialog fragments. In onCreate it fixes the dialog theme and makes the
 * dialog non-cancelable, and in onCreateView it strips the title and background from the dialog
 * window. It also gives subclasses name-based resource lookups, a toast helper, keyboard hiding
 * and a show that tolerates state loss. The five treaty methods all delegate to showTreatyDialog,
 * which builds a separate plain Dialog from the treaty layout, takes its title from a string
 * resource and its body from HTML loaded by CommonUtils, and stretches it to full width. Every
 * helper reads getActivity(), so the fragment must be attached when they are called.
 */
package com.veldatix.sdk.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.utils.ResourceUtils;

@Keep
public abstract class BaseDialogFragment extends DialogFragment {


    /**
     * Bit mask over the lowest four bits, so value & MASK_POSITION lies in 0 to 15; for example
     * 0x00120005 & MASK_POSITION gives 5.
     */
    public static final int MASK_POSITION = 0x0000000F;

    /**
     * Bit mask over bits 16 to 23, so (value & MASK_PREFIX) >> 16 lies in 0 to 255; for example
     * 0x00120005 gives 0x12.
     */
    public static final int MASK_PREFIX = 0x00FF0000;


    /**
     * 隐藏键盘
     *
     * @param windowToken
     */
    protected void hideSoftInput(IBinder windowToken) {
        // A null token means the view has no window, and the method then does nothing.
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     *
     * 显示小贴士
     *
     * @param content
     */
    public void showToast(String content) {
        // Null content shows no toast at all.
        if (content == null) {
            return;
        }
        // The text is first tried as a string resource name, and an empty lookup result falls back
        // to the text itself. A resource key therefore shows its localized value, while a message
        // from the server is shown verbatim.
        String str = ResourceUtils.getStringByName(getActivity(), content);
        String toast = content;
        if (!TextUtils.isEmpty(str)) {
            toast = str;
        }
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run here, before onCreateDialog builds the dialog, or the theme is not
        // applied. setCancelable(false) stops both the back key and an outside touch from closing
        // the dialog.
        super.onCreate(savedInstanceState);
        /**
         * 设置自定义主题
         */
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        /**
         * 点击空白处 对话框不关闭
         */
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        /**
         * 去掉背景和标题
         */
        if (getDialog() != null && getDialog().getWindow()!=null) {
            // Window features must be requested before content is set on the window, which happens
            // after onCreateView returns. The transparent background lets the subclass layout draw
            // its own frame.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The framework's default here returns null, so subclasses inflate their own view and call
        // this only for the window setup above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void showAllowingStateLoss(FragmentTransaction ft,String tag) {
        // commitAllowingStateLoss avoids the IllegalStateException that commit() throws after the
        // activity has saved its state. The dialog still appears because DialogFragment shows it
        // once the fragment starts. The transaction is committed here, so callers must pass a
        // fresh one.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 显示用戶协议
     */
    public void showUserTreatyDialog() {
        showTreatyDialog("com_veldatix_sdk_dialog_title_user_treaty",
                "VeldaTixUserTreaty");

    }

    /**
     * 显示个人隐私协议
     */
    public void showPersonalPrivacyTreatyDialog() {
        showTreatyDialog("com_veldatix_sdk_dialog_title_personal_privacy_treaty",
                "VeldaTixPersonalPrivacyTreaty");
    }

    /**
     * 显示支付服务法
     */
    public void showPaymentServicesActDialog() {
        showTreatyDialog("com_veldatix_sdk_dialog_title_payment_services_act",
                "VELDATIXPaymentServicesAct");
    }

    /**
     * 显示特定商业交易法
     */
    public void showTheSpecifiedCommercialTransactionActDialog() {
        showTreatyDialog("com_veldatix_sdk_dialog_title_the_specified_commercial_transaction_act",
                "VELDATIXTheSpecifiedCommercialTransactionAct");

    }


    /**
     * 显示数据使用协议
     */
    public void showDataUsageTreatyDialog() {
        showTreatyDialog("com_veldatix_sdk_dialog_title_data_usage_treaty",
                "VELDATIXDataUsageTreaty");

    }

    /**
     * 显示协议对话框，标题和内容按名称加载
     */
    private void showTreatyDialog(String titleStringName,
                                  String treatyContentAssetsName) {
        // A plain Dialog, not a fragment, so the fragment manager neither tracks it nor recreates
        // it after a configuration change.
        final Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();
        // Must come before setContentView; Android throws if a feature is requested after content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_treaty"));

        Button button = (Button) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "btn_close"));
        TextView titleTv = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "title"));
        TextView contentTv = (TextView) dialog.findViewById(ResourceUtils
                .getWidgetId(getActivity(), "content"));
        titleTv.setText(ResourceUtils.getStringByName(getActivity(),
                titleStringName));
        // The asset name goes to CommonUtils.loadTreatyHtml, and the returned HTML is rendered as
        // styled text. The scrolling movement method lets long treaty text scroll inside the
        // TextView.
        contentTv.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(
                getActivity(), treatyContentAssetsName)));
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The window attributes are copied, set to full screen width with the height wrapping the
        // content, and written back before show().
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        // 将属性设置给窗体

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        dialog.show();
    }

    public String getResString(String name) {
        // These lookups resolve names against the attached activity's resources, so getActivity()
        // must be non-null.
        return ResourceUtils.getStringByName(getActivity(), name);
    }

    public int getLayoutId(String layout) {
        return ResourceUtils.getLayoutId(getActivity(), layout);
    }


    public int getWidgetId(String id) {
        return ResourceUtils.getWidgetId(getActivity(), id);
    }

}
