package com.naver.plug.ui.article.detail;

import static mygame.Waits.await;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.naver.plug.ui.base.FragmentView;

import org.robolectric.shadows.ShadowAlertDialog;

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

    /** Signs the member in on the community's sign-in screen, once it shows. */
    public static void signIn(String name) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
