package com.naver.plug.moot.sos.entity;

import com.naver.plug.moot.model.Post.Post;

/** A posting job whose API call sends the post. */
public class PostStepData extends PostingStepData {

    public PostStepData(Post post) {
        super(post);
    }
}
