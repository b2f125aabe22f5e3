package com.naver.plug.moot.ui.write.model;

import android.net.Uri;

import com.naver.plug.moot.model.Post.Post;

/** A giphy item of a lounge post, with the image it shows. */
public class MootGiphy {
    public final Uri imageUri;
    public final Post.GiphyContent giphyContent;

    public MootGiphy(Uri imageUri, Post.GiphyContent giphyContent) {
        this.imageUri = imageUri;
        this.giphyContent = giphyContent;
    }
}
