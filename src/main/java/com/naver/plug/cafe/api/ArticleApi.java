/*
 * Models the cafe API's article replies and turns their body items into the screens' Content
 * objects. ArticleInfo and ArticleDetail both keep the raw ContentItem list and convert it through
 * toContents on every getContents call, so each call returns a new list.
 */
package com.naver.plug.cafe.api;

import android.net.Uri;

import com.naver.plug.cafe.ui.write.model.Content;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.Text;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.span.ContentSpanFactory;
import com.naver.plug.core.api.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The cafe API's article: its body as the server sends it, and the same body in another language.
 */
public class ArticleApi {

    /** One body item as the server sends it: "text", "image" or "video" (url its still image). */
    public static class ContentItem {
        public String type;
        public String text;
        public String url;
        public String videoUrl;
        public int width;
        public int height;
    }

    static List<Content> toContents(List<ContentItem> items) {
        List<Content> contents = new ArrayList<Content>();
        // When the reply has no body, the result is an empty list, not null.
        if (items == null) {
            return contents;
        }
        for (ContentItem item : items) {
            // Items are matched by type with equals on the literal, so a null or unknown type
            // matches no branch and is dropped, and the result can be shorter than the input.
            if ("text".equals(item.type)) {
                contents.add(new Text(ContentSpanFactory.withLinks(item.text)));
            } else if ("image".equals(item.type)) {
                // An image keeps the width and height the server sent.
                contents.add(new ImageAttachment(Uri.parse(item.url), item.width, item.height));
            } else if ("video".equals(item.type)) {
                // For a video, videoUrl is parsed as the address to play, while url is passed
                // unparsed as its still image.
                contents.add(new VideoAttachment(Uri.parse(item.videoUrl), item.url));
            }
        }
        return contents;
    }

    public static class ArticleInfo extends Response {
        public int articleId;
        public String subject;
        public String menuName;
        public int menuId;
        public String writerProfileImageUrl;
        public String writerId;
        public boolean isWriter;
        public int writerMemberLevel;
        public int staffType;
        public String writerNickname;
        public String writerMemberTypeName;
        public String writeDateTime;
        public int readCount;
        public String linkUrl;
        /**
         * Raw server items; screens read them through getContents.
         */
        public List<ContentItem> contents;

        public List<Content> getContents() {
            return toContents(contents);
        }
    }

    /** The article translated. */
    public static class ArticleDetail extends Response {
        public String subject;
        public List<ContentItem> contents;

        public List<Content> getContents() {
            return toContents(contents);
        }
    }
}
