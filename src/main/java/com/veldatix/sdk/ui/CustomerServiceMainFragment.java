/*
 * Shows the user's customer-service issues in a list that is paged from the top and from the
 * bottom, with buttons to go back to the profile or to open a new issue. onViewCreated binds the
 * adapter to the issues list and requests page 1 in refresh mode. loadIssues puts a callback on
 * the shared FeedbackManager and runs an IssueListTask on a new thread. The callback passes the
 * results to showIssues, which either replaces or extends the list depending on loadMode, and
 * advances pageNumber. Tapping a row opens CustomerServiceReplyFragment for the issue at that
 * position.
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
import com.veldatix.sdk.R;
import com.veldatix.sdk.adapter.IssuesAdapter;
import com.veldatix.sdk.config.FeedbackManager;
import com.veldatix.sdk.config.Issue;
import com.veldatix.sdk.config.IssueListTask;
import com.veldatix.sdk.interfaces.OperateCallback;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceMainFragment extends BaseDialogFragment
        implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener,
        OnChildActionListener {

    /**
     * loadMode is set to one of these just before each loadIssues call, and showIssues reads it
     * when the results arrive.
     */
    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;
    public static String FRAGMENT_TAG = "CustomerServiceMainFragment";

    private View backView;
    private TextView titleView;
    SwipyRefreshLayout refreshLayout;
    private RecyclerView issueRecyclerView;
    private Button newIssuesButton;

    /**
     * The adapter starts with this list object, but a refresh replaces it with the returned list,
     * so adapter.items is reassigned after every change.
     */
    private List<Issue> issues = new ArrayList<>();
    private IssuesAdapter issueAdapter;
    /**
     * Next page to request; starts at 1, goes back to 1 on a top pull, and advances only when a
     * non-empty page arrives.
     */
    private int pageNumber = 1;
    private int loadMode;

    private static CustomerServiceMainFragment newInstance() {
        CustomerServiceMainFragment fragment = new CustomerServiceMainFragment();
        return fragment;
    }

    /**
     * Same replace-then-show sequence as the other dialogs: any existing instance with this tag is
     * removed and the calling dialog is dismissed before this one is shown.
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
        CustomerServiceMainFragment newFragment = CustomerServiceMainFragment.newInstance();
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
        int layoutId = ResourceUtils.getLayoutId(getActivity(), "com_veldatix_sdk_customer_service_main");
        View rootView = inflater.inflate(layoutId, container, false);
        backView = rootView.findViewById(ResourceUtils.getViewId(getActivity(), "view_back"));
        titleView = (TextView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "tv_title"));
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "view_refresh"));
        issueRecyclerView = (RecyclerView) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "rv_issues"));
        newIssuesButton = (Button) rootView.findViewById(ResourceUtils.getViewId(getActivity(), "btn_new_issues"));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.com_veldatix_sdk_title_customer_service);
        backView.setOnClickListener(this);
        newIssuesButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        issueRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        issueRecyclerView.addItemDecoration(new SpaceItemDecoration());
        issueRecyclerView.setItemAnimator(new DefaultItemAnimator());
        issueAdapter = new IssuesAdapter(getActivity(), issues);
        issueAdapter.listener = this;
        issueRecyclerView.setAdapter(issueAdapter);

        // Require initial data for issues list view
        loadMode = MODE_REFRESH;
        loadIssues(pageNumber);

        // The dialog is not cancelable, so the back key is caught here and leads to the profile;
        // only ACTION_DOWN is handled, so one press opens the profile once, and returning true
        // consumes the event.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ProfileFragment.showProfile(getActivity(), CustomerServiceMainFragment.this);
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
            ProfileFragment.showProfile(getActivity(), this);
        } else if (v == newIssuesButton) {
            // create a new issue
            NewIssuesFragment.open(getActivity(), this);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // refresh
            pageNumber = 1;
            loadMode = MODE_REFRESH;
            loadIssues(pageNumber);
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            // load more
            loadMode = MODE_LOAD_MORE;
            loadIssues(pageNumber);
        }
    }

    private void loadIssues(int pageNumber) {
        // The spinner is cleared in both onSuccess, through handleIssues, and onFailure.
        refreshLayout.setRefreshing(true);

        FeedbackManager feedbackManager = FeedbackManager.InstanceHolder.instance;
        // The callback goes through a single field on the shared FeedbackManager rather than to
        // the task, so each call replaces the callback set by the one before.
        feedbackManager.issueListCallback = new OperateCallback() {
            @Override
            public void onSuccess(Object data) {
                List<Issue> issues = (List<Issue>) data;
                handleIssues(issues);
            }

            @Override
            public void onFailure(String message) {
                refreshLayout.setRefreshing(false);
                showToast(message);
            }

            private void handleIssues(List<Issue> issues) {
                refreshLayout.setRefreshing(false);
                showIssues(issues);
            }
        };

        // The request runs on its own thread, so loadIssues returns before any results arrive.
        Runnable task = new IssueListTask(feedbackManager, pageNumber);
        new Thread(task).start();
    }

    private void showIssues(List<Issue> issues) {
        // A null or empty page changes nothing: the list and pageNumber keep their values, so
        // pulling from the bottom again asks for the same page.
        if (issues == null || issues.size() == 0) {
            // Error Occurred && Without More Data
            return;
        }

        pageNumber++;
        if (loadMode == MODE_REFRESH) {
            // Refresh swaps in the returned list object instead of copying its items.
            this.issues = issues;
        } else if (loadMode == MODE_LOAD_MORE) {
            this.issues.addAll(issues);
        }
        // Needed because a refresh leaves the adapter holding the old list object.
        issueAdapter.items = this.issues;
        issueAdapter.notifyDataSetChanged();

        if (loadMode == MODE_LOAD_MORE) {
            // Scrolls to the last row; with 30 rows after appending, that is position 29.
            issueRecyclerView.scrollToPosition(issueRecyclerView.getLayoutManager().getItemCount() - 1);
        }
    }

    @Override
    public void onChildAction(int actionId, View v, int position) {
        // position indexes this.issues, the same list the adapter displays, so the issue passed on
        // is the row that was tapped.
        CustomerServiceReplyFragment.launch(getActivity(), this, issues.get(position));
    }
}
