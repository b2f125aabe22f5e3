package com.naver.plug.moot.model.comment;

/**
 * A comment of a lounge post.
 */
public class Comment {
}
