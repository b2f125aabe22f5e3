/*
 * Shows picked media as image thumbnails in a RecyclerView, with up to MAX_IMAGES entries plus a
 * trailing add slot. setMedia copies each media path into paths and appends an empty path while
 * there is room. getItemCount counts paths, and onBindViewHolder tells the add slot from a picked
 * image by comparing the position with media.size(). Clicks go to the listener as code 3 for the
 * add slot, 1 for a picture's close icon and 2 for the picture itself, with the layout position at
 * click time.
 */
package com.veldatix.sdk.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldatix.sdk.R;
import com.veldatix.sdk.view.OnChildActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片
 *
 */
public final class ImagesAdapter extends RecyclerView.Adapter {
    public static final int MAX_IMAGES = 3;
    private List<LocalMedia> media;
    private List<String> paths = new ArrayList<>();
    private Activity activity;
    public OnChildActionListener listener;
    /**
     * Placeholder and error are both the add picture, so the add slot's empty path shows that
     * picture while loading and on failure.
     */
    RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.drawable.com_veldatix_sdk_pic_add)
            .error(R.drawable.com_veldatix_sdk_pic_add)
            .priority(Priority.HIGH);

    public ImagesAdapter(Activity activity, List<LocalMedia> media) {
        this.activity = activity;
        setMedia(media);
    }

    private Activity getActivity() {
        return activity;
    }

    private void setListener(OnChildActionListener listener) {
        this.listener = listener;
    }

    private List<LocalMedia> getMedia() {
        return media;
    }

    /**
     * media must not be null, since its size is read. The adapter is not notified here, so the
     * caller has to call notifyDataSetChanged afterwards.
     */
    public void setMedia(List<LocalMedia> media) {
        this.media = media;
        paths.clear();
        for (int i=0; i < media.size(); i++) {
            paths.add(media.get(i).getPath());
        }

        // An empty slot at the end serves as the "add" button.
        if (paths.size() < MAX_IMAGES) {
            // Two media give three rows, the last one an add slot; three or more media give one
            // row per item and no add slot.
            paths.add("");
        }
    }

    private List<String> getPaths() {
        return paths;
    }

    @Override
    public int getItemCount() {
        if (paths == null) return 0;
        return paths.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        return new ImageHolder(inflater.inflate(R.layout.com_veldatix_sdk_rv_item_issues_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        final ImagesAdapter.ImageHolder iHolder = (ImageHolder) holder;

        // A position at or past media.size() can only be the add slot, whose close icon is hidden;
        // INVISIBLE keeps the icon's space in the layout.
        if (pos >= media.size()) {
            iHolder.closeView.setVisibility(View.INVISIBLE);
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener(3, v, iHolder.getLayoutPosition());
                }
            });
        } else {
            iHolder.closeView.setVisibility(View.VISIBLE);
            iHolder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener(1, v, iHolder.getLayoutPosition());
                }
            });
            iHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyListener(2, v, iHolder.getLayoutPosition());
                }
            });
        }
        Glide.with(activity).load(paths.get(pos)).apply(options).into(iHolder.imageView);

    }

    private void notifyListener(int code, View v, int pos) {
        if (listener != null)
            listener.onChildAction(code, v, pos);
    }

    final class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView closeView;

        ImageHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.iv_feedback);
            closeView = itemView.findViewById(R.id.iv_close);
        }
    }
}
