package com.naver.plug.cafe.api.requests;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;

public class WriteListRequests {

    /** The article's web page. */
    public static Request<Response> create(int articleId, int cafeId) {
        return new RequestBuilder<Response>().path("/pages/cafe/" + cafeId + "/articles/" + articleId)
                .toRequest();
    }

    public static Request<Responses.DeleteResponse> delete(int articleNo) {
        return new RequestBuilder<Responses.DeleteResponse>().method(3)
                .path("/cafe/" + GlinkSdk.getCafeId() + "/articles/" + articleNo + "/detail")
                .responseClass(Responses.DeleteResponse.class).toRequest();
    }
}
