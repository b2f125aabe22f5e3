/*
 * Shows a list of notices in a dialog and opens a tapped notice either in a web view or in an
 * external app or browser. onViewCreated sets up the list and adapter, then loadNotices registers
 * a NoticeBoardCallback on the shared FeedbackManager and runs NoticeLoadTask on a new thread. The
 * callback feeds setNotices, which refills the list the adapter shows. The adapter reports taps
 * through onChildAction, which picks the target from the notice type and external app, while the
 * back view and back key both just dismiss the dialog.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatix.sdk.R;
import com.veldatix.sdk.adapter.NoticeAdapter;
import com.veldatix.sdk.config.FeedbackManager;
import com.veldatix.sdk.config.Notice;
import com.veldatix.sdk.config.NoticeLoadTask;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告栏的弹出fragment
 */

public class NoticeBoardFragment extends BaseDialogFragment implements View.OnClickListener, OnChildActionListener {

    // tag used to find an existing instance of this fragment
    public static String TAG = "NoticeBoardFragment";

    private View backView;
    private TextView titleView;
    private RecyclerView noticeList;

    /**
     * Owned by this fragment and shared with the adapter; setNotices refills this same instance
     * instead of replacing it.
     */
    ArrayList<Notice> notices = new ArrayList<>();

    NoticeAdapter noticeAdapter;

    private static NoticeBoardFragment newInstance() {
        NoticeBoardFragment fragment = new NoticeBoardFragment();
        return fragment;
    }

    /**
     * Any dialog under TAG is removed in a back-stacked transaction, the new dialog is not
     * cancelable so the key listener handles back, and existedFragment, if given, is dismissed
     * first.
     */
    public static void show(Activity activity, DialogFragment existedFragment) {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        Fragment oldFragment = activity.getFragmentManager().findFragmentByTag(TAG);
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment);
        }
        fragmentTransaction.addToBackStack(null);

        NoticeBoardFragment fragment = newInstance();
        fragment.setCancelable(false);

        if (existedFragment != null) {
            existedFragment.dismiss();
        }
        fragment.show(fragmentTransaction, TAG);
    }

    /**
     * A null list keeps what is already shown. noticeAdapter is set in onViewCreated before
     * loadNotices starts the load, so a result from that load finds it in place.
     */
    void setNotices(List<Notice> notices) {
        if (notices == null) {
            return;
        }
        this.notices.clear();
        this.notices.addAll(notices);
        noticeAdapter.items = this.notices;
        noticeAdapter.notifyDataSetChanged();
    }

    private void openFacebookPage(String id, String fId) {
        String facebookUrl = "https://www.facebook.com/" + fId;

        try {
            getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // 如果没有安装facebook，则出现异常，直接使用web链接方式
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + id)));
        } catch (Exception e) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(facebookUrl)));
        }
    }

    private void openTwitterProfile(String id, String sn) {
        String twitterUrl = "https://twitter.com/" + sn;

        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?user_id=" + id)));
        } catch (ActivityNotFoundException e) {
            try {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(twitterUrl)));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Replaces any notice callback on the shared FeedbackManager with one bound to this fragment,
     * then loads on a new thread.
     */
    private void loadNotices() {
        FeedbackManager manager = FeedbackManager.InstanceHolder.instance;
        manager.noticeCallback = new NoticeBoardCallback(this);
        new Thread(new NoticeLoadTask(manager)).start();
    }

    @Override
    public void onChildAction(int action, View child, int position) {
        // A tag on the tapped view takes precedence over the position, which indexes notices.
        Notice notice = (Notice) (child.getTag() == null ? notices.get(position) : child.getTag());
        String type = notice.type;
        // Type "2" goes to an external target: for the twitter and facebook apps, subtitle is the
        // screen name or page path for the web fallback and detailUrl the id for the app link;
        // otherwise externalLink is opened in any viewer. Type "1" opens link in the in-SDK web
        // view, and any other type does nothing.
        if (TextUtils.equals(type, "2")) {
            String link = notice.externalLink;
            String externalApp = notice.externalApp;
            String idS = notice.subtitle;
            String idL = notice.detailUrl;

            if (TextUtils.equals(externalApp,"twitter")){
                String twitterUrl = "https://twitter.com/" + idS;
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("twitter://user?user_id=" + idL)));
                } catch (ActivityNotFoundException e) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(twitterUrl)));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }else if(TextUtils.equals(externalApp,"facebook")){
                String facebookUrl = "https://www.facebook.com/" + idS;
                try {
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    // 如果没有安装facebook，则出现异常，直接使用web链接方式
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/" + idL)));
                } catch (Exception e) {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(facebookUrl)));
                }
            }else if (link != null) {
                // A null or empty external link with no known app does nothing.
                if (link.isEmpty()) {
                    return;
                }

                Uri uri = Uri.parse(link);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                try {
                    getActivity().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the link, the error is only logged.
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(type, "1")) {
            String link = notice.link;
            // The dialog's current title, set in onCreateView, is passed on as the web view title.
            String title = titleView.getText().toString();
            DisplayWebViewFragment.showDisplayWebView(getActivity(), title, link);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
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
        View view = inflater.inflate(R.layout.com_veldatix_sdk_notice_board, container, false);
        backView = view.findViewById(R.id.view_back);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        noticeList = (RecyclerView) view.findViewById(R.id.rv_notice_board);

        titleView.setText(R.string.com_veldatix_sdk_title_notice_board);

        backView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        noticeList.setLayoutManager(layoutManager);
        noticeList.addItemDecoration(new SpaceItemDecoration());
        noticeList.setItemAnimator(new DefaultItemAnimator());

        noticeAdapter = new NoticeAdapter(getActivity(), notices);
        noticeAdapter.listener = this;

        noticeList.setAdapter(noticeAdapter);

        // Loading starts only after the adapter exists, since setNotices uses it.
        loadNotices();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts on key down only and consumes the event, so a single press dismisses once.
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
