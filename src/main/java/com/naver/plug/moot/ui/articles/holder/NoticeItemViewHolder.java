/*
 * Finds a notice row's title view once under its root, and each bind writes the given post's title
 * into it, so one holder can be rebound to many posts.
 */
package com.naver.plug.moot.ui.articles.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.moot.model.Post.Post;

/**
 * A notice row: the post title alone.
 */
public class NoticeItemViewHolder {
    private final TextView titleView;

    public NoticeItemViewHolder(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    public void bind(Context context, Post post) {
        titleView.setText(post.getTitle());
    }
}
