/*
 * Shows the replies to one customer-service issue in a paged list, with a button to add a reply
 * and a back action to the issue list. The issue comes through newInstance and is kept in the
 * fragment arguments, so onCreate can read it back. onViewCreated builds a FeedbackPanel adapter
 * around the replies list and the large photo view, then loads page 1 in refresh mode. loadReplies
 * puts a callback on the shared FeedbackManager and runs a ReplyListTask for the issue id on a new
 * thread. showReplies then replaces or extends the list according to loadMode.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.veldatix.sdk.adapter.FeedbackPanel;
import com.veldatix.sdk.config.FeedbackManager;
import com.veldatix.sdk.config.Issue;
import com.veldatix.sdk.config.Reply;
import com.veldatix.sdk.config.ReplyListTask;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceReplyFragment extends BaseDialogFragment
        implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Chosen before each loadReplies call and read by showReplies when the results arrive.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    public static String FRAGMENT_TAG = "CustomerServiceReplyFragment";

    /**
     * Set through newInstance, which also keeps it in the arguments, so a recreated instance
     * restores it in onCreate. loadReplies reads issue.id, so it must be non-null by the time the
     * view is created.
     */
    private Issue issue;
    /**
     * Shared with the adapter at first; a refresh replaces this object, so showReplies reassigns
     * adapter.items.
     */
    private List<Reply> replies = new ArrayList<>();
    private FeedbackPanel replyAdapter;
    /**
     * Next page to request; advances only when a non-empty page arrives.
     */
    private int pageNumber = 1;
    private int loadMode;

    private View backView;
    private TextView titleView;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerView replyRecyclerView;
    private Button newReplyButton;
    private View photoContainer;
    private PhotoView photoView;

    private void setIssue(Issue issue) {
        this.issue = issue;
    }

    /**
     * Sets the field directly and also puts the issue in the arguments bundle, which the framework
     * keeps when it recreates the fragment.
     */
    private static CustomerServiceReplyFragment newInstance(Issue issue) {
        CustomerServiceReplyFragment fragment = new CustomerServiceReplyFragment();
        fragment.setIssue(issue);
        Bundle args = new Bundle();
        args.putSerializable("issue", issue);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Removes any dialog with this tag, dismisses the caller and shows a reply screen for the
     * given issue within a single back-stack transaction.
     */
    public static void launch(Activity activity, DialogFragment fromFragment, Issue issue) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Remove the same dialog if it is already there.
        Fragment existingFragment = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (existingFragment != null) {
            transaction.remove(existingFragment);
        }
        transaction.addToBackStack(null);

        // Create and show the dialog.
        CustomerServiceReplyFragment newFragment = CustomerServiceReplyFragment.newInstance(issue);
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
        // Relies on newInstance having set the arguments; an instance created any other way gets
        // null from getArguments and fails here.
        issue = (Issue) getArguments().getSerializable("issue");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int layoutId = ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_customer_service_reply");
        View rootView = inflater.inflate(layoutId, container, false);
        backView = rootView.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "view_refresh"));
        replyRecyclerView = (RecyclerView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "rv_reply"));
        newReplyButton = (Button) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "btn_new_reply"));
        // The large photo view is handed to the adapter, which uses it to show a photo at full
        // size.
        photoView = (PhotoView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "big_photo_view"));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(ResourceUtils.getString(getActivity(), "com_veldatix_sdk_title_customer_service"));

        backView.setOnClickListener(this);
        newReplyButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        replyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        replyRecyclerView.addItemDecoration(new SpaceItemDecoration());
        replyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        replyAdapter = new FeedbackPanel(getActivity(), replies, photoView);
        replyRecyclerView.setAdapter(replyAdapter);

        // Reset here as well as in the field initializer, so a recreated view starts again from
        // the first page.
        pageNumber = 1;
        loadMode = MODE_REFRESH;
        loadReplies(pageNumber);

        // Because the dialog is not cancelable, the back key on ACTION_DOWN goes back to the issue
        // list and is consumed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    CustomerServiceMainFragment.launch(getActivity(), CustomerServiceReplyFragment.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // back to last page
            CustomerServiceMainFragment.launch(getActivity(), this);
        } else if (v == newReplyButton) {
            // create a new reply
            NewReplyFragment.show(getActivity(), this, issue);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Same paging as the issue list: a top pull goes back to page 1, and a bottom pull asks
        // for pageNumber, which showReplies has already advanced.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // refresh
            pageNumber = 1;
            loadMode = MODE_REFRESH;
            loadReplies(pageNumber);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // load more
            loadMode = MODE_LOAD_MORE;
            loadReplies(pageNumber);
        }
    }

    private void loadReplies(int pageNumber) {
        refreshLayout.setRefreshing(true);

        FeedbackManager feedbackManager = FeedbackManager.InstanceHolder.instance;
        // Read when the request starts, so a null issue fails here, before the task runs.
        String issueId = issue.id;
        OperateCallback callback = new OperateCallback() {
            @Override
            public void onSuccess(Object data) {
                List<Reply> replies = (List<Reply>) data;
                handleReplies(replies);
            }

            @Override
            public void onFailure(String message) {
                refreshLayout.setRefreshing(false);
                showToast(message);
            }

            private void handleReplies(List<Reply> replies) {
                // The spinner is cleared even when showReplies returns early on an empty page,
                // because that return only leaves showReplies.
                showReplies(replies);
                refreshLayout.setRefreshing(false);
            }
        };
        // Stored in one field on the shared FeedbackManager, so each request replaces the callback
        // set by the one before.
        feedbackManager.replyListCallback = callback;

        Runnable task = new ReplyListTask(feedbackManager, issueId, pageNumber);
        new Thread(task).start();
    }

    private void showReplies(List<Reply> replies) {
        // An empty or null page leaves the list and pageNumber unchanged, so the next bottom pull
        // asks for the same page.
        if (replies == null || replies.size() == 0) {
            // Error Occurred && Without More Data
            return;
        }

        pageNumber++;
        if (loadMode == MODE_REFRESH) {
            this.replies = replies;
        } else if (loadMode == MODE_LOAD_MORE) {
            this.replies.addAll(replies);
        }
        replyAdapter.items = this.replies;
        replyAdapter.notifyDataSetChanged();

        if (loadMode == MODE_LOAD_MORE) {
            RecyclerView.LayoutManager layoutManager = replyRecyclerView.getLayoutManager();
            // With no layout manager there is nothing to scroll, so the list is updated but not
            // moved.
            if (layoutManager == null) {
                return;
            }
            // Moves to the newest row; with 12 replies after appending, that is position 11.
            replyRecyclerView.scrollToPosition(layoutManager.getItemCount() - 1);
        }
    }

}
