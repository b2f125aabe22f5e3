/*
 * Shows a link preview block, with image, title, description and domain, and reports taps on the
 * whole block to an optional listener.
 */
package com.naver.plug.moot.ui.article.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.image.ImageLoader;
import com.naver.plug.moot.model.Post.Post;

public class SnippetHolder {

    private View root;
    private ImageView imageView;
    private TextView titleText;
    private TextView subTitleText;
    private TextView domainText;

    public SnippetHolder(@NonNull View root) {
        this.root = root;

        imageView = root.findViewById(R.id.snippet_image_view);
        titleText = root.findViewById(R.id.snippet_title);
        subTitleText = root.findViewById(R.id.snippet_sub_title);
        domainText = root.findViewById(R.id.snippet_domain);
    }

    public void bind(final Post.Content.Snippet snippet, final SnippetClickListener listener) {
        // The listener is checked when the tap happens, so with a null listener taps do nothing.
        root.setOnClickListener(view -> {
            if (listener != null) {
                listener.onSnippetClick(snippet);
            }
        });
        ImageLoader.loadImage(imageView, snippet.getImage());
        titleText.setText(snippet.getTitle());
        // The description goes into the subtitle label.
        subTitleText.setText(snippet.getDescription());
        domainText.setText(snippet.getDomain());
    }

    /**
     * Implemented by whoever wants snippet taps; it receives the snippet that was bound.
     */
    public interface SnippetClickListener {
        void onSnippetClick(Post.Content.Snippet snippet);
    }

}
