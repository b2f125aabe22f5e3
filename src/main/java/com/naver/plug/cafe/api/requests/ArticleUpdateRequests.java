package com.naver.plug.cafe.api.requests;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;
import com.naver.plug.moot.api.response.MootResponses;

import java.io.File;
import java.util.List;

/**
 * Writing and changing an article of the cafe.
 */
public class ArticleUpdateRequests {

    /** Posted once articleId has changed. */
    public static class UpdatedEvent {
        public final int articleId;

        public UpdatedEvent(int articleId) {
            this.articleId = articleId;
        }
    }

    /** The written or changed article. */
    public static class WriteResult extends Response {
        public int articleId;
        public int menuId;
    }

    /** The menus one writes in. */
    public static Request<MootResponses.MootBoards> boards() {
        return new RequestBuilder<MootResponses.MootBoards>().path("/cafe/" + GlinkSdk.getCafeId() + "/boards")
                .responseClass(MootResponses.MootBoards.class).toRequest();
    }

    /**
     * A new article in menuId (articleId -1), or the change of articleId: its subject and content,
     * its pictures (image1, image2, ...) and its uploaded videos (videoId1 with thumbnail1, ...).
     */
    public static Request<WriteResult> write(int articleId, int menuId, String subject, String content,
                                             List<File> images, List<String[]> videos) {
        RequestBuilder<WriteResult> builder = new RequestBuilder<WriteResult>().method(1)
                .path("/cafe/" + GlinkSdk.getCafeId() + (articleId == -1 ? "/menus/" + menuId : "/articles/" + articleId) + "/write")
                .parameter("subject", subject).parameter("content", content).responseClass(WriteResult.class);
        for (int i = 0; i < images.size(); i++) {
            builder.file("image" + (i + 1), images.get(i));
        }
        for (int i = 0; i < videos.size(); i++) {
            builder.parameter("videoId" + (i + 1), videos.get(i)[0]).parameter("thumbnail" + (i + 1), videos.get(i)[1]);
        }
        return builder.toRequest();
    }
}
