/*
 * Builds and sends each lounge API call: every public method picks a path under PREFIX, packs its
 * parameters as strings, names the reply class and returns an ApiRequest that is already sent.
 * Reads go through get, which leaves the builder's method code at its default 0 (GET). Writes and
 * deletions go through send with 1 (POST) or 3 (DELETE). No host is set, so each call goes to the
 * community server chosen when it is sent.
 */
package com.naver.plug.moot.api.request;

import com.android.volley.Response;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.util.json.JsonParser;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.core.api.request.RequestBuilder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The lounge (moot) API: paths under PREFIX on the community server.
 */
public class MootApiRequests {
    /**
     * Prepended to every path here, e.g. postPath(42) + "/detail" becomes
     * "/moot/lounges/7/posts/42/detail" when the configured lounge is 7.
     */
    public static final String PREFIX = "/moot";

    /**
     * A null parameters map adds nothing, since the builder's parameters method skips null.
     */
    static <T extends com.naver.plug.core.api.Response> ApiRequest<T> get(String path, Map<String, String> parameters, Type type,
                                 Response.Listener<T> listener, ErrorCallback errorCallback) {
        return new ApiRequest<>(new RequestBuilder<T>().path(PREFIX + path).parameters(parameters)
                .responseClass(type).toRequest(), listener, errorCallback);
    }

    /**
     * method is one of the builder's codes; this file only ever passes 1 or 3.
     */
    private static <T extends com.naver.plug.core.api.Response> ApiRequest<T> send(int method, String path, Map<String, String> parameters, Type type,
                                          Response.Listener<T> listener, ErrorCallback errorCallback) {
        return new ApiRequest<>(new RequestBuilder<T>().method(method).path(PREFIX + path).parameters(parameters)
                .responseClass(type).toRequest(), listener, errorCallback);
    }

    /**
     * Reads the configured lounge number on each call, not the community id that getBoards and
     * searchPosts use; lounge 7 and post 42 give "/lounges/7/posts/42".
     */
    private static String postPath(int postNo) {
        return "/lounges/" + GlinkSdk.getConfig().getLoungeNo() + "/posts/" + postNo;
    }

    /**
     * Takes alternating keys and values, so the argument count must be even. Keys must be Strings,
     * and each value becomes String.valueOf of itself, so a null value is sent as the text "null".
     */
    private static Map<String, String> parameters(Object... keysAndValues) {
        Map<String, String> parameters = new HashMap<>();
        // Example: ("parentCommentNo", 0L, "offset", 20) gives parentCommentNo="0" and
        // offset="20"; the HashMap keeps no order.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            parameters.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return parameters;
    }

    public static ApiRequest<MootResponses.MootBoardPostResponse> getPost(int postNo,
            Response.Listener<MootResponses.MootBoardPostResponse> listener, ErrorCallback errorCallback) {
        return get(postPath(postNo) + "/detail", null, MootResponses.MootBoardPostResponse.class, listener, errorCallback);
    }

    /** Deletes the member's own post. */
    public static ApiRequest<MootResponses.MootResult> deletePost(int postNo,
            Response.Listener<MootResponses.MootResult> listener, ErrorCallback errorCallback) {
        // DELETE on the same detail path that getPost reads.
        return send(3, postPath(postNo) + "/detail", null, MootResponses.MootResult.class, listener, errorCallback);
    }

    /**
     * The post's thread (or a comment with its replies), newest page first: offset is how many of
     * the newest are already shown.
     */
    public static ApiRequest<MootResponses.MootBoardPostCommentsResponse> getComments(int postNo, long parentCommentNo,
            int offset, Response.Listener<MootResponses.MootBoardPostCommentsResponse> listener, ErrorCallback errorCallback) {
        return get(postPath(postNo) + "/comments", parameters("parentCommentNo", parentCommentNo, "offset", offset),
                MootResponses.MootBoardPostCommentsResponse.class, listener, errorCallback);
    }

    /** A comment, or with a parent comment a reply to it. */
    public static ApiRequest<MootResponses.MootCommentResult> writeComment(int postNo, long parentCommentNo, String text,
            Response.Listener<MootResponses.MootCommentResult> listener, ErrorCallback errorCallback) {
        // POST to the same comments path that getComments reads, with the text as a string
        // parameter next to parentCommentNo.
        return send(1, postPath(postNo) + "/comments", parameters("parentCommentNo", parentCommentNo, "text", text),
                MootResponses.MootCommentResult.class, listener, errorCallback);
    }

    public static ApiRequest<MootResponses.MootCommentResult> deleteComment(int postNo, long commentNo,
            Response.Listener<MootResponses.MootCommentResult> listener, ErrorCallback errorCallback) {
        // The comment number is part of the path, so the DELETE carries no parameters.
        return send(3, postPath(postNo) + "/comments/" + commentNo, null, MootResponses.MootCommentResult.class,
                listener, errorCallback);
    }

    /** Likes the post, or takes the like back. */
    public static ApiRequest<MootResponses.MootResult> likePost(int postNo, boolean like,
            Response.Listener<MootResponses.MootResult> listener, ErrorCallback errorCallback) {
        // One path serves both directions: like=true POSTs the LIKE emotion and like=false DELETEs
        // it, with the same emotionType parameter either way.
        return send(like ? 1 : 3, postPath(postNo) + "/emotion", parameters("emotionType", "LIKE"),
                MootResponses.MootResult.class, listener, errorCallback);
    }

    public static ApiRequest<MootResponses.MootTranslatePost> translatePost(int postNo,
            Response.Listener<MootResponses.MootTranslatePost> listener, ErrorCallback errorCallback) {
        return get(postPath(postNo) + "/translation", null, MootResponses.MootTranslatePost.class, listener, errorCallback);
    }

    public static ApiRequest<MootResponses.MootTranslateText> translateText(String text,
            Response.Listener<MootResponses.MootTranslateText> listener, ErrorCallback errorCallback) {
        // Not tied to a lounge: the text goes by POST to "/moot/translation".
        return send(1, "/translation", parameters("text", text), MootResponses.MootTranslateText.class,
                listener, errorCallback);
    }

    /** A page of posts at path (a board's or the whole lounge's). */
    public static ApiRequest<MootResponses.MootBoardPostsResponse> getPosts(String path, Map<String, String> pagingParams,
                                                                          Response.Listener listener, ErrorCallback errorCallback) {
        // path is used as given apart from PREFIX; a null pagingParams sends no paging parameters.
        return get(path, pagingParams, MootResponses.MootBoardPostsResponse.class, listener, errorCallback);
    }

    /** A page of the lounge's posts that contain query. */
    public static ApiRequest<MootResponses.MootBoardPostsResponse> searchPosts(String path, String query, Map<String, String> pagingParams,
                                                                             Response.Listener listener, ErrorCallback errorCallback) {
        // Copies pagingParams so the caller's map is left untouched; the copy needs a non-null
        // map. loungeNo and query are put after the copy, so they replace any paging entries of
        // the same name.
        Map<String, String> parameters = new HashMap<>(pagingParams);
        parameters.put("loungeNo", String.valueOf(GlinkSdk.getCommunityId()));
        parameters.put("query", query);
        return get(path, parameters, MootResponses.MootBoardPostsResponse.class, listener, errorCallback);
    }

    /** The boards one writes in. */
    public static ApiRequest<MootResponses.MootBoards> getBoards(Response.Listener listener, ErrorCallback errorCallback) {
        // Builds the lounge path from the community id rather than the configured lounge number.
        return get("/lounges/" + GlinkSdk.getCommunityId() + "/boards", null, MootResponses.MootBoards.class,
                listener, errorCallback);
    }

    /** A key for uploading the member's photos. */
    public static ApiRequest<MootResponses.MootPhotoUploadKeyResponse> getPhotoUploadKey(
            Response.Listener<MootResponses.MootPhotoUploadKeyResponse> listener, ErrorCallback errorCallback) {
        return get("/lounges/" + GlinkSdk.getCommunityId() + "/photoUploadKey", null,
                MootResponses.MootPhotoUploadKeyResponse.class, listener, errorCallback);
    }

    /** Writes a new post in a board: its title and contents (photos uploaded first). */
    public static ApiRequest<MootResponses.MootPostingResult> writePost(long loungeNo, long boardNo, Post post,
            Response.Listener<MootResponses.MootPostingResult> listener, ErrorCallback errorCallback) {
        // The post goes as string parameters built by postParameters, sent by POST.
        return send(1, "/lounges/" + loungeNo + "/boards/" + boardNo + "/write", postParameters(post),
                MootResponses.MootPostingResult.class, listener, errorCallback);
    }

    /** Changes the member's own post. */
    public static ApiRequest<MootResponses.MootPostingResult> modifyPost(long loungeNo, long boardNo, long postNo, Post post,
            Response.Listener<MootResponses.MootPostingResult> listener, ErrorCallback errorCallback) {
        // Changing a post also uses POST; only the post number and "/write" in the path set it
        // apart from writePost.
        return send(1, "/lounges/" + loungeNo + "/boards/" + boardNo + "/posts/" + postNo + "/write", postParameters(post),
                MootResponses.MootPostingResult.class, listener, errorCallback);
    }

    private static Map<String, String> postParameters(Post post) {
        // The contents become one JSON string from the shared Gson, and the two flags become
        // "true" or "false" through String.valueOf.
        return parameters("title", post.getTitle(), "contents", JsonParser.getGson().toJson(post.getContents()),
                "uploadToCafe", post.isUploadToCafe(), "invisible", post.isInvisible());
    }

    /** A member of the lounge; user 0 is the signed-in member. */
    public static ApiRequest<MootResponses.MootLoungeUserResponse> requestLoungeUser(int userNo,
            Response.Listener<MootResponses.MootLoungeUserResponse> listener, ErrorCallback errorCallback) {
        // userNo is placed in the path as it is, so 0 is sent literally as "/users/0/...".
        return get("/users/" + userNo + "/lounges/" + GlinkSdk.getConfig().getLoungeNo() + "/profile", null,
                MootResponses.MootLoungeUserResponse.class, listener, errorCallback);
    }
    /** The first page of a lounge's media at path (/photos or /videos). */
    public static ApiRequest<MootResponses.MootMediaResponse> fetchMedia(int loungeNo, String path,
            Response.Listener<MootResponses.MootMediaResponse> listener, ErrorCallback errorCallback) {
        // Passes a null paging, which sends no parameters and so asks for the first page.
        return fetchMedia(loungeNo, path, null, listener, errorCallback);
    }

    /** The page of a lounge's media that the paging names. */
    public static ApiRequest<MootResponses.MootMediaResponse> fetchMedia(int loungeNo, String path, Paging paging,
            Response.Listener<MootResponses.MootMediaResponse> listener, ErrorCallback errorCallback) {
        // A Paging whose next parameters are null, such as one reset on the last page, also sends
        // no parameters and so asks for the first page again. For example, loungeNo 7 and path
        // "/photos" give "/moot/lounges/7/photos".
        return get("/lounges/" + loungeNo + path, paging == null ? null : paging.getNextPageParams(),
                MootResponses.MootMediaResponse.class, listener, errorCallback);
    }
    /** The play key of a video of the lounge. */
    public static ApiRequest<MootResponses.MootVideoPlayKey> requestVideoPlayKey(String videoId,
            Response.Listener<MootResponses.MootVideoPlayKey> listener, ErrorCallback errorCallback) {
        // The video id goes into the path under the configured lounge number, not the community
        // id.
        return get("/lounges/" + GlinkSdk.getConfig().getLoungeNo() + "/videos/" + videoId + "/playKey", null,
                MootResponses.MootVideoPlayKey.class, listener, errorCallback);
    }
}
