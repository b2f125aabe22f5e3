/*
 * Lists AccountPair entries in an AdapterView, one row per entry, with the entry's first value as
 * the title and a delete icon, reading the backing list from its end. The caller assigns the
 * public accounts and listener fields. getCount, getItem and getView read accounts on every call,
 * so calling notifyDataSetChanged after changing it is what refreshes the rows. Clicks go to the
 * listener with code 1 for the delete icon and 4 for the title, together with the row position.
 */
package com.veldatix.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatix.sdk.account.AccountPair;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.List;

/**
 * 历史邮箱列表
 *
 */
public final class EmailHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;


    /**
     * A null list counts as empty: getCount returns 0 and getAccountAt returns null.
     */
    public List<AccountPair> accounts;
    public OnChildActionListener listener;

    public EmailHistoryAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    // Items are shown newest first, so the list is read from its end.
    private AccountPair getAccountAt(int pos) {
        if (accounts == null) {
            return null;
        }
        // With three accounts, row 0 maps to index 2 and row 2 maps to index 0.
        return accounts.get(accounts.size() - 1 - pos);
    }

    private void setListener(OnChildActionListener listener) {
        this.listener = listener;
    }

    private OnChildActionListener getListener() {
        return listener;
    }

    private void setAccounts(List<AccountPair> accounts) {
        this.accounts = accounts;
    }

    private List<AccountPair> getAccounts() {
        return accounts;
    }


    @Override
    public int getCount() {
        if (accounts == null) return 0;
        return accounts.size();
    }

    @Override
    public Object getItem(int pos) {
        return getAccountAt(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        EmailHistoryAdapter.EmailHolder holder;
        // A view is inflated and its two children looked up only once; a recycled view carries its
        // holder in its tag.
        if (v == null) {
            holder = new EmailHistoryAdapter.EmailHolder();
            final int layoutId = ResourceUtils.getLayout(activity, "com_veldatix_sdk_lv_item_email_history");
            v = inflater.inflate(layoutId, null);
            holder.titleView = v.findViewById(ResourceUtils.getId(activity, "tv_account"));
            holder.deleteView = v.findViewById(ResourceUtils.getId(activity, "iv_delete"));
            v.setTag(holder);

        } else {
            holder = (EmailHolder) v.getTag();
        }

        // Click handlers are replaced on every call because a recycled view may now show another
        // row. The position they report is the row position, so the list index is size minus one
        // minus that position.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onChildAction(1, v, position);
            }
        });

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                listener.onChildAction(4, v, position);
            }
        });

        AccountPair account = getAccountAt(position);
        if (account != null && account.first != null) {
            holder.titleView.setText(account.first);
        }
        return v;
    }

    private static final class EmailHolder {
        ImageView deleteView;
        TextView titleView;
    }

}
