/*
 * Shows Issue records in a RecyclerView, or a single empty-hint row when the list is empty.
 * getItemCount reports one row for an empty list, getItemViewType marks it TYPE_EMPTY,
 * onCreateViewHolder inflates the matching layout, and IssueHolder looks up only that layout's
 * views. For issue rows, onBindViewHolder fills in the type, status, order id, title and creation
 * time. A click reaches the listener with code 0 and the row's layout position.
 */
package com.veldatix.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatix.sdk.config.Issue;
import com.veldatix.sdk.utils.ResourceUtils;
import com.veldatix.sdk.view.OnChildActionListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史问题列表
 *
 */
public final class IssuesAdapter extends RecyclerView.Adapter {

    static final int TYPE_EMPTY = 0;
    static final int TYPE_ISSUE = 1;
    private LayoutInflater inflater;
    Activity activity;
    private DateFormat dateFormat;
    public List<Issue> items;
    public OnChildActionListener listener;

    /**
     * Labels come from a string array resource, and an issue's questionType is used directly as an
     * index into it.
     */
    private String[] types;

    public IssuesAdapter(Activity activity, List<Issue> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Pattern "HH" is hour 0 to 23, so a time just after midnight shows hour 00.
        @SuppressLint("SimpleDateFormat") DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.dateFormat = format;

        types = ResourceUtils.getStringArray(this.activity, "com_veldatix_sdk_issues_type");

        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = 0;
        if (viewType == TYPE_EMPTY) {
            layoutId = ResourceUtils.getLayout(activity, "com_veldatix_sdk_rv_item_empty");
        } else if (viewType == TYPE_ISSUE) {
            layoutId = ResourceUtils.getLayout(activity, "com_veldatix_sdk_rv_item_issues");
        }
        return new IssueHolder(inflater.inflate(layoutId, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        final IssueHolder iHolder = (IssueHolder) holder;
        // The empty row has no issue behind it, so binding stops before items.get.
        if (getItemViewType(pos) != TYPE_ISSUE) {
            return;
        }
        final Issue item = items.get(pos);

        int typeIndex = item.questionType;
        // questionType must lie within the array; otherwise the lookup throws
        // ArrayIndexOutOfBoundsException.
        iHolder.typeView.setText(types[typeIndex]);
        // status is a numeric string, and a non-numeric value makes parseInt throw
        // NumberFormatException. Values 0, 1 and 2 pick the solving, replied and finished text
        // with a green, blue or deep indigo background; any other value sets neither.
        int status = Integer.parseInt(item.status);

        if (status == 0) {
            iHolder.statusView.setText(ResourceUtils.getString(activity, "com_veldatix_sdk_issues_status_solving"));
            iHolder.statusView.setBackgroundResource(ResourceUtils.getDrawable(activity, "com_veldatix_sdk_bg_rc_solid_green"));
        } else if (status == 1) {
            iHolder.statusView.setText(ResourceUtils.getString(activity, "com_veldatix_sdk_issues_status_replied"));
            iHolder.statusView.setBackgroundResource(ResourceUtils.getDrawable(activity, "com_veldatix_sdk_bg_rc_solid_blue"));
        } else if (status == 2) {
            iHolder.statusView.setText(ResourceUtils.getString(activity, "com_veldatix_sdk_issues_status_finished"));
            iHolder.statusView.setBackgroundResource(ResourceUtils.getDrawable(activity, "com_veldatix_sdk_bg_rc_solid_deep_indigo"));
        }

        String orderId = String.format(ResourceUtils.getString(activity, "com_veldatix_sdk_text_issues_order_id"), item.id);
        iHolder.orderIdView.setText(orderId);
        iHolder.titleView.setText(item.title);

        // The creation time is given in seconds.
        Date date = new Date(Long.parseLong(item.createTime) * 1000);
        // Multiplying the seconds by 1000 gives milliseconds, so "90" becomes 90000; a non-numeric
        // string makes parseLong throw.
        String time = dateFormat.format(date);
        iHolder.timeView.setText(time);

        // The click handler is attached only when a listener exists at bind time, so a listener
        // set later reaches only rows bound after that.
        if (this.listener != null) {
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IssuesAdapter.this.listener.onChildAction(0, v, iHolder.getLayoutPosition());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list turns every position into TYPE_EMPTY; since getItemCount then returns 1,
        // that is exactly one hint row.
        if (items.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_ISSUE;
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) return 1;
        return items.size();
    }

    private void setItems(List<Issue> list) {
        this.items = list;
    }

    private void setListener(OnChildActionListener listener) {
        this.listener = listener;
    }


    final class IssueHolder extends RecyclerView.ViewHolder {
        TextView orderIdView;
        TextView statusView;
        TextView typeView;
        TextView titleView;
        TextView timeView;

        TextView hintView;

        /**
         * Only the views of the inflated layout are looked up; the fields belonging to the other
         * layout stay null.
         */
        IssueHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == TYPE_ISSUE) {
                typeView = itemView.findViewById(ResourceUtils.getId(activity, "tv_issues_type"));
                orderIdView = itemView.findViewById(ResourceUtils.getId(activity, "tv_order_id"));
                titleView = itemView.findViewById(ResourceUtils.getId(activity, "tv_title"));
                timeView = itemView.findViewById(ResourceUtils.getId(activity, "tv_create_time"));
                statusView = itemView.findViewById(ResourceUtils.getId(activity, "tv_issues_process"));
            } else if (viewType == TYPE_EMPTY) {
                hintView = itemView.findViewById(ResourceUtils.getId(activity, "tv_hint_empty"));
            }
        }
    }
}
