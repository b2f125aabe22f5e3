/*
 * Binds Notice entries to RecyclerView rows that each show the notice's image, loaded with Glide
 * using a center crop and a placeholder and error image. The row view's tag holds its Notice. A
 * click reaches the public listener with code 0 and the row's layout position at click time, so a
 * listener can read the notice from the clicked view.
 */
package com.veldatix.sdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.veldatix.sdk.R;
import com.veldatix.sdk.config.Notice;
import com.veldatix.sdk.view.OnChildActionListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 *
 */
public final class NoticeAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private DateFormat dateFormat;
    private Activity activity;
    public List<Notice> items;
    public OnChildActionListener listener;
    RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.drawable.com_veldatix_sdk_pic_image)
            .error(R.drawable.com_veldatix_sdk_pic_image)
            .priority(Priority.HIGH);

    public NoticeAdapter(Activity activity, List<Notice> items) {
        inflater = LayoutInflater.from(activity);
        // Pattern kk counts hours 1 to 24, so a time just after midnight would show hour 24.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        this.activity = activity;
        // A null list is replaced by an empty one, so binding and counting always find a list.
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoticeHolder(inflater.inflate(R.layout.com_veldatix_sdk_rv_item_notice_board, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        NoticeHolder iHolder = (NoticeHolder) holder;

        // pos stays below items.size() as long as items is not changed without notifying the
        // adapter, because getItemCount reports that size.
        final Notice item = items.get(pos);
        String url = item.image;
        // Without an image url any earlier load is cleared and the image emptied, so a recycled row
        // does not keep an earlier row's image.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(activity).load(url).apply(options).into(iHolder.previewView);
        } else {
            Glide.with(activity).clear(iHolder.previewView);
            iHolder.previewView.setImageDrawable(null);
        }

        iHolder.itemView.setTag(item);
        iHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // listener is read when the click happens, so a listener assigned after binding
                // still receives it.
                listener.onChildAction(0, v, iHolder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so any recycled NoticeHolder may be rebound to any notice.
        return 1;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    private void setItems(List<Notice> list) {
        this.items = list;
    }

    private void setListener(OnChildActionListener listener) {
        this.listener = listener;
    }


    final class NoticeHolder extends RecyclerView.ViewHolder {
        ImageView previewView;

        NoticeHolder(View itemView) {
            super(itemView);
            previewView = itemView.findViewById(R.id.iv_preview);
        }
    }
}
