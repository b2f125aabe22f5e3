/*
 * Builds cafe API requests for the profile and media screens: an article's page, deleting an
 * article, member profiles, a member's article lists, and paged images or videos. Every request
 * but create reads the cafe id from the SDK when it is built; create takes the cafe id as an
 * argument.
 */
package com.naver.plug.cafe.api.requests;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.response.MediaResponse;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;

public class WriteListRequests {

    /** The article's web page. */
    public static Request<Response> create(int articleId, int cafeId) {
        // No response class is set here, unlike the other requests of this class.
        return new RequestBuilder<Response>().path("/pages/cafe/" + cafeId + "/articles/" + articleId)
                .toRequest();
    }

    public static Request<Responses.DeleteResponse> delete(int articleNo) {
        // Uses the same detail path as reading the article, with method code 3.
        return new RequestBuilder<Responses.DeleteResponse>().method(3)
                .path("/cafe/" + GlinkSdk.getCafeId() + "/articles/" + articleNo + "/detail")
                .responseClass(Responses.DeleteResponse.class).toRequest();
    }
    /** Another member's profile. */
    public static Request<Responses.MemberProfile> forMember(String typeName, String memberId) {
        return new RequestBuilder<Responses.MemberProfile>().path("/cafe/" + GlinkSdk.getCafeId() + "/memberProfile")
                .parameter("type", typeName).parameter("memberId", memberId)
                .responseClass(Responses.MemberProfile.class).toRequest();
    }

    /** The signed-in member's own profile. */
    public static Request<Responses.MemberProfile> forMe(String typeName) {
        // Differs from forMember only by leaving out the memberId parameter.
        return new RequestBuilder<Responses.MemberProfile>().path("/cafe/" + GlinkSdk.getCafeId() + "/memberProfile")
                .parameter("type", typeName).responseClass(Responses.MemberProfile.class).toRequest();
    }

    /** A page of a member's articles of one tab, from the cursor given under its key. */
    public static Request<Responses.ArticleListResponse> requestProfileArticles(String typeName, String cursor, String cursorKey, String otherProfileId) {
        // cursorKey becomes the parameter name, so the caller chooses which field carries the
        // cursor value.
        return new RequestBuilder<Responses.ArticleListResponse>().path("/cafe/" + GlinkSdk.getCafeId() + "/memberArticles")
                .parameter("type", typeName).parameter(cursorKey, cursor).parameter("memberId", otherProfileId)
                .responseClass(Responses.ArticleListResponse.class).toRequest();
    }
    /** A page of the cafe's images after the cursor (-1/-1 for the first). */
    public static Request<MediaResponse> imagesRequest(int size, int lastArticleId, int lastAttachId) {
        // The next page passes lastArticleId and lastAttachId from the previous MediaResponse's
        // metadata cursor.
        return mediaRequest("/images", size, lastArticleId, lastAttachId);
    }

    public static Request<MediaResponse> videosRequest(int size, int lastArticleId, int lastAttachId) {
        return mediaRequest("/videos", size, lastArticleId, lastAttachId);
    }

    /**
     * Images and videos differ only in the path suffix appended after the cafe id; size is the
     * page length.
     */
    private static Request<MediaResponse> mediaRequest(String path, int size, int lastArticleId, int lastAttachId) {
        return new RequestBuilder<MediaResponse>().path("/cafe/" + GlinkSdk.getCafeId() + path).parameter("size", size)
                .parameter("lastArticleId", lastArticleId).parameter("lastAttachId", lastAttachId)
                .responseClass(MediaResponse.class).toRequest();
    }
}
