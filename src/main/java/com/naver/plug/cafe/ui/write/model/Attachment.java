package com.naver.plug.cafe.ui.write.model;

/**
 * A body item that is a file (an image or a video) rather than text.
 */
public abstract class Attachment extends Content {
}
