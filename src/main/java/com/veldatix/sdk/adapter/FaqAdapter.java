/*
 * Binds FaqItem entries to RecyclerView rows that each show the item's title. All rows use one
 * layout and one view type. A click on a row goes to the public listener with code 0 and the row's
 * current layout position, and the row view's tag holds its FaqItem.
 */
package com.veldatix.sdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatix.sdk.R;
import com.veldatix.sdk.config.FaqItem;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题
 *
 */
public final class FaqAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Activity activity;
    public List<FaqItem> items;
    public OnChildActionListener listener;

    public FaqAdapter(Activity activity, List<FaqItem> items) {

        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        // A null list is replaced by an empty one, so onBindViewHolder and getItemCount do not
        // meet null unless items is later set to null through the public field.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FaqHolder(inflater.inflate(R.layout.com_veldatix_sdk_rv_item_faq, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        FaqHolder iHolder = (FaqHolder) holder;

        final FaqItem item = items.get(pos);
        iHolder.titleView.setText(item.title);
        // The tag lets a listener read the FaqItem straight from the clicked view.
        iHolder.itemView.setTag(item);
        iHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // The listener is read at click time, so one set after binding still receives
                // clicks; getLayoutPosition gives the row's position at the moment of the click
                // rather than the bound pos.
                listener.onChildAction(0, v, iHolder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    private void setItems(List<FaqItem> list) {
        this.items = list;
    }

    private void setListener(OnChildActionListener listener) {
        this.listener = listener;
    }


    private class FaqHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        FaqHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }
}
