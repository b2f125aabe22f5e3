/*
 * Builds cafe requests for translated articles and comments and for photo uploads, and passes
 * member-profile requests on to WriteListRequests. The two translation paths always use the cafe
 * prefix and the configured cafe id. forMember and forMe fix the list type to the WRITE tab's type
 * name, while requestProfileArticles passes its arguments on unchanged.
 */
package com.naver.plug.cafe.api.requests;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.api.ArticleApi;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.responses.PhotoUploadResponse;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;

import java.io.File;

public class PhotoUploadRequests {

    /** The article translated. */
    public static Request<ArticleApi.ArticleDetail> articleDetail(int articleNo) {
        return new RequestBuilder<ArticleApi.ArticleDetail>()
                .path("/cafe/" + GlinkSdk.getCafeId() + "/articles/" + articleNo + "/translation")
                .responseClass(ArticleApi.ArticleDetail.class).toRequest();
    }

    /** A comment's text translated. */
    public static Request<Responses.ContentResponse> commentContent(String contentId) {
        return new RequestBuilder<Responses.ContentResponse>()
                .path("/cafe/" + GlinkSdk.getCafeId() + "/comments/" + contentId + "/translation")
                .responseClass(Responses.ContentResponse.class).toRequest();
    }

    /** Uploads a photo file with the key, to where the key names. */
    public static Request<PhotoUploadResponse> uploadPhoto(MootResponses.MootPhotoUploadKeyResponse uploadKey, File file) {
        // The upload path and the key both come from an earlier key reply, so that reply must be
        // fetched first; the file name is sent as its own parameter next to the photo part.
        return new RequestBuilder<PhotoUploadResponse>().method(1).path(uploadKey.data.uploadPath)
                .parameter("key", uploadKey.data.key).parameter("name", file.getName()).file("photo", file)
                .responseClass(PhotoUploadResponse.class).toRequest();
    }

    public static Request<Responses.MemberProfile> forMember(String memberId) {
        // The list type is fixed to the WRITE tab's type name.
        return WriteListRequests.forMember(ProfileTab.Type.WRITE.getTypeName(), memberId);
    }

    public static Request<Responses.MemberProfile> forMe() {
        return WriteListRequests.forMe(ProfileTab.Type.WRITE.getTypeName());
    }

    public static Request<Responses.ArticleListResponse> requestProfileArticles(String typeName, String cursor, String cursorKey, String otherProfileId) {
        // The cursor, cursor key and profile id are passed on unchanged.
        return WriteListRequests.requestProfileArticles(typeName, cursor, cursorKey, otherProfileId);
    }
}
