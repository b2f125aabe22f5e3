package com.naver.plug.cafe.api.responses;

import com.naver.plug.core.api.Response;

/** An uploaded photo: its address and size. */
public class PhotoUploadResponse extends Response {
    public String url;
    public int width;
    public int height;
}
