package com.naver.plug.moot.ui.write.model;

import com.naver.plug.moot.model.Post.Post;

/** A link preview item of a lounge post. */
public class MootSnippet {
    private final Post.Content.Snippet snippet;

    public MootSnippet(Post.Content.Snippet snippet) {
        this.snippet = snippet;
    }

    public Post.Content.Snippet getSnippet() {
        return snippet;
    }
}
