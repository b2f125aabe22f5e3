/*
 * Shows a non-cancelable list dialog with five treaty entries. Tapping an entry opens
 * TreatyFragment for the matching type on top of the list, while the back view and the hardware
 * back key dismiss the list. onCreateView fills the view fields, and onClick compares the clicked
 * view against them by identity to choose the type.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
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

import com.veldatix.sdk.utils.ResourceUtils;

public class TreatyMainFragment extends BaseDialogFragment implements View.OnClickListener {

	public static String TAG = "TreatyMainFragment";
	private View backView;
	private TextView titleView;
	private View userTreatyView;
	private View privacyPolicyView;
	private View paymentServicesView;
	private View specifiedCommercialView;
	private View accountProtectionView;

	/**
	 * Obtain a new instance of TreatyMainFragment
	 *
	 * @return TreatyMainFragment
	 */
	private static TreatyMainFragment newInstance() {
		return new TreatyMainFragment();
	}

	/**
	 * Show the TreatyMainFragment
	 *
	 * @param activity activity hosting the dialog
	 */
	public static void show(Activity activity) {
		// Any list dialog already under TAG is removed in the same transaction so it is not
		// stacked twice, and the transaction goes on the back stack.
		FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
		Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);
		TreatyMainFragment fragment = new TreatyMainFragment();
		// Back is not left to the framework; the key listener set in onViewCreated dismisses on
		// back instead.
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
		// Views are found by resource name at run time, so each name must exist in the packaged
		// layout, or the setOnClickListener calls below hit a null view.
		view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_treaty_main"), container, false);
		this.backView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
		this.titleView = (TextView) view.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
		this.userTreatyView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_user_treaty"));
		this.privacyPolicyView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_privacy_policy"));
		this.paymentServicesView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_payment_services_act"));
		this.specifiedCommercialView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_specified_commercial_transaction_act"));
		this.accountProtectionView = view.findViewById(ResourceUtils.getViewId(getActivity(), "view_account_protection"));
		this.titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_service_policy"));
		this.backView.setOnClickListener(this);
		this.userTreatyView.setOnClickListener(this);
		this.privacyPolicyView.setOnClickListener(this);
		this.paymentServicesView.setOnClickListener(this);
		this.specifiedCommercialView.setOnClickListener(this);
		this.accountProtectionView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Consumes only the back key's ACTION_DOWN and dismisses; other keys return false and pass
		// through.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Each entry maps to one TREATY_TYPE. TreatyFragment.show removes any treaty dialog
		// already open under its tag, so only the newest treaty stays shown above this list.
		if (view == this.backView) {
			dismiss();
		} else if (view == this.userTreatyView) {
			TreatyFragment.show(getActivity(), TreatyFragment.TREATY_TYPE.USER_TREATY);
		} else if (view == this.privacyPolicyView) {
			TreatyFragment.show(getActivity(), TreatyFragment.TREATY_TYPE.PRIVACY_POLICY);
		} else if (view == this.paymentServicesView) {
			TreatyFragment.show(getActivity(), TreatyFragment.TREATY_TYPE.PAYMENT_SERVICE);
		} else if (view == this.specifiedCommercialView) {
			TreatyFragment.show(getActivity(), TreatyFragment.TREATY_TYPE.SPECIAL_COMMERCIAL_TRANSACTION);
		} else if (view == this.accountProtectionView) {
			TreatyFragment.show(getActivity(), TreatyFragment.TREATY_TYPE.ACCOUNT_PROTECTION);
		}
	}
}
