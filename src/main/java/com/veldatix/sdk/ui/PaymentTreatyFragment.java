/*
 * Shows the payment terms as scrollable HTML in a non-cancelable dialog and reports acceptance
 * through a FragmentCloseCallback. show passes the callback straight to the new instance.
 * onCreateView looks up the layout and views by resource name through ResourceUtils and wires the
 * buttons, and onViewCreated loads the terms text and handles the back key. Agreeing calls onClose
 * and dismisses; disagreeing swaps the terms panel for a second panel whose confirm button, like
 * the back view and back key, only dismisses.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.interfaces.FragmentCloseCallback;
import com.veldatix.sdk.interfaces.SignInCallback;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * 支付协议的fragment
 */

public class PaymentTreatyFragment extends BaseSignInFragment implements View.OnClickListener {

    // tag used to find an existing instance of this fragment
    public final static String TAG = "SignInTreatyFragment";

    private View backView;
    private TextView titleView;
    private RelativeLayout mainContent;
    private Button agreeButton;
    private RelativeLayout disagreedContent;
    private Button disagreeButton;
    private Button confirmButton;

    private SignInCallback signInCallback;

    private TextView treatyText;

    private FragmentCloseCallback closeCallback;

    private FragmentCloseCallback getCloseCallback() {
        return closeCallback;
    }

    /**
     * Unlike the reply and notice dialogs, no earlier dialog is dismissed here; an existing one
     * under TAG is removed in the same back-stacked transaction.
     */
    public static void show(Activity activity, FragmentCloseCallback closeCallback) {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        Fragment oldFragment = activity.getFragmentManager().findFragmentByTag(TAG);
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment);
        }
        fragmentTransaction.addToBackStack(null);

        PaymentTreatyFragment fragment = newInstance(closeCallback);
        fragment.setCancelable(false);
        fragment.show(fragmentTransaction, TAG);
    }

    private void setCloseCallback(FragmentCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * The close callback lives only in a field, not in the arguments, so an instance the system
     * recreates has none; onClick checks for null.
     */
    private static PaymentTreatyFragment newInstance(FragmentCloseCallback closeCallback) {
        PaymentTreatyFragment fragment = new PaymentTreatyFragment();
        fragment.setCloseCallback(closeCallback);
        return fragment;
    }

    /**
     * Keeps the sign-in callback passed in through the BaseSignInFragment contract.
     */
    @Override
    public void setCallback(SignInCallback callback) {
        this.signInCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Agreeing is the only path that calls onClose; every other exit dismisses without it.
        if (v == agreeButton) {
            if (closeCallback != null) {
                closeCallback.onClose();
            }
            dismiss();
        } else if (v == disagreeButton) {
            // INVISIBLE keeps the terms panel's space in the layout while the disagreed panel
            // becomes visible.
            mainContent.setVisibility(View.INVISIBLE);
            disagreedContent.setVisibility(View.VISIBLE);
        } else if (v == confirmButton || v == backView) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Layout, view and string ids are resolved by name at run time through ResourceUtils
        // rather than from generated R fields.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),"com_veldatix_sdk_payment_treaty"), container, false);
        titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(),"tv_title"));
        backView = view.findViewById(ResourceUtils.getViewId(getActivity(),"view_back"));
        mainContent = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(getActivity(),"content_main"));
        treatyText = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(),"tv_treaty"));
        agreeButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(),"btn_agreed"));
        disagreedContent = (RelativeLayout) view.findViewById(ResourceUtils.getViewId(getActivity(),"content_disagreed"));
        disagreeButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(),"btn_disagreed"));
        confirmButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(),"btn_confirm"));

        backView.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(ResourceUtils.getStringId(getActivity(),"com_veldatix_sdk_title_payment_treaty"));
        // The treaty text is "PaymentTreaty" in the deviceId folder, as the sign-in terms, rendered as HTML.
        treatyText.setText(Html.fromHtml(CommonUtils.loadTreatyHtml(getActivity(), SdkSession.Holder.INSTANCE.language + "/PaymentTreaty")));

        // The terms, loaded from the session language joined with "/PaymentTreaty" (e.g. "en"
        // gives "en/PaymentTreaty") and parsed as HTML, scroll inside the TextView itself.
        treatyText.setMovementMethod(ScrollingMovementMethod.getInstance());

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key down only and consumes the event; the back key dismisses without
                // calling onClose.
                boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && keyDown) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }
}
