/*
 * Feeds a ListView for one article page from a single list of rows: header, body content, footer,
 * then a comments header and the comment and reply rows. getCount adds one trailing row that is
 * not stored, which becomes either an empty-comments placeholder or a spacer. setArticle builds
 * the article rows through ArticleDisplayModel, which later swaps summary and detail content in
 * place. appendCommentPage adds pages of comments, while addComment, applyUpdate, onCommentDeleted
 * and updateComment edit rows as events arrive. Threaded mode nests replies under parents and
 * pages by cursor; flat mode lists one parent's replies and pages backward, and each row's
 * ReplyState survives replacement while the comment's edit key is unchanged.
 */
package com.naver.plug.cafe.ui.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.ArticleApi;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.PhotoUploadRequests;
import com.naver.plug.cafe.api.requests.ReactionRequests;
import com.naver.plug.cafe.api.requests.comment.CommentEventResponse;
import com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.cafe.api.requests.comment.model.CommentPage;
import com.naver.plug.cafe.ui.article.holder.ArticleHeaderViewHolder;
import com.naver.plug.cafe.ui.article.holder.ArticleInfoViewHolder;
import com.naver.plug.cafe.ui.article.holder.CommentViewHolder;
import com.naver.plug.cafe.ui.article.holder.ImageViewHolder;
import com.naver.plug.cafe.ui.article.holder.VideoViewHolder;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.Text;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ArticleDetailAdapter extends BaseAdapter {

    /**
     * These ids double as ListItem.type values, and getViewTypeCount returns 10, so every id must
     * stay within 0 to 9.
     */
    public static final int VIEW_TYPE_VIDEO = 3;
    static final int VIEW_TYPE_HEADER = 0;
    static final int VIEW_TYPE_TEXT = 1;
    static final int VIEW_TYPE_IMAGE = 2;
    /**
     * Same id as the public VIDEO constant, so both names select one layout.
     */
    static final int VIEW_TYPE_VIDEO_ATTACHMENT = VIEW_TYPE_VIDEO;
    static final int VIEW_TYPE_FOOTER = 4;
    private static final int VIEW_TYPE_COMMENTS_HEADER = 5;
    private static final int VIEW_TYPE_COMMENT = 6;
    private static final int VIEW_TYPE_REPLY = 7;
    private static final int VIEW_TYPE_EMPTY_COMMENTS = 8;
    private static final int VIEW_TYPE_EMPTY_SPACE = 9;
    private final Context context;
    /**
     * Held weakly so the adapter does not keep the fragment view alive; getDetailView can
     * therefore return null.
     */
    private final WeakReference<ArticleDetailFragmentView> viewRef;
    /**
     * Always the opposite of threaded; both are kept so conditions read directly.
     */
    private final boolean flat;

    final boolean threaded;

    /**
     * Null until setArticle or resetComments runs; while null, getCount reports 0.
     */
    private List<ListItem> items;
    private ArticleDisplayModel displayModel;
    /**
     * Non-null while an article detail request is in flight; loadComments ignores calls until it
     * is cleared.
     */
    private Request<ArticleApi.ArticleDetail> pendingRequest;
    /**
     * The most recent page appended; isLastPage and the more button read its count, cursor and
     * page model.
     */
    CommentPage commentPage;
    /**
     * Null right after setArticle or resetComments; in flat mode appendCommentPage takes null to
     * mean a fresh first page and starts a new list.
     */
    private CommentCount count;
    /**
     * Running sum of commentList sizes since the last reset; threaded paging compares it with
     * exposeCount.
     */
    private int loadedCount;
    private boolean reacted;
    /**
     * Stays -1 until setReaction supplies a real count.
     */
    private int reactionCount = -1;
    private String cafeType;

    /**
     * One list row: a view type, its payload, and a ReplyState for comment and reply rows (null
     * for all other rows).
     */
    static class ListItem {
        final int type;
        final Object data;
        final Object state;
        ListItem(int type, Object data) {
            this.type = type;
            this.data = data;
            this.state = null;
        }
        /**
         * Chooses REPLY or COMMENT from the comment itself and gives the row a fresh state.
         */
        ListItem(ArticleDetailOptions comment) {
            this.type = comment.isReply() ? VIEW_TYPE_REPLY : VIEW_TYPE_COMMENT;
            this.data = comment;
            this.state = new ReplyState();
        }

        /**
         * Reuses the previous state so a replaced comment keeps its expansion and loaded text; a
         * null state gets a fresh one.
         */
        ListItem(ArticleDetailOptions comment, ReplyState state) {
            this.type = comment.isReply() ? VIEW_TYPE_REPLY : VIEW_TYPE_COMMENT;
            this.data = comment;
            this.state = state == null ? new ReplyState() : state;
        }
    }

    /**
     * Per-row expansion flag plus the full text fetched by toggleComment; text stays null until it
     * is loaded.
     */
    public static class ReplyState {
        public boolean expanded;
        public String text;
    }

    public ArticleDetailAdapter(Context context, ArticleDetailFragmentView view, boolean threaded) {
        this.context = context;
        this.viewRef = new WeakReference<>(view);
        this.threaded = threaded;
        this.flat = !threaded;
    }

    // Loads more comments: threaded mode continues by cursor, flat mode by the previous page.
    private void onCommentsMoreClick(View view) {
        // Ignored when the fragment view is gone; commentPage is non-null here because the button
        // is visible only when isLastPage is false, and that needs a page.
        if (getDetailView() == null) {
            return;
        }
        if (threaded) {
            getDetailView().requestComments(commentPage.getNextCursor(), -1);
            return;
        }
        getDetailView().requestComments(-1, commentPage.pageModel.prevPage);
    }

    /**
     * Returns the row right after the given comment when it is a comment or reply row; e.g. a
     * comment at index 5 followed by a reply at 6 yields that reply, and a comment in the last row
     * yields null.
     */
    private ArticleDetailOptions findReply(int commentNo) {
        int index = indexOfComment(commentNo);
        if (index == -1) return null;
        if (index >= (items.size() - 1)) return null;
        ListItem item = items.get(index + 1);
        if (item.type == VIEW_TYPE_COMMENT || item.type == VIEW_TYPE_REPLY) {
            return (ArticleDetailOptions) item.data;
        } else {
            return null;
        }
    }


    final ArticleDetailFragmentView getDetailView(){
        return viewRef.get();
    }

    /**
     * Threaded mode takes getThreadedComments and places each parent's replies directly after it;
     * flat mode copies commentList in order, one row each.
     */
    private List<ListItem> buildItems(CommentPage page) {
        List<ArticleDetailOptions> list = threaded ?
                page.getThreadedComments() : page.commentList;

        List<ListItem> buff = new ArrayList<ListItem>();
        Iterator iterator = list.iterator();
        while(true)
        {
            if (!iterator.hasNext())
                return buff;
            ArticleDetailOptions detailOption = (ArticleDetailOptions)iterator.next();
            buff.add(new ListItem(detailOption));
            if (threaded){
                Iterator replyIterator = detailOption.getReplies().iterator();
                while(replyIterator.hasNext()) {
                    buff.add(new ListItem((ArticleDetailOptions)replyIterator.next()));
                }
            }

        }

    }



    /**
     * Linear scan; returns the first comments header, or -1 once flat mode has removed it.
     */
    private int indexOfCommentsHeader() {
        for (int i = 0; i < items.size(); ++i) {
            ListItem item = items.get(i);
            if (item.type == VIEW_TYPE_COMMENTS_HEADER)
                return i;
        }
        return -1;
    }

    /**
     * Matches only comment and reply rows, returning the first row with this commentNo or -1.
     */
    private int indexOfComment(int commentNo) {
        for (int i = 0; i < items.size(); ++i) {
            ListItem item = items.get(i);
            if ((item.type == VIEW_TYPE_COMMENT || item.type == VIEW_TYPE_REPLY) && commentNo == ((ArticleDetailOptions) item.data).commentNo)
                return i;
        }
        return -1;
    }

    /**
     * Returns the stored state only when the comment is still listed with the same edit key;
     * otherwise null, so an edited or vanished comment starts with a fresh ReplyState.
     */
    private ReplyState getCommentState(ArticleDetailOptions comment) {
        ArticleDetailOptions currentComment = getComment(comment.commentNo);
        if (currentComment == null || !TextUtils.equals(comment.getEditKey(), currentComment.getEditKey())) {
            return null;
        }
        return (ReplyState) getStateAt(indexOfComment(comment.commentNo));
    }

    private ListItem getListItem(int index) {
        // Index items.size() is the extra row counted by getCount; it is built anew on each call
        // and has no data or state.
        if (items.size() == index) {
            // Shows the empty-comments placeholder only in threaded mode when the last count
            // reports zero exposed comments; otherwise it shows a spacer.
            int type = isCountZero() && threaded ? VIEW_TYPE_EMPTY_COMMENTS : VIEW_TYPE_EMPTY_SPACE;
            return new ListItem(type, null);
        }
        return items.get(index);
    }

    /**
     * With no page yet it answers false. Threaded mode is done when nothing remains; e.g.
     * exposeCount 45 with 45 loaded gives 0. Flat mode is done when there is no page model or
     * prevPage is 0.
     */
    private boolean isLastPage() {
        if (commentPage == null) {
            return  false;
        } else {
            return threaded ?  getNextPageSize() <= 0 :
                    commentPage.pageModel == null || commentPage.pageModel.prevPage == 0;
        }
    }

    /**
     * Remaining comments capped at 20: exposeCount 45 with 40 loaded gives 5, and with 20 loaded
     * gives 25, so 20. Flat mode always answers 20.
     */
    private int getNextPageSize() {
        if (threaded && (commentPage.count.exposeCount - loadedCount) <= 20)
            return (commentPage.count.exposeCount - loadedCount);
        else
           return 20;
    }

    private Object getStateAt(int index) {
        return getListItem(index).state;
    }

    private boolean isCountZero(){
        return count != null && count.exposeCount == 0;
    }

    public ArticleDetailOptions getComment(int commentNo) {
        int index = indexOfComment(commentNo);
        if (index == -1)  return  null;
        return (ArticleDetailOptions) items.get(index).data;
    }


    /**
     * Available only in flat mode once the last page is in; it collects up to the first three
     * reply rows in list order and otherwise returns null.
     */
    public List<ArticleDetailOptions> getPreviewComments() {
        if(!flat||!isLastPage())
            return null;

        List<ArticleDetailOptions> buff = new ArrayList<ArticleDetailOptions>();
        Iterator iterator = items.iterator();
        while(iterator.hasNext()){
            ListItem listItem = (ListItem)iterator.next();
            if (listItem.type == VIEW_TYPE_REPLY){
                buff.add((ArticleDetailOptions) listItem.data);
            }
            if (buff.size() >= 3)
                break;
        }
        return buff;
    }


    /**
     * Despite its name this toggles the article body between summary and detail content. The first
     * call fetches the detail and shows it, later calls flip without the network, and setArticle
     * must already have set displayModel.
     */
    public void loadComments(Context context, int articleNo) {
        if (pendingRequest != null)
            return;
        if (displayModel.hasDetail()) {
            displayModel.switchContent(items, !displayModel.isShowingDetail());
            notifyDataSetChanged();
        } else {
            pendingRequest = PhotoUploadRequests.articleDetail(articleNo);
            pendingRequest.execute(context, new RequestListener<ArticleApi.ArticleDetail>() {
                @Override
                public void onSuccess(@NonNull ArticleApi.ArticleDetail detail) {
                    displayModel.setDetail(detail);
                    displayModel.switchContent(items, true);
                    notifyDataSetChanged();
                }

                @Override
                public void onFinally(ArticleApi.ArticleDetail detail, PlugError error) {
                    // Cleared on success and on failure, so a failed fetch can be retried by a
                    // later call.
                    pendingRequest = null;
                }
            });

        }
    }

    /**
     * If no full text is loaded yet and the comment has a content id, it fetches the content,
     * stores it and expands the row. Otherwise it just flips the expanded flag.
     */
    public void toggleComment(Context context, final ArticleDetailOptions comment) {
        int index = indexOfComment(comment.commentNo);
        if (index == -1) return;
        final ReplyState state = (ReplyState) getStateAt(index);
        if (TextUtils.isEmpty(state.text) && !TextUtils.isEmpty(comment.getContentId())) {
            PhotoUploadRequests.commentContent(comment.getContentId()).execute(context, new RequestListener<Responses.ContentResponse>() {
                @Override
                public void onSuccess(@NonNull Responses.ContentResponse response) {
                    state.expanded = true;
                    List<String> prefixes = comment.getPrefixes();
                    String content = "";
                    if (response.result == null) content = "";
                    else content = response.result;
                    // The first prefix, when present, is joined directly to the content with no
                    // separator; a null result becomes empty text.
                    state.text = !prefixes.isEmpty() ? prefixes.get(0) + content : content;
                    notifyDataSetChanged();
                }
            });
        } else {
            state.expanded = !state.expanded;
            notifyDataSetChanged();
        }
    }

    /**
     * Walks positions firstVisible through lastVisible and pairs each with a child index counted
     * from 0. It resets holders only for image rows and stops at the first missing child.
     */
    public void recycleImages(final ViewGroup parent, final int firstVisible, int lastVisible) {
        if (parent == null)
            return;

        int childPosition = 0;
        for (int i = firstVisible; i <= lastVisible; ++i) {
            Object item = getItem(i);
            if (item instanceof ImageAttachment) {
                View view = parent.getChildAt(childPosition);
                if (view == null)
                    return;

                ImageViewHolder holder = (ImageViewHolder) view.getTag();
                if (holder != null)
                    holder.reset();
            }

            childPosition++;
        }
    }


    /**
     * Rebuilds the list as header, base content and footer, dropping any comment rows. status must
     * be non-null, and commentPage is left as it was.
     */
    public void setArticle(ArticleApi.ArticleInfo article, Responses.ProfileStatus status ) {
        displayModel = new ArticleDisplayModel(article);
        items = displayModel.buildItems();
        count = null;
        loadedCount = 0;
        this.cafeType = status.cafeType;
        notifyDataSetChanged();
    }

    /**
     * The new comment is appended at the very end, after any existing rows.
     */
    public void addComment(CommentEventResponse response) {
        count = response.result.count;
        items.add(new ListItem(response.result.comment));
        notifyDataSetChanged();
    }

    /**
     * Clears the counters. With no list yet it creates one, seeded with the comment if given.
     * Threaded mode cuts every row after the comments header. Flat mode leaves the list, since the
     * next appendCommentPage replaces it while count is null.
     */
    public void resetComments(ArticleDetailOptions comment) {
        count = null;
        loadedCount = 0;
        if (items == null) {
            items = new ArrayList<ListItem>();
            if (comment != null)
                items.add(new ListItem(comment));
        } else if (threaded && indexOfCommentsHeader() != -1) {
            items.subList(indexOfCommentsHeader() + 1, items.size()).clear();
            notifyDataSetChanged();
        }
    }

    /**
     * New rows go directly under the comments header, above rows loaded earlier; the header is
     * added at the end only when none exists.
     */
    public void appendCommentPage(CommentPage page) {
        if (page == null)
            return;
        commentPage = page;
        if (flat && count == null) {
            items = new ArrayList<ListItem>();
            if (page.parent != null) {
                items.add(new ListItem(page.parent));
            }
        }
        count = page.count;
        // Counts commentList even in threaded mode, where the rows themselves come from
        // getThreadedComments.
        loadedCount += page.commentList.size();

        int indexOfHeader = indexOfCommentsHeader();
        if (indexOfHeader == -1) {
            items.add(new ListItem(VIEW_TYPE_COMMENTS_HEADER, null));
            items.addAll(buildItems(page));
        } else {
            items.addAll(indexOfHeader + 1, buildItems(page));
        }
        // In flat mode the header, and with it the more button, is removed once the last page is
        // in.
        if (flat && isLastPage()) {
            int indexComment = indexOfCommentsHeader();
            if (indexComment != -1)
                items.remove(indexComment);
        }
        notifyDataSetChanged();
    }

    public void setReaction(ReactionRequests.ReactionResult result) {
        reactionCount = result.count;
        reacted = result.isReacted;
        notifyDataSetChanged();
    }

    /**
     * Without replies this is a plain in-place replacement. With replies, the comment and the
     * reply rows after it are replaced as a group, and a deleted comment with no replies is
     * dropped. States are looked up before removal so existing rows are still found; e.g. a
     * comment at 4 with replies at 5 and 6 has rows 4 to 6 swapped for the new group at 4.
     */
    public void applyUpdate(ArticleDetailFragmentImpl.CommentUpdate update) {
        count = update.count;
        if (update.replies == null) {
            updateComment(update.comment);
        } else {
            List<ListItem> list = new ArrayList<ListItem>();
            if (!update.comment.deleted || !update.replies.isEmpty()) {
                list.add(new ListItem(update.comment, getCommentState(update.comment)));
                for (ArticleDetailOptions reply : update.replies) {
                    list.add(new ListItem(reply, getCommentState(reply)));
                }
            }
            int index = indexOfComment(update.comment.commentNo);
            if (index == -1) return;
            int endRemove = index + 1;
            while (endRemove < items.size() && items.get(endRemove).type == VIEW_TYPE_REPLY) {
                endRemove += 1;
            }
            // The range is copied first so removeAll does not read a view of the list it is
            // changing.
            items.removeAll(new ArrayList<ListItem>(items.subList(index, endRemove)));
            items.addAll(index, list);
        }
        notifyDataSetChanged();
    }


    /**
     * Removes the row, then puts the server's version back at the same index when it is still
     * active and either flat mode is on or, in threaded mode, it has replies.
     */
    public void onCommentDeleted(CommentEventResponse response) {
        count = response.result.count;
        ArticleDetailOptions comment = response.result.comment;
        int index = indexOfComment(comment.commentNo);
        if (index == -1) return;
        items.remove(index);
        if (comment.isActive() && (threaded && comment.replyCount > 0 || flat)) {
            items.add(index, new ListItem(comment));
        }
        notifyDataSetChanged();
    }

    /**
     * The state is fetched before removal because getCommentState looks the row up in the list.
     */
    public void updateComment(ArticleDetailOptions comment) {
        int index = indexOfComment(comment.commentNo);
        if (index == -1) return;
        ReplyState prevState = getCommentState(comment);
        items.remove(index);
        items.add(index, new ListItem(comment, prevState));
        notifyDataSetChanged();
    }


    /**
     * One more than the stored rows, for the trailing placeholder or spacer row.
     */
    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return getListItem(i).data;
    }

    /**
     * The position serves as the id, so ids shift whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return getListItem(position).type;
    }

    /**
     * For each type it inflates a layout only when convertView is null, caches a holder in the
     * view tag and binds the current data. Reuse depends on ListView returning a convertView of
     * the same type.
     */
    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(postion);
        View view = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER :
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_header, parent, false);
                }
                ArticleInfoViewHolder infoViewHolder = (ArticleInfoViewHolder) view.getTag();
                if (infoViewHolder == null) {
                    infoViewHolder = new ArticleInfoViewHolder(view);
                    view.setTag(infoViewHolder);
                }
                infoViewHolder.bind(getDetailView(), displayModel);

                break;
            case VIEW_TYPE_TEXT :
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_text, parent, false);
                }
                Text text = (Text) getItem(postion);
                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(text.getText());
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                break;


            case VIEW_TYPE_IMAGE :
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_image, parent, false);
                }
                ImageViewHolder imageViewHolder = (ImageViewHolder) view.getTag();
                if (imageViewHolder == null) {
                    imageViewHolder = new ImageViewHolder(view);
                    view.setTag(imageViewHolder);
                }

                imageViewHolder.bind(getDetailView(), (ImageAttachment) getItem(postion), displayModel);
                break;
            case VIEW_TYPE_VIDEO_ATTACHMENT :
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_video, parent, false);
                }
                VideoAttachment videoAttachment = (VideoAttachment) getItem(postion);
                VideoViewHolder videoViewHolder  = (VideoViewHolder) view.getTag();
                if (videoViewHolder  == null) {
                    videoViewHolder  = new VideoViewHolder(view);
                    view.setTag(videoViewHolder );
                }

                videoViewHolder .bind(getDetailView(), videoAttachment, displayModel);
                break;
            case VIEW_TYPE_FOOTER :
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_contents_footer, parent, false);
                }
                ArticleHeaderViewHolder headerViewHolder = (ArticleHeaderViewHolder) view.getTag();
                if (headerViewHolder == null) {
                    headerViewHolder = new ArticleHeaderViewHolder(view);
                    view.setTag(headerViewHolder);
                }
                headerViewHolder.bind(getDetailView(), displayModel, count, reacted, reactionCount, cafeType);
                break;
            case VIEW_TYPE_COMMENTS_HEADER :
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_comments_header, parent, false);
                }
                View commentsText = view.findViewById(R.id.comments_text);
                // The comments label is visible only in threaded mode.
                commentsText.setVisibility(threaded ? View.VISIBLE : View.GONE);

                TextView moreButton = (TextView) view.findViewById(R.id.comments_more);
                moreButton.setVisibility(isLastPage() ? View.GONE : View.VISIBLE);
                moreButton.setText(GlinkSdk.getString(R.string.comments_more_view, new Object[0]));
                // Reassigned on every bind, replacing any listener from an earlier row.
                moreButton.setOnClickListener(this::onCommentsMoreClick);
                view.findViewById(R.id.comments_header_divider).setVisibility(
                    threaded && isLastPage() ? View.VISIBLE : View.GONE
                );
                break;
            case VIEW_TYPE_COMMENT :
            case VIEW_TYPE_REPLY :
                view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_comment, parent, false);
                    // This setup runs only at inflation, which works because a recycled view
                    // always has the same type. Only flat top-level comments get white1; replies
                    // get 30dp avatars, and flat replies also get a 48x12dp divider.
                    view.findViewById(R.id.etc_items).setVisibility(View.VISIBLE);
                    view.setBackgroundColor(ContextCompat.getColor(context,
                            flat && viewType == VIEW_TYPE_COMMENT ? R.color.white1 : R.color.white2));
                    if (viewType == VIEW_TYPE_REPLY) {
                        DimensionUtil.setViewSize(view.findViewById(R.id.writer_profile_image), DimensionUtil.dpToPx(30), DimensionUtil.dpToPx(30));
                        DimensionUtil.setViewSize(view.findViewById(R.id.writer_profile_image_stroke), DimensionUtil.dpToPx(30), DimensionUtil.dpToPx(30));
                        if (flat) {
                            DimensionUtil.setViewSize(view.findViewById(R.id.comment_divider), DimensionUtil.dpToPx(48), DimensionUtil.dpToPx(12), -1, -1);
                        }
                    }
                }
                CommentViewHolder viewHolder = (CommentViewHolder) view.getTag();
                if (viewHolder == null) {
                    viewHolder = new CommentViewHolder(view);
                    view.setTag(viewHolder);
                }
                ArticleDetailOptions comment = (ArticleDetailOptions) getItem(postion);
                // The row below is passed as this comment's reply, along with its state if the
                // edit key still matches.
                ArticleDetailOptions reply = findReply(comment.commentNo);
                ReplyState state = getCommentState(comment);

                viewHolder.bind(getDetailView(),  comment, reply, this.threaded, state);
                break;
            case VIEW_TYPE_EMPTY_COMMENTS :
                // Placeholder rows have no data to bind, so a recycled view is returned as is.
                if (convertView == null) {
                    return LayoutInflater.from(context).inflate(R.layout.item_article_empty_comments, parent, false);
                } else {
                    return convertView;
                }
            case VIEW_TYPE_EMPTY_SPACE :
                if (convertView == null) {
                    return LayoutInflater.from(context).inflate(R.layout.item_empty_space, parent, false);
                } else {
                    return convertView;
                }
            default :
                // Any type outside the known ids throws IllegalStateException.
                throw new IllegalStateException("지원하지 않는 view type 입니다.");
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the ten type ids 0 through 9 used in ListItem.type.
        return 10;
    }

}
