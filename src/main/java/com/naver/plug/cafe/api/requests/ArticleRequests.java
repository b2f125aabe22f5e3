/*
 * Builds the community's requests with RequestBuilder; the endpoints that depend on the mode get
 * their path from communityPath. The status, menus and community-info requests do not follow the
 * mode: status and menus use the cafe prefix, and community info always uses the lounge prefix.
 * requestProfileStatus wraps the caller's listener so that the last successful status is kept in a
 * static field for getProfileStatus, which stays null until a status request succeeds. The other
 * methods only build or run a request and pass the caller's listener through.
 */
package com.naver.plug.cafe.api.requests;

import android.content.Context;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.responses.ConnectionsResponse;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;

/**
 * The community's state: the cafe's status (the last one read is kept), the lounge's boards, the
 * home banners and the game popups.
 */
public class ArticleRequests {
    /**
     * Overwritten on each successful status request; a failure leaves the previous value in place.
     */
    private static Responses.ProfileStatus profileStatus;

    /** The cafe's menus. */
    public static Request<Responses.MenusResponse> menusRequest() {
        // A new request is built on each call, so it uses the current cafe id.
        return new RequestBuilder<Responses.MenusResponse>().path("/cafe/" + GlinkSdk.getCafeId() + "/menus")
                .responseClass(Responses.MenusResponse.class).toRequest();
    }

    /** The hosts the client uses (the video upload API's among them). */
    public static final Request<ConnectionsResponse> connectionsRequest = new RequestBuilder<ConnectionsResponse>()
            .path("/cafe/connections").responseClass(ConnectionsResponse.class).toRequest();

    /** The cafe's or the lounge's own path on the server. */
    static String communityPath() {
        // Read on each call, so every mode-aware request follows the current mode: cafe 7 gives
        // /cafe/7, and lounge 3 gives the moot prefix followed by /lounges/3.
        return GlinkSdk.isCafeMode() ? "/cafe/" + GlinkSdk.getCafeId()
                : MootApiRequests.PREFIX + "/lounges/" + GlinkSdk.getCommunityId();
    }

    public static Request<Response> createStatusRequest() {
        // Typed as Response but parsed as a ProfileStatus, which requestProfileStatus casts back.
        return new RequestBuilder<Response>().path("/cafe/" + GlinkSdk.getCafeId() + "/status")
                .responseClass(Responses.ProfileStatus.class).toRequest();
    }

    public static Request<Response> getCafeInfo() {
        return createStatusRequest();
    }

    public static Responses.ProfileStatus getProfileStatus() {
        return profileStatus;
    }

    /** The cafe's status (a ProfileStatus), kept for getProfileStatus. */
    public static void requestProfileStatus(Context context, final RequestListener<Response> listener) {
        // The wrapper passes on all three callbacks, so the caller still gets the failure and the
        // final callback.
        createStatusRequest().execute(context, new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                // Stored before the caller is told, so getProfileStatus already returns the new
                // status inside the caller's onSuccess.
                profileStatus = (Responses.ProfileStatus) response;
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                listener.onFailure(error);
            }

            @Override
            public void onFinally(Response response, PlugError error) {
                listener.onFinally(response, error);
            }
        });
    }

    public static void loadStatus(Context context, RequestListener<Response> listener) {
        requestProfileStatus(context, listener);
    }

    public static void requestCafeInfo(Context context, RequestListener<Response> listener) {
        requestProfileStatus(context, listener);
    }

    /** The lounge with its boards (a MootCommunityInfo). */
    public static void requestCommunityInfo(int communityNo, RequestListener<Response> listener) {
        // Uses the lounge number passed in, not the configured one, and always the context stored
        // by init.
        new RequestBuilder<Response>().path(MootApiRequests.PREFIX + "/lounges/" + communityNo)
                .responseClass(MootResponses.MootCommunityInfo.class).toRequest()
                .execute(GlinkSdk.getContext(), listener);
    }

    public static void getCommunityInfo(int communityNo, RequestListener<Response> listener) {
        requestCommunityInfo(communityNo, listener);
    }

    public static void requestBanners(Context context, RequestListener<Responses.Banners> listener) {
        // Follows the cafe or lounge mode through communityPath, as the popups request below does.
        new RequestBuilder<Responses.Banners>().path(communityPath() + "/banners")
                .responseClass(Responses.Banners.class).toRequest().execute(context, listener);
    }

    public static void requestGamePopups(Context context, RequestListener<Responses.GamePopupList> listener) {
        new RequestBuilder<Responses.GamePopupList>().path(communityPath() + "/popups")
                .responseClass(Responses.GamePopupList.class).toRequest().execute(context, listener);
    }

    /** A page of an article list of the cafe, or of the lounge: the list that key and value pick. */
    private static Request<Responses.ArticlesResponse> articleList(String key, Object value, int page) {
        // The lists differ only in their one key, menuId, popular or query, sent together with the
        // page number.
        return new RequestBuilder<Responses.ArticlesResponse>().path(communityPath() + "/articleList")
                .parameter(key, value).parameter("page", page)
                .responseClass(Responses.ArticlesResponse.class).toRequest();
    }

    /** The articles of one menu, 0 for all menus. */
    public static Request<Responses.ArticlesResponse> articlesRequest(int menuId, int page) {
        return articleList("menuId", menuId, page);
    }

    public static Request<Responses.ArticlesResponse> popularArticlesRequest(int page) {
        return articleList("popular", true, page);
    }

    /** The articles whose title or text holds query. */
    public static Request<Responses.ArticlesResponse> searchArticlesRequest(String query, int page) {
        return articleList("query", query, page);
    }

    public static Request<Responses.CafeInfo> cafeInfoRequest() {
        // Unlike createStatusRequest, this request follows the mode.
        return new RequestBuilder<Responses.CafeInfo>().path(communityPath() + "/info")
                .responseClass(Responses.CafeInfo.class).toRequest();
    }
}
