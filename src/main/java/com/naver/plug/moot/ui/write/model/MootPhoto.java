package com.naver.plug.moot.ui.write.model;

import android.net.Uri;

import com.naver.plug.moot.model.Post.Post;

/** A photo item of a lounge post, with the image it shows. */
public class MootPhoto {
    public final Uri imageUri;
    public final Post.PhotoContent photoObject;

    public MootPhoto(Uri imageUri, Post.PhotoContent photoObject) {
        this.imageUri = imageUri;
        this.photoObject = photoObject;
    }
}
