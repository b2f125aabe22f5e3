package com.naver.plug.cafe.ui.parent.plugfragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.naver.plug.ui.base.FragmentView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plug-in's stack of screens (FragmentViews) under string tags, in the root view shown over
 * the game. Transactions are committed on the main thread after the current message, like
 * Android's fragments; back removes the last screen added to the back stack.
 */
public class PlugFragmentManager {
    private static final PlugFragmentManager instance = new PlugFragmentManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, FragmentView> views = new LinkedHashMap<>();
    private final List<String> backStack = new ArrayList<>();
    private final List<Transaction> pending = new ArrayList<>();
    private ViewGroup root;

    public static PlugFragmentManager getInstance() {
        return instance;
    }

    /** Screens are shown in this root from now on. */
    public void attach(ViewGroup root) {
        detach();
        this.root = root;
    }

    /** Removes every screen; later commits are dropped until the next attach. */
    public void detach() {
        pending.clear();
        for (String tag : getTags()) {
            remove(tag);
        }
        root = null;
    }

    /**
     * Hides a view while the screens of a container shown over it cover it, so that only what is
     * seen can be touched.
     */
    public static void hideUnder(final View below, ViewGroup container) {
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                below.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                below.setVisibility(((ViewGroup) parent).getChildCount() > 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    public Transaction beginTransaction() {
        return new Transaction();
    }

    public FragmentView findByTag(String tag) {
        return views.get(tag);
    }

    public FragmentView findFragment(String tag) {
        return findByTag(tag);
    }

    public List<String> getTags() {
        return new ArrayList<>(views.keySet());
    }

    public void remove(String tag) {
        FragmentView view = views.remove(tag);
        backStack.remove(tag);
        if (view == null) {
            return;
        }
        view.onPause();
        if (view.getParent() != null) {
            ViewGroup container = (ViewGroup) view.getParent();
            container.removeView(view);
            showTopScreen(container, View.VISIBLE);
        }
        view.onDestroy();
        if (root != null && !root.hasFocus()) {
            // The root takes back the focus that a removed screen held, so that back reaches it.
            root.requestFocus();
        }
    }

    public void remove(FragmentView view) {
        for (Map.Entry<String, FragmentView> entry : views.entrySet()) {
            if (entry.getValue() == view) {
                remove(entry.getKey());
                return;
            }
        }
    }

    /**
     * Back: the top screen handles it, or the last screen on the back stack is removed. False when
     * there was nothing to close.
     */
    public boolean popBackStack() {
        executePendingCommits();
        String top = backStack.isEmpty() ? null : backStack.get(backStack.size() - 1);
        List<String> tags = getTags();
        FragmentView topView = top != null ? views.get(top) : tags.isEmpty() ? null : views.get(tags.get(tags.size() - 1));
        if (topView != null && topView.onBackPressed()) {
            return true;
        }
        if (top == null) {
            return false;
        }
        remove(top);
        return true;
    }

    /** Shows or hides the top screen of a container: a screen covered by another is not shown. */
    private static void showTopScreen(ViewGroup container, int visibility) {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof FragmentView) {
                container.getChildAt(i).setVisibility(visibility);
                return;
            }
        }
    }

    public void executePendingCommits() {
        List<Transaction> transactions = new ArrayList<>(pending);
        pending.clear();
        for (Transaction transaction : transactions) {
            transaction.run();
        }
    }

    /** Adds screens under tags, into a container of a parent view or of the root. */
    public class Transaction {
        private final List<Object[]> adds = new ArrayList<>();
        private String backStackName;

        /** Over everything, as a dialog. */
        public Transaction add(FragmentView view, String tag) {
            return add(view, tag, null, View.NO_ID);
        }

        public Transaction add(FragmentView view, String tag, ViewGroup parent, int containerId) {
            adds.add(new Object[]{view, tag, parent, containerId});
            return this;
        }

        public Transaction addToBackStack(String name) {
            backStackName = name;
            return this;
        }

        public void commit() {
            pending.add(this);
            handler.post(CommitRunnable.create(PlugFragmentManager.this));
        }

        void run() {
            if (root == null) {
                return;
            }
            for (Object[] add : adds) {
                FragmentView view = (FragmentView) add[0];
                String tag = (String) add[1];
                remove(tag);
                ViewGroup container = container((ViewGroup) add[2], (Integer) add[3]);
                views.put(tag, view);
                if (backStackName != null) {
                    backStack.add(tag);
                }
                view.create();
                if (container != root) {
                    showTopScreen(container, View.INVISIBLE);
                }
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.onResume();
            }
        }

        private ViewGroup container(ViewGroup parent, int containerId) {
            if (containerId == View.NO_ID) {
                return root;
            }
            View container = parent != null ? parent.findViewById(containerId) : null;
            return (ViewGroup) (container != null ? container : root.findViewById(containerId));
        }
    }
}
