package com.naver.plug.cafe.ui.write.model;

/**
 * One item of an article's body: a text, an image or a video.
 */
public abstract class Content {
}
