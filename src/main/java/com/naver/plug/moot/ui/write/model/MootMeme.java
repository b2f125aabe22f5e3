package com.naver.plug.moot.ui.write.model;

import android.net.Uri;

import com.naver.plug.moot.model.Post.Post;

/** A meme item of a lounge post, with the image it shows. */
public class MootMeme {
    public final Uri imageUri;
    public final Post.MemeContent memeContent;

    public MootMeme(Uri imageUri, Post.MemeContent memeContent) {
        this.imageUri = imageUri;
        this.memeContent = memeContent;
    }
}
