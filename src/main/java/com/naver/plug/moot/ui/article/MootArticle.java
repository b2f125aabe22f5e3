/*
 * Wraps one board-post response and turns its content blocks into the list of adapter items that
 * the article screen shows. It keeps the original blocks and, once a translation arrives, a second
 * list built the same way from the translated post. The constructor and setTranslatePost both go
 * through buildItems, getDisplayItems assembles header, body and footer for the current mode, and
 * toggleTranslation swaps one body for the other inside a list the caller already holds. The
 * translated flag set by toggleTranslation decides which title and which body later reads return.
 * The other getters read author and post fields from the response, several with fallbacks for
 * missing data.
 */
package com.naver.plug.moot.ui.article;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.naver.plug.cafe.util.DateFormatUtils;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.login.LoginManager2;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.User.LoungeUserProfile;
import com.naver.plug.moot.ui.write.model.MootGiphy;
import com.naver.plug.moot.ui.write.model.MootMeme;
import com.naver.plug.moot.ui.write.model.MootPhoto;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.moot.ui.write.model.MootSnippet;
import com.naver.plug.moot.ui.write.model.MootText;
import com.naver.plug.moot.ui.write.model.MootVideo;

import java.util.ArrayList;
import java.util.List;

public class MootArticle {

    /**
     * Used only as the tag for the debug log of unsupported content blocks.
     */
    static final private String TAG = "MootViewArticle";


    @NonNull
    private final MootResponses.MootBoardPostResponse response;

    /**
     * Items built from the original post; never null, because the constructor falls back to an
     * empty list.
     */
    @NonNull
    private List<MootArticleAdapter.CommentItem> contents;
    /**
     * Set only by setTranslatePost and null until then, so getTitle and the translated branches
     * need it set first.
     */
    @Nullable
    private MootResponses.MootTranslatePost translatePost;

    /**
     * Built from the translation response at the same time as translatePost is set.
     */
    @Nullable
    private List<MootArticleAdapter.CommentItem> translatedItems;
    /**
     * True while the translated items are the ones on screen; changed only by toggleTranslation,
     * and only when a header item was found.
     */
    private boolean translated;

    /**
     * Cache for getFormattedDate, filled on its first call.
     */
    @Nullable
    private String formattedDate;

    /**
     * A missing data object or missing content list yields an empty item list rather than null, so
     * contents can always be added or removed.
     */
    MootArticle(@NonNull MootResponses.MootBoardPostResponse response) {
        this.response = response;
        List<Post.Content> contents = response.data != null && response.data.getContents() != null
                ? response.data.getContents() : new ArrayList<Post.Content>();
        this.contents = buildItems(contents);
    }

    /**
     * Maps each content block, in order, to exactly one adapter item, so the result has the same
     * length and order as the input. Photo, GIPHY and meme blocks all become TYPE_IMAGE items and
     * differ only in the model they carry, which gets both the parsed image URI and the content
     * block itself. For example [TEXT, GIPHY, POLL] yields [TYPE_TEXT, TYPE_IMAGE, TYPE_VOTE]. Any
     * other type becomes a TYPE_NOT_SUPPORTED item with no payload and is written to the debug
     * log.
     */
    @NonNull
    private List<MootArticleAdapter.CommentItem> buildItems(@NonNull List<Post.Content> postContents) {
        List<MootArticleAdapter.CommentItem> items = new ArrayList<MootArticleAdapter.CommentItem>();
        for (Post.Content content : postContents) {
            MootArticleAdapter.CommentItem item;
            if (content.getContentType() == Post.Content.TYPE.TEXT) {
                MootText text = new MootText(((Post.Content.Text) content.getContent()).getText());
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_TEXT, text);
            } else if (content.getContentType() == Post.Content.TYPE.PHOTO) {
                Post.Content.Photo photo = (Post.Content.Photo) content.getContent();
                MootPhoto moot = new MootPhoto(Uri.parse(photo.getImageUrl()), (Post.PhotoContent) content);
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_IMAGE, moot);
            } else if (content.getContentType() == Post.Content.TYPE.GIPHY) {
                Post.Content.Photo photo = (Post.Content.Photo) content.getContent();
                MootGiphy moot = new MootGiphy(Uri.parse(photo.getImageUrl()), (Post.GiphyContent) content);
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_IMAGE, moot);
            } else if (content.getContentType() == Post.Content.TYPE.MEME) {
                Post.Content.Photo photo = (Post.Content.Photo) content.getContent();
                MootMeme moot = new MootMeme(Uri.parse(photo.getImageUrl()), (Post.MemeContent) content);
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_IMAGE, moot);
            } else if (content.getContentType() == Post.Content.TYPE.VIDEO) {
                Post.Content.Video video = (Post.Content.Video) content.getContent();
                // Video items keep only the parsed image URL, not the content block.
                MootVideo moot = new MootVideo(Uri.parse(video.getImageUrl()));
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_VIDEO, moot);
            } else  if (content.getContentType() == Post.Content.TYPE.POLL) {
                Post.Content.Poll poll = (Post.Content.Poll) content.getContent();
                // Poll items keep the content number together with the poll data.
                MootPoll moot = new MootPoll(content.getContentNo(), poll);
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_VOTE, moot);
            } else if (content.getContentType() == Post.Content.TYPE.SNIPPET) {
                MootSnippet moot = new MootSnippet((Post.Content.Snippet) content.getContent());
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_SNIPPET, moot);
            } else {
                item = new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_NOT_SUPPORTED, null);
                Log.d(TAG, "지원하지 않는 content 입니다.\n" + content);
            }

            items.add(item);
        }
        return items;
    }

    /**
     * Builds the translated items once per translation response; calling it again replaces both
     * the response and the items. It only prepares data: the screen changes only when
     * toggleTranslation is called.
     */
    void setTranslatePost(@NonNull MootResponses.MootTranslatePost post) {
        translatePost = post;

        translatedItems = buildItems(post.data.getContents());
    }

    /**
     * Swaps the body shown in items in place: the chosen list is inserted right after the first
     * header item and the other list is then removed. For example [H, c1, c2, F] with translated
     * true becomes [H, t1, t2, c1, c2, F] and then [H, t1, t2, F]. If items has no header, nothing
     * changes, not even the flag. Switching to translated needs setTranslatePost to have run
     * first.
     */
    void toggleTranslation(@NonNull List<MootArticleAdapter.CommentItem> items, boolean translated) {
        int insertPosition = -1;

        // 헤더(타입 0) 바로 뒤에 본문을 넣는다
        for (MootArticleAdapter.CommentItem item : items) {
            if (item.type == MootArticleAdapter.TYPE_HEADER) {
                insertPosition = items.indexOf(item);
                break;
            }
        }

        if (insertPosition != -1) {
            if (translated) {
                items.addAll(insertPosition + 1, translatedItems);
                items.removeAll(contents);
            } else {
                items.addAll(insertPosition + 1, contents);
                items.removeAll(translatedItems);
            }

            this.translated = translated;
        }
    }

    /**
     * True once any translation response has been set, whichever mode is on screen.
     */
    boolean hasTranslation() {
        return translatePost != null;
    }

    public boolean isTranslated() {
        return translated;
    }

    /**
     * The title follows the current mode; in translated mode it comes from the translation
     * response.
     */
    public String getTitle() {
        return translated ? translatePost.data.getTitle() : response.data.getTitle();
    }

    /** 화면에 보여줘야 할 항목 리스트를 새로 만들어서 돌려주는 메소드 */
    List<MootArticleAdapter.CommentItem> getDisplayItems() {
        List<MootArticleAdapter.CommentItem> items = new ArrayList<>();
        items.add(new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_HEADER, null));
        // The body items are added by reference, not copied, so toggleTranslation can later find
        // and remove these same objects from this list.
        items.addAll(translated ? translatedItems : contents);
        items.add(new MootArticleAdapter.CommentItem(MootArticleAdapter.TYPE_FOOTER, null));
        return items;
    }

    public String getBoardName() {
        return response.data.getBoardName();
    }

    public int getBoardNo() {
        return (int) response.data.getBoardNo();
    }

    public long getPostNo() {
        return response.data.getPostNo();
    }

    /**
     * Returns null when the data, the author or the picture URL is missing.
     */
    @Nullable
    public String getAuthorProfileImageUrl() {
        if (response.data == null
                || response.data.getAuthor() == null
                || response.data.getAuthor().getProfileImageUrl() == null) {
            return null;
        }

        return response.data.getAuthor().getProfileImageUrl();
    }

    public String getAuthorUserNo() {
        return String.valueOf(response.data.getAuthor().getUserNo());
    }

    /**
     * True when the logged-in user's number equals the author's number.
     */
    public boolean isMine() {
        final LoungeUserProfile author = response.data.getAuthor();
        return LoginManager2.getLoginUserNo() == author.getUserNo();
    }

    /**
     * Falls back to level 1 when the response, its data or its author is missing.
     */
    public int getAuthorLevel() {
        if (response == null
                || response.data == null
                || response.data.getAuthor() == null) {
            return 1;
        }

        return response.data.getAuthor().getLevel();
    }

    /** The staff mark's value, given beside the post as beside a comment: above 0 for the staff; a level is none. */
    public int getCafeMemberLevel() {
        return response.data.getCafeMemberLevel();
    }

    /**
     * Falls back to false when the response, its data or its author is missing.
     */
    public boolean isAuthorDisplayLevel() {
        if (response == null
                || response.data == null
                || response.data.getAuthor() == null) {
            return false;
        }

        return response.data.getAuthor().isDisplayLevel();
    }

    /**
     * Falls back to an empty string, so callers that join it to a level prefix never show the word
     * null.
     */
    public String getAuthorUserTitle() {
        if (response == null
                || response.data == null
                || response.data.getAuthor() == null
                || response.data.getAuthor().getUserTitle() == null) {
            return "";
        }

        return response.data.getAuthor().getUserTitle();
    }
    private static final String UNKNOWN_USER = "Unknown User";
    /**
     * Falls back to UNKNOWN_USER when the data, the author or the name is missing.
     */
    public String getAuthorName() {
        if (response.data == null
                || response.data.getAuthor() == null
                || response.data.getAuthor().getUserName() == null) {
            return UNKNOWN_USER;
        }

        return response.data.getAuthor().getUserName();
    }

    /**
     * Formats the creation time once and returns the cached string after that; a null result from
     * formatDate is formatted again on the next call.
     */
    public String getFormattedDate() {
        if (formattedDate == null) {
            formattedDate = DateFormatUtils.formatDate(response.data.getCreatedAt());
        }

        return formattedDate;
    }

    public int getReadCount() {
        return response.data.getReadCount();
    }

    @Nullable
    public String getShareUrl() {
        return response.data.getShareUrl();
    }

    /**
     * Returns the raw content blocks from the response, not the built items, and is not affected
     * by translation.
     */
    public List<Post.Content> getContents() {
        return response.data.getContents();
    }

    public int getCommentCount() {
        return response.data.getCommentCount();
    }
}
