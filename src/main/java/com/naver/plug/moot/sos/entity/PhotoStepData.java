package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

import java.util.LinkedHashMap;
import java.util.Map;

/** A posting job with the post's photos, by their local file, to upload before the post. */
public class PhotoStepData extends PostStepData {
    private final Map<String, Post.Content.Photo> photos = new LinkedHashMap<>();

    public PhotoStepData(Post post) {
        super(post);
        for (Post.Content content : post.getContents()) {
            if (content.getContent() instanceof Post.Content.Photo) {
                Post.Content.Photo photo = (Post.Content.Photo) content.getContent();
                photos.put(photo.getImageUrl(), photo);
            }
        }
    }

    public Map<String, Post.Content.Photo> getPhotos() {
        return photos;
    }
}
