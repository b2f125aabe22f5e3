package com.naver.plug.cafe.api.responses;

import com.naver.plug.core.api.Response;

import java.util.List;

/** The hosts the cafe's client uses: optional.apis.video, the video upload API's addresses. */
public class ConnectionsResponse extends Response {
    public Optional optional;

    public static class Optional {
        public Apis apis;
    }

    public static class Apis {
        public List<String> video;
    }
}
