/*
 * Shows a built list of section titles and actionable items in one ListView. The Builder collects
 * rows in order; on show it creates the view, binds the rows and puts it on the stack. A row with
 * a null action is a section: it is drawn bold, ignores clicks and is left out of the item count
 * used by the selected index.
 */
package com.naver.plug.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.ui.base.FragmentView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing items under section titles. Choosing an item closes the dialog and runs the
 * item's action; back closes it without a choice.
 */
public class ItemsDialogFragmentView extends FragmentView {

    public ItemsDialogFragmentView(Context context) {
        super(context);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** One row: a section title with its icon, or an item with its action. */
    private static class Row {
        final String text;
        final int iconRes;
        /**
         * Null for section rows; both the adapter and the click handler test this to tell sections
         * from items.
         */
        final Runnable action;

        Row(String text, int iconRes, Runnable action) {
            this.text = text;
            this.iconRes = iconRes;
            this.action = action;
        }
    }

    public static class Builder {
        private final List<Row> rows = new ArrayList<>();
        /**
         * Counts items only, not sections, matching how setSelectedIndex and itemAt count.
         */
        private int itemCount;
        /**
         * -1 means no item is highlighted.
         */
        private int selectedIndex = -1;

        public Builder addSection(String title, int iconRes) {
            rows.add(new Row(title, iconRes, null));
            return this;
        }

        public Builder addItem(Pair<String, Runnable> item) {
            rows.add(new Row(item.first, 0, item.second));
            itemCount++;
            return this;
        }

        /** Marks the item at index, counted among the items only. */
        public Builder setSelectedIndex(int index) {
            selectedIndex = index;
            return this;
        }

        public int getItemCount() {
            return itemCount;
        }

        /** Shows the dialog under tag, or under a tag of its own for null. */
        public void show(Context context, String tag) {
            ItemsDialogFragmentView dialog = new ItemsDialogFragmentView(context);
            dialog.bind(rows, selectedIndex);
            // A null tag falls back to one shared tag for all such dialogs.
            dialog.show(tag != null ? tag : "plug.sdk.dialog.items");
        }
    }

    private void bind(final List<Row> rows, int selectedIndex) {
        // Resolved once to the Row object so the adapter can compare by identity; a negative index
        // or one past the last item gives null, and then nothing is highlighted.
        final Row selected = selectedIndex >= 0 ? itemAt(rows, selectedIndex) : null;
        ListView list = new ListView(getContext());
        // Layout resource 0 is never inflated, because getView builds every row's view itself
        // without calling super.
        list.setAdapter(new ArrayAdapter<Row>(getContext(), 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Row row = getItem(position);
                // A new TextView is made for each row and convertView is not reused.
                TextView text = new TextView(getContext());
                int padding = DimensionUtil.dpToPx(14);
                text.setPadding(padding, padding, padding, padding);
                text.setText(row.text);
                text.setCompoundDrawablesWithIntrinsicBounds(row.iconRes, 0, 0, 0);
                text.setCompoundDrawablePadding(padding / 2);
                // Identity check: only the one Row resolved from selectedIndex gets the theme's
                // primary colour.
                text.setTextColor(row == selected ? GlinkSdk.getTheme().primaryColor : Color.DKGRAY);
                text.setTypeface(null, row.action == null ? Typeface.BOLD : Typeface.NORMAL);
                return text;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on this same list, so the click position indexes rows
                // directly.
                Row row = rows.get(position);
                if (row.action != null) {
                    // Section rows fall through without closing; for an item, the dialog is
                    // removed before its action runs.
                    dismiss();
                    row.action.run();
                }
            }
        });
        addView(list);
    }

    /**
     * Walks the rows counting only items. With rows [section, itemA, itemB] and index 1, itemA
     * moves index from 1 to 0 and itemB then matches. Returns null if the index passes the last
     * item.
     */
    private static Row itemAt(List<Row> rows, int index) {
        for (Row row : rows) {
            if (row.action != null && index-- == 0) {
                return row;
            }
        }
        return null;
    }
}
