package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

/** A job that writes a post (or changes it, when it has a post number). */
public class PostingStepData extends StepBaseData {
    private final Post post;
    private boolean modified;

    public PostingStepData(Post post) {
        this.post = post;
    }

    public Post getPost() {
        return post;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
