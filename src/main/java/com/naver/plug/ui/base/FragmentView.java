package com.naver.plug.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;

/**
 * A screen of the plug-in: a view that PlugFragmentManager stacks under a tag. It builds its
 * content once (onCreateView), and gets onResume / onPause while it is shown and onDestroy when it
 * is removed. It shows errors, loading and messages over its content.
 */
public class FragmentView extends FrameLayout {
    private Bundle arguments = new Bundle();
    private boolean created;
    private TextView errorView;
    private ProgressBar loadingView;

    public FragmentView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /** The screen's content, or null for none. */
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Called once the content is in place. */
    protected void onViewCreated() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Back on this screen: true when the screen handled it itself. */
    public boolean onBackPressed() {
        return false;
    }

    /** Builds the content on first use. */
    public final void create() {
        if (created) {
            return;
        }
        created = true;
        View content = onCreateView(LayoutInflater.from(getContext()), this);
        if (content != null && content.getParent() == null) {
            addView(content);
        }
        onViewCreated();
    }

    /** Shows this screen over the others, as a dialog, with back closing it. */
    public void show(String tag) {
        PlugFragmentManager.getInstance().beginTransaction().add(this, tag).addToBackStack(tag).commit();
    }

    /** Removes this screen from the stack. */
    public void dismiss() {
        PlugFragmentManager.getInstance().remove(this);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public void postEvent(Object event) {
        BusHelper.post(event);
    }

    public ListView getListView() {
        return findViewById(android.R.id.list);
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return getListView().getAdapter();
    }

    public void showError(PlugError error) {
        hideLoading();
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setGravity(Gravity.CENTER);
            errorView.setBackgroundColor(Color.WHITE);
            errorView.setTextColor(Color.DKGRAY);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        errorView.setText(error.errorMessage);
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
        loadingView.bringToFront();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }
}
