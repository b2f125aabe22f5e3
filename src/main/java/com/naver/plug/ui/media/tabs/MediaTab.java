package com.naver.plug.ui.media.tabs;

/**
 * A tab of the media screen.
 */
public class MediaTab {

    public enum Type {
        PHOTOS, VIDEOS
    }
}
