package com.naver.plug.moot.ui.write.model;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.model.VideoAttachment;

/** A video item of a lounge post; its uri is the video's still image. */
public class MootVideo extends VideoAttachment {
    public MootVideo(Uri videoUri) {
        super(videoUri);
    }
}
