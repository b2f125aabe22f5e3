/*
 * Displays one treaty document in a non-cancelable dialog, opened from the treaty list dialog or
 * from a link in the sign-in consent text. show puts the type both in a field and in the
 * arguments, and onCreate restores it from the arguments when the field is empty. onCreateView
 * then maps the type to a file name, loads that HTML for the session language, and fills the title
 * and the scrolling body.
 */
package com.veldatix.sdk.ui;

import android.animation.Animator;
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
import android.widget.TextView;

import com.veldatix.sdk.R;
import com.veldatix.sdk.common.CommonUtils;
import com.veldatix.sdk.common.SdkSession;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.utils.ResourceUtils;

/**
 * Dialog showing one treaty document, chosen by treatyType and loaded as HTML from the language
 * folder. Back, the back view and confirm all just dismiss, with no callback.
 */
public class TreatyFragment extends BaseDialogFragment implements View.OnClickListener {

	public static String TAG = "TreatyFragment";
	private View backView;
	private TextView titleView;
	private TextView treatyView;
	private Button confirmButton;
	/**
	 * Null until show or newInstance sets it or onCreate restores it; a null type matches no
	 * branch below and yields an empty file name.
	 */
	private TREATY_TYPE treatyType;

	/**
	 * Any earlier treaty dialog under the same tag is replaced, so opening a second treaty closes
	 * the first. treatyType is also kept in the arguments, so a recreated instance restores it.
	 */
	public static void show(Activity activity, TREATY_TYPE type) {
		FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);
		TreatyFragment fragment = new TreatyFragment();
		fragment.treatyType = type;
		Bundle args = new Bundle();
		args.putSerializable("treatyType", type);
		fragment.setArguments(args);
		fragment.setCancelable(false);
		// The same animator is passed for enter and exit, so the dialog animates the same way in
		// both directions.
		fragmentTransaction.setCustomAnimations(R.animator.com_veldatix_animator_fragment_enter,
				R.animator.com_veldatix_animator_fragment_enter);
		fragment.show(fragmentTransaction, TAG);
	}

	/**
	 * Unlike show, sets only the field and not the arguments, so a recreated instance made this
	 * way comes back with a null type.
	 */
	private static TreatyFragment newInstance(TREATY_TYPE type) {
		TreatyFragment treatyFragment = new TreatyFragment();
		treatyFragment.treatyType = type;
		return treatyFragment;
	}

	private void setTreatyType(TREATY_TYPE treatyType) {
		this.treatyType = treatyType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field wins when it is already set; the arguments fill it in only after the framework
		// recreates the fragment through the no-argument constructor.
		if (this.treatyType == null && getArguments() != null) {
			this.treatyType = (TREATY_TYPE) getArguments().getSerializable("treatyType");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view;
		view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_dialog_treaty"), container, false);
		this.backView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
		this.titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
		this.treatyView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_treaty"));
		this.confirmButton = (Button) view.findViewById(ResourceUtils.getViewId(getActivity(), "btn_confirm"));

        // Title and body are both set here, before onViewCreated, so they rely on onCreate having
        // restored treatyType.
        this.titleView.setText(ResourceUtils.getString(getActivity(), getTitleKey()));
        // getTreatyUrl returns the loaded HTML text, not a path, and Html.fromHtml renders it as
        // styled text.
        this.treatyView.setText(Html.fromHtml(getTreatyUrl()));
		this.treatyView.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.backView.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				// Only ACTION_DOWN of the back key is acted on and consumed; the debug log marks
				// each such back press before dismissing.
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					DebugLog.error("TreatyKeyDown");
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
	}

	@Override
	public void onClick(View view) {
		if (view == this.backView) {
			dismiss();
		} else if (view == this.confirmButton) {
			dismiss();
		}
	}

	// Every treaty type currently uses the same title
	private String getTitleKey() {
		TREATY_TYPE type = this.treatyType;
		if (type != TREATY_TYPE.USER_TREATY && type != TREATY_TYPE.PRIVACY_POLICY && type != TREATY_TYPE.PAYMENT_SERVICE
				&& type != TREATY_TYPE.SPECIAL_COMMERCIAL_TRANSACTION) {
			TREATY_TYPE accountProtection = TREATY_TYPE.ACCOUNT_PROTECTION;
		}
		return "com_veldatix_sdk_title_treaty";
	}

	/**
	 * Same type-to-name mapping as getTreatyUrl; an unmatched or null type returns an empty name.
	 */
	private String getTreatyFileName() {
		String fileName = "";
		if (this.treatyType == TREATY_TYPE.USER_TREATY) {
			fileName = "UserTreaty";
		} else if (this.treatyType == TREATY_TYPE.PRIVACY_POLICY) {
			fileName = "PrivacyPolicy";
		} else if (this.treatyType == TREATY_TYPE.PAYMENT_SERVICE) {
			fileName = "PaymentServicesAct";
		} else if (this.treatyType == TREATY_TYPE.SPECIAL_COMMERCIAL_TRANSACTION) {
			fileName = "TheSpecifiedCommercialTransactionAct";
        } else if (this.treatyType == TREATY_TYPE.ACCOUNT_PROTECTION) {
            fileName = "AccountProtection";
        }
		return fileName;
    }

	/**
	 * Example: language "d1" with PAYMENT_SERVICE loads "d1/PaymentServicesAct". With a null type
	 * the path is only the folder, "d1/".
	 */
	private String getTreatyUrl() {
		String urlPart = SdkSession.Holder.INSTANCE.language + "/";
		String fileName = "";
		if (this.treatyType == TREATY_TYPE.USER_TREATY) {
			fileName = "UserTreaty";
		} else if (this.treatyType == TREATY_TYPE.PRIVACY_POLICY) {
			fileName = "PrivacyPolicy";
		} else if (this.treatyType == TREATY_TYPE.PAYMENT_SERVICE) {
			fileName = "PaymentServicesAct";
		} else if (this.treatyType == TREATY_TYPE.SPECIAL_COMMERCIAL_TRANSACTION) {
			fileName = "TheSpecifiedCommercialTransactionAct";
		} else if (this.treatyType == TREATY_TYPE.ACCOUNT_PROTECTION) {
			fileName = "AccountProtection";
		}
		urlPart += fileName;
		// The relative path is language folder plus file name; these names must stay in step with
		// getTreatyFileName and with the names SignInTreatyFragment reads.
		return CommonUtils.loadTreatyHtml(getActivity(), urlPart);
	}

	/**
	 * As an enum it is Serializable, which lets show store it in the arguments Bundle with
	 * putSerializable; package-private, so only classes in this package can open a treaty by type.
	 */
	enum TREATY_TYPE {
		USER_TREATY,
		PRIVACY_POLICY,
		SPECIAL_COMMERCIAL_TRANSACTION,
		PAYMENT_SERVICE,
		ACCOUNT_PROTECTION
	}
}
