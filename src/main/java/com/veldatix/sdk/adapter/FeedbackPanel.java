/*
 * Binds a list of Reply items into rows, each showing the author's name, the text, the creation
 * time and up to three thumbnails. The constructor takes the PhotoView that serves as the
 * large-image banner and makes a tap on it hide it. Each bound thumbnail's click loads its url
 * into that banner through showLarge. Rows are recycled, so binding sets every visible part again.
 */
package com.veldatix.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatix.sdk.R;
import com.veldatix.sdk.config.Reply;
import com.veldatix.sdk.ui.PhotoView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 问题回复列表: the issue itself, then the replies, staff replies on green and the user's on
 * orange. Tapping an image shows it large in the banner; tapping the banner hides it.
 */
public final class FeedbackPanel extends RecyclerView.Adapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    @SuppressLint("SimpleDateFormat")
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Center-cropped thumbnails show the same picture while loading and when loading fails.
     */
    private final RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.drawable.com_veldatix_sdk_pic_image)
            .error(R.drawable.com_veldatix_sdk_pic_image);
    /**
     * Public and reassignable, which is why getItemCount still checks for null even though the
     * constructor swaps a null list for an empty one.
     */
    public List<Reply> items;
    View banner;

    public FeedbackPanel(Activity activity, List<Reply> items, PhotoView photoView) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items == null ? new ArrayList<Reply>() : items;
        // The PhotoView is held as a View and cast to ImageView in showLarge.
        banner = photoView;
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.setVisibility(View.GONE);
            }
        });
    }

    /** Shows the image at url large. */
    void showLarge(String url) {
        // The image is requested before the banner is made visible, and Glide loads it
        // asynchronously.
        Glide.with(activity).load(url).into((ImageView) banner);
        banner.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every row, the issue and the replies alike.
        return new ReplyHolder(inflater.inflate(R.layout.com_veldatix_sdk_rv_item_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        ReplyHolder rHolder = (ReplyHolder) holder;
        Reply reply = items.get(pos);
        // The issue itself has no user name.
        rHolder.userNameView.setVisibility(reply.userName == null ? View.GONE : View.VISIBLE);
        rHolder.userNameView.setText(reply.userName);
        rHolder.msgView.setText(reply.content);
        // createTime holds whole seconds as text; multiplying by 1000 gives Date's milliseconds,
        // so "90" becomes 90000.
        rHolder.timeView.setText(dateFormat.format(new Date(Long.parseLong(reply.createTime) * 1000)));
        rHolder.itemView.setBackgroundResource(reply.staff
                ? R.drawable.com_veldatix_sdk_pic_bg_reply_green : R.drawable.com_veldatix_sdk_pic_bg_reply_orange);
        // There are exactly three slots. With two urls, slots 0 and 1 show images and slot 2 is
        // hidden; urls beyond the third are not shown.
        for (int i = 0; i < rHolder.imageViews.length; i++) {
            ImageView imageView = rHolder.imageViews[i];
            // Hiding unused slots matters because a recycled row may still show an earlier reply's
            // images.
            if (reply.images == null || i >= reply.images.size()) {
                imageView.setVisibility(View.GONE);
                continue;
            }
            final String url = reply.images.get(i);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(activity).load(url).apply(options).into(imageView);
            // url is final per slot, so each click shows its own image large.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLarge(url);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    final class ReplyHolder extends RecyclerView.ViewHolder {
        TextView userNameView;
        TextView msgView;
        TextView timeView;
        ImageView[] imageViews;

        ReplyHolder(View itemView) {
            super(itemView);
            userNameView = itemView.findViewById(R.id.tv_user_name);
            msgView = itemView.findViewById(R.id.tv_msg);
            timeView = itemView.findViewById(R.id.tv_timestamp);
            imageViews = new ImageView[]{itemView.findViewById(R.id.iv_img1),
                    itemView.findViewById(R.id.iv_img2), itemView.findViewById(R.id.iv_img3)};
        }
    }
}
