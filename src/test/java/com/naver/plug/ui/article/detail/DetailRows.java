package com.naver.plug.ui.article.detail;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.naver.plug.ui.base.FragmentView;

/** The rows of an article screen's list (the cafe's and the lounge's), as the tests read them. */
public final class DetailRows {

    /** The nth row (from 0) whose item is of that type. */
    public static View row(FragmentView view, Class<?> type, int nth) {
        ListAdapter adapter = view.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i)) && nth-- == 0) {
                return adapter.getView(i, null, view.getListView());
            }
        }
        return null;
    }

    /** The first row that holds a view with this id. */
    public static View rowWith(FragmentView view, int id) {
        ListAdapter adapter = view.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, view.getListView());
            if (row.findViewById(id) != null) {
                return row;
            }
        }
        return null;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** How many rows have items of that type. */
    public static int count(FragmentView view, Class<?> type) {
        int n = 0;
        for (int i = 0; i < view.getListAdapter().getCount(); i++) {
            n += type.isInstance(view.getListAdapter().getItem(i)) ? 1 : 0;
        }
        return n;
    }
}
