/*
 * Holds one article's metadata and its content as list rows, in two versions: rows from the
 * initial ArticleInfo and rows from a later ArticleDetail. buildItems gives header, base content
 * and footer for the adapter's list. switchContent then swaps one row set for the other directly
 * after the header row and records which is shown. getSubject and getAttachments follow that flag,
 * while the other getters read the initial article. The detail set exists only after setDetail.
 */
package com.naver.plug.cafe.ui.article;

import android.util.Log;

import com.naver.plug.cafe.api.ArticleApi;
import com.naver.plug.cafe.ui.write.model.Attachment;
import com.naver.plug.cafe.ui.write.model.Attachments;
import com.naver.plug.cafe.ui.write.model.Content;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.Text;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArticleDisplayModel {

    private static final String TAG = "ViewArticle";
    private final ArticleApi.ArticleInfo article;
    /**
     * Built once; the same row objects are later removed by identity, so rebuilding them would
     * leave stale rows in the adapter's list.
     */
    private final List<ArticleDetailAdapter.ListItem> contentItems;
    private List<ArticleDetailAdapter.ListItem> detailItems;
    private ArticleApi.ArticleDetail articleDetail;
    private boolean showingDetail;
    private String cachedDate;


    ArticleDisplayModel(ArticleApi.ArticleInfo article) {
        this.article = article;
        this.contentItems = this.toItems(article.getContents());
    }

    /**
     * Maps Text, ImageAttachment and VideoAttachment to rows of the matching type; any other
     * content is logged and skipped.
     */
    private List<ArticleDetailAdapter.ListItem> toItems(List<Content> contents) {
        List<ArticleDetailAdapter.ListItem> buff = new ArrayList<ArticleDetailAdapter.ListItem>();
        Iterator iterator = contents.iterator();
        while (true) {
            if (!iterator.hasNext())
                return buff;
            Content content = (Content) iterator.next();
            if (content instanceof Text) {
                buff.add(new ArticleDetailAdapter.ListItem(ArticleDetailAdapter.VIEW_TYPE_TEXT, (Text) content));
            } else if (content instanceof ImageAttachment) {
                buff.add(new ArticleDetailAdapter.ListItem(ArticleDetailAdapter.VIEW_TYPE_IMAGE, (ImageAttachment) content));
            } else if (content instanceof VideoAttachment) {
                buff.add(new ArticleDetailAdapter.ListItem(ArticleDetailAdapter.VIEW_TYPE_VIDEO_ATTACHMENT, (VideoAttachment) content));
            } else {
                Log.d(TAG, "지원하지 않는 content 입니다.\n" + content);
            }

        }

    }

    void setDetail(ArticleApi.ArticleDetail detail) {
        this.articleDetail = detail;
        this.detailItems = toItems(detail.getContents());
    }

    /**
     * Finds the header row, inserts the chosen set right after it and then removes the other set's
     * row objects. ListItem does not override equals, so removal is by identity; e.g. [header, c1,
     * c2, footer] showing detail becomes [header, d1, d2, c1, c2, footer] and then [header, d1,
     * d2, footer]. With no header, nothing changes, not even the flag.
     */
    void switchContent(List<ArticleDetailAdapter.ListItem> items, boolean showingDetail) {
        int start = -1;


        for(Iterator iterator = items.iterator();iterator.hasNext();){
            ArticleDetailAdapter.ListItem listItem = (ArticleDetailAdapter.ListItem)iterator.next();
            if(listItem.type == ArticleDetailAdapter.VIEW_TYPE_HEADER){
                // indexOf finds this same object because equality is identity.
                start = items.indexOf(listItem);
                break;
            }
        }


        if (start != -1){
            List<ArticleDetailAdapter.ListItem> listItem;
            if(showingDetail){
                items.addAll(start+1, this.detailItems);
                listItem = this.contentItems;
            }
            else{
                items.addAll(start+1, this.contentItems);
                listItem = this.detailItems;
            }

            items.removeAll(listItem);

            this.showingDetail = showingDetail;

        }
    }

    boolean hasDetail() {
        return this.articleDetail != null;
    }

    public boolean isShowingDetail() {
        return this.showingDetail;
    }

    /**
     * Follows the current flag, so the subject changes when the content is switched.
     */
    public String getSubject() {
        if(this.showingDetail)
            return this.articleDetail.subject;
        return this.article.subject;
    }

    /**
     * Always starts from the base content; the detail set enters only through switchContent.
     */
    List<ArticleDetailAdapter.ListItem> buildItems() {
        ArrayList<ArticleDetailAdapter.ListItem> listItems = new ArrayList<ArticleDetailAdapter.ListItem>();
        listItems.add(new ArticleDetailAdapter.ListItem(ArticleDetailAdapter.VIEW_TYPE_HEADER, null));
        listItems.addAll(contentItems);

        listItems.add(new ArticleDetailAdapter.ListItem(ArticleDetailAdapter.VIEW_TYPE_FOOTER, null));
        return listItems;
    }

    public String getMenuName(){
        return article.menuName;
    }

    public int getMenuId(){
        return article.menuId;
    }
    public String getWriterProfileImageUrl(){
        return article.writerProfileImageUrl;
    }

    public String getWriterId(){
        return article.writerId;
    }

    public boolean isWriter() {
        return article.isWriter;
    }

    public boolean isMine() {
        return isWriter();
    }

    public String getWriterProfileImage() {
        return getWriterProfileImageUrl();
    }

    public int getStaffType() {
        return article.staffType;
    }

    public String getWriterLevel() {
        // Prefixes the numeric level, e.g. level 7 gives "Lv7".
        return "Lv" + getWriterMemberLevel();
    }

    public int getWriterMemberLevel(){
        return article.writerMemberLevel;
    }

    public String getWriterNickname(){
        return article.writerNickname;
    }

    public String getWriterMemberTypeName() {
        return article.writerMemberTypeName;
    }

    public String getWriteDate(){
        // Formatted on first use and cached, since the write time never changes.
        if(cachedDate == null){
            cachedDate = DateFormatUtils.format(this.article.writeDateTime);
        }
        return cachedDate;
    }

    public int getReadCount (){
        return article.readCount;
    }

    public String getLinkUrl(){
        return article.linkUrl;
    }

    public List<Attachment> getAttachments (){
        // Recomputed on each call from whichever content set is currently shown.
        return Attachments.fromContents(this.showingDetail?this.articleDetail.getContents():article.getContents());
    }
}
