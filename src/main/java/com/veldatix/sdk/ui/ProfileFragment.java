package com.veldatix.sdk.ui;

import android.app.Activity;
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

import com.veldatix.sdk.R;

/**
 * The user centre. Its entries open customer service (in place of this dialog), the notice board
 * and the FAQ (over it).
 */
public class ProfileFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "ProfileFragment";

    private View customerServiceView;
    private View noticeBoardView;
    private View faqView;

    /**
     * from may be null. When it is given, it is dismissed before the profile shows.
     */
    public static void showProfile(Activity activity, DialogFragment from) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setCancelable(false);
        if (from != null) {
            from.dismiss();
        }
        fragment.show(ft, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.com_veldatix_sdk_profile, container, false);
        customerServiceView = view.findViewById(R.id.view_customer_service);
        noticeBoardView = view.findViewById(R.id.view_notice_board);
        faqView = view.findViewById(R.id.view_faq);
        customerServiceView.setOnClickListener(this);
        noticeBoardView.setOnClickListener(this);
        faqView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back closes the user centre.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == customerServiceView) {
            CustomerServiceMainFragment.launch(getActivity(), this);
        } else if (v == noticeBoardView) {
            NoticeBoardFragment.show(getActivity(), null);
        } else if (v == faqView) {
            FAQFragment.showFaq(getActivity(), null);
        }
    }
}
