/*
 * Feeds a ListView with the rows of one post detail screen. setArticle builds the article rows
 * from MootArticle, addCommentPage merges comment pages in, and getView inflates and binds one
 * holder per row type. With inline comments, pages go below a single comments-header row and are
 * counted against a server total, so the header can offer more; otherwise pages are simply
 * appended. One synthetic row always follows the list: an empty-comments placeholder or blank
 * space. Post and comment translations are fetched through the listener classes, which write
 * results back into the model or a row's TranslationState and refresh the list.
 */
package com.naver.plug.moot.ui.article;

import android.content.Context;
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
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.ui.article.holder.ImageViewHolder;
import com.naver.plug.cafe.ui.write.model.ImageAttachment;
import com.naver.plug.cafe.ui.write.model.VideoAttachment;
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.moot.api.request.ApiRequest;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.holder.ArticleHeaderHolder;
import com.naver.plug.moot.ui.article.holder.ArticlePhotoHolder;
import com.naver.plug.moot.ui.article.holder.CommentViewHolder;
import com.naver.plug.moot.ui.article.holder.DeletedCommentHolder;
import com.naver.plug.moot.ui.article.holder.HeaderHolder;
import com.naver.plug.moot.ui.article.holder.SnippetHolder;
import com.naver.plug.moot.ui.article.holder.VideoAttachmentHolder;
import com.naver.plug.moot.ui.article.holder.VoteHolder;
import com.naver.plug.moot.ui.write.model.MootGiphy;
import com.naver.plug.moot.ui.write.model.MootMeme;
import com.naver.plug.moot.ui.write.model.MootPhoto;
import com.naver.plug.moot.ui.write.model.MootPoll;
import com.naver.plug.moot.ui.write.model.MootSnippet;
import com.naver.plug.moot.ui.write.model.MootText;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MootArticleAdapter extends BaseAdapter {
    /**
     * Per-comment translation kept as a row's extra. A null or empty translatedText means the text
     * has not been fetched yet. translated is flipped by toggleTranslation and passed to the
     * comment holder on every bind.
     */
    public static class TranslationState {
        public boolean translated;
        public String translatedText;
    }

    /**
     * Row view types. The values must stay within 0..14, because getViewTypeCount reports 15 and
     * ListView recycles views by type.
     */
    final static int TYPE_HEADER = 0;
    final static int TYPE_TEXT = 1;
    final static int TYPE_IMAGE = 2;
    final static int TYPE_VIDEO = 3;
    final static int TYPE_FOOTER = 4;
    private final static int TYPE_COMMENTS_HEADER = 5;
    final static int TYPE_VOTE = 11;
    final static int TYPE_SNIPPET = 12;
    final static int TYPE_NOT_SUPPORTED = 13;
    private final static int TYPE_UNUSED = 14;
    private final static int TYPE_COMMENT = 6;
    private final static int TYPE_DELETED_COMMENT = 7;
    private final static int TYPE_COMMENT_WITH_PROFILE = 8;
    private final static int TYPE_EMPTY_COMMENTS = 9;
    private final static int TYPE_EMPTY_SPACE = 10;
    /**
     * Shares the value 3 with TYPE_VIDEO, so a row of either kind goes through the TYPE_VIDEO
     * branch of getView.
     */
    public final static int TYPE_VIDEO_ATTACHMENT = 3;

    private final Context context;
    private final boolean inlineComments;
    /**
     * Weak so the adapter does not keep the fragment view alive. get() may return null once the
     * view is gone, so callers check it or pass the possibly null view on to holders.
     */
    final WeakReference<MootArticleDetailFragmentView> viewRef;

    /**
     * items is the row list built from model and then extended with comment rows; the listener
     * classes in this package read and write these fields directly.
     */
    MootArticle model;
    List<CommentItem> items;
    /**
     * Non-null while a post translation is in flight; togglePostTranslation ignores taps until a
     * listener clears it.
     */
    ApiRequest<MootResponses.MootTranslatePost> translateRequest;

    /**
     * Always the opposite of inlineComments; it only decides the divider margin of profile comment
     * rows.
     */
    private final boolean paginatedComments;

    /**
     * -1 until setArticle sets it to 0; afterwards it counts the comments added by insertComments.
     */
    private int loadedComments = -1;
    /**
     * -1 means the total is unknown. Only insertComments sets a real value, and clearComments
     * resets it to -1.
     */
    private int totalComments = -1;
    private boolean liked;
    /**
     * Stays -1 until setArticle reads a count from a response that has data.
     */
    private int likeCount = -1;

    public MootArticleAdapter(Context context, MootArticleDetailFragmentView view, boolean inlineComments) {
        this.context = context;
        this.viewRef = new WeakReference<MootArticleDetailFragmentView>(view);
        this.inlineComments = inlineComments;
        this.paginatedComments = !inlineComments;
    }

    public MootArticle getModel() { return model; }

    /**
     * If a translation was fetched before, it is flipped locally without any request. Otherwise a
     * request starts, and TranslatePostListener switches the rows to the translated text when it
     * arrives.
     */
    public void togglePostTranslation(int postNo) {
        if (translateRequest != null) {
            return;
        }

        if (model.hasTranslation()) {
            model.toggleTranslation(items, !model.isTranslated());
            notifyDataSetChanged();
        } else {
            translateRequest = MootApiRequests.translatePost(postNo, TranslatePostListener.create(this), TranslateErrorListener.create(this));
        }
    }

    /**
     * firstIndex is the adapter position of the container's first child, so position i maps to
     * child i - firstIndex. idx advances for every position, not just images, to keep that
     * mapping, and the loop stops at the first missing child.
     */
    public void pauseVisibleImages(ViewGroup container, int firstIndex, int lastIndex) {
        if (container == null) return;
        int idx = 0;
        for (int i = firstIndex; i <= lastIndex; ++i) {
            Object item = getItem(i);
            if (item instanceof ImageAttachment) {
                View childAt = container.getChildAt(idx);
                if (childAt == null) return;
                ImageViewHolder holder = (ImageViewHolder) childAt.getTag();
                if (holder != null) {
                    holder.reset();
                }
            }
            ++idx;
        }
    }

    /**
     * Inline mode inserts the page under the comments header and updates both counters. Paginated
     * mode appends the page without touching loadedComments or totalComments.
     */
    public void addCommentPage(MootResponses.MootBoardPostCommentsResponse response, int totalComments) {
        if (inlineComments) {
            insertComments(response, totalComments);
        } else {
            appendComments(response);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the article's display items, dropping any comments, and resets the
     * loaded count to 0; totalComments keeps its value until the next inline page. The like count
     * is read only when data is present, and liked only when a viewer is present; otherwise the
     * previous values stay.
     */
    public void setArticle(MootResponses.MootBoardPostResponse response) {
        this.model = new MootArticle(response);
        this.items = model.getDisplayItems();
        this.loadedComments = 0;
        if (response.data != null) {
            if (response.data.getViewer() != null) {
                this.liked = response.data.getViewer().getEmotion() == Post.Viewer.EMOTION.LIKE;
            }
            this.likeCount = response.data.getLikeCount();
        }
        notifyDataSetChanged();
    }

    public void toggleTranslation(Comment comment) {
        // Only rows still typed as live comments are found, so a deleted row or an unknown number
        // makes this return silently.
        int index = indexOfComment(comment.getCommentNo());
        if (index == -1) {
            return;
        }
        TranslationState translation = (TranslationState) getExtra(index);
        // The text has not been fetched yet, so this shows the loading indicator and requests a
        // translation. TranslateTextListener later fills this same TranslationState object and
        // marks it translated, so the toggle below only runs for text already fetched.
        if (TextUtils.isEmpty(translation.translatedText)) {
            showLoading();
            CafeStatistics.sendClickEvent(JackpotEvent.CLICK.ARTICLE_DETAIL_COMMENT_TRANSLATION, (int) comment.getPostNo(), (int) comment.getCommentNo());
            MootApiRequests.translateText(comment.getText(),
                    TranslateTextListener.create(this, translation), TranslateTextErrorListener.create(this));

            return;
        }
        translation.translated = !translation.translated;
        notifyDataSetChanged();
    }

    /**
     * Updates the poll locally before any request: the viewer's vote on the subject is toggled,
     * and its count moves by one, e.g. 7 becomes 8 when choice is true and 6 when false. The
     * request then goes through the callback with the possibly null detail view.
     */
    public void onVoteChanged(VoteHolder.VoteCallback type, boolean choice, long postNo, Post.Content.Poll pollContent, Post.Content.Poll.Subject subjectVote) {
        pollContent.toggleMyVote(subjectVote.getSubjectNo());
        subjectVote.setVoteCount(choice ? subjectVote.getVoteCount() + 1 : subjectVote.getVoteCount() - 1);
        type.requestVote(getDetailView(), postNo, pollContent, subjectVote);
    }

    /**
     * A like adds one to the count. An unlike subtracts one but never goes below 0, so a count of
     * 0 stays 0.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        if (this.liked) {
            this.likeCount++;
        } else if (this.likeCount > 0) {
            this.likeCount--;
        }
        notifyDataSetChanged();
    }

    /**
     * The row keeps its position but becomes a deleted-comment row, and its Comment is flagged as
     * user-deleted, so later indexOfComment calls skip it. The counters drop whether or not a row
     * matched; the > 0 checks stop them below zero and leave an unknown total of -1 as it is.
     */
    public void markCommentDeleted(Comment comment) {
        int index = indexOfComment(comment.getCommentNo());
        if (index != -1) {
            CommentItem item = items.get(index);
            item.type = TYPE_DELETED_COMMENT;
            ((Comment) item.data).setUserDeletion(true);
        }

        if (loadedComments > 0) {
            --loadedComments;
        }

        if (totalComments > 0) {
            --totalComments;
        }

        notifyDataSetChanged();
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Inline mode keeps only the rows above the comments header, dropping the header and every
     * comment; paginated mode empties the whole list. Both reset the counters to none loaded and
     * total unknown. No notifyDataSetChanged is issued here, so the change appears on the next
     * refresh or page.
     */
    public void clearComments() {
        if (inlineComments) {
            int headerIndex = findCommentsHeader();
            if (headerIndex != -1) {
                this.items = items.subList(0, headerIndex);
            }
        } else if (items != null && items.size() > 0) {
            this.items.clear();
        }
        loadedComments = 0;
        totalComments = -1;
    }

    /**
     * Swaps in the updated comment at the same position. newTranslationState yields null, so the
     * new row starts with a fresh, untranslated state, and its type is resolved again from the
     * deletion flags.
     */
    public void replaceComment(Comment comment) {
        int index = indexOfComment(comment.getCommentNo());
        if (index != -1) {
            TranslationState translation = newTranslationState();
            this.items.remove(index);
            this.items.add(index, new CommentItem(comment, translation));
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 0 before any list exists, so ListView never reaches itemAt while items is null.
        if (items == null) return 0;
        // The extra one is the synthetic trailing row that itemAt builds at position items.size().
        return items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return itemAt(i).data;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position).type;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type value, 14, or ListView would reject types at getView time.
        return 15;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each branch inflates its layout only when no recycled view is given and stores its
        // holder in the view's tag, so a recycled view of the same type reuses its holder and is
        // only rebound.
        int type = getItemViewType(i);
        MootPhoto photoObj;
        Post.Content.Photo photo;
        VideoAttachment video;
        boolean isMeme = false;
        switch (type) {
            case TYPE_HEADER:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_header, viewGroup, false);
                }
                HeaderHolder headerHolder = (HeaderHolder) view.getTag();
                if (headerHolder == null) {
                    headerHolder = new HeaderHolder(view);
                    view.setTag(headerHolder);
                }
                headerHolder.bind(getDetailView(), model);

                break;
            // LinkMovementMethod lets taps on link spans in the styled text reach their handlers.
            case TYPE_TEXT:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_text, viewGroup, false);
                }
                MootText mootText = (MootText) getItem(i);
                ((TextView) view.findViewById(R.id.text)).setText(mootText.getStyledCharSequence());
                ((TextView) view.findViewById(R.id.text)).setMovementMethod(LinkMovementMethod.getInstance());

                break;
            case TYPE_IMAGE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_image_moot, viewGroup, false);
                }
                ArticlePhotoHolder photoHolder = (ArticlePhotoHolder) view.getTag();
                if (photoHolder == null) {
                    photoHolder = new ArticlePhotoHolder(view);
                    view.setTag(photoHolder);
                }

                // Image rows carry one of three content kinds, and each is unwrapped to a
                // Post.Content.Photo; only memes set isMeme. Any other data leaves photo null, and
                // nothing is bound.
                if (this.getItem(i) instanceof MootPhoto) {
                    photoObj = (MootPhoto) this.getItem(i);
                    photo = (Post.Content.Photo) photoObj.photoObject.getContent();
                } else if (this.getItem(i) instanceof MootGiphy) {
                    MootGiphy giphyObj = (MootGiphy) this.getItem(i);
                    photo = (Post.Content.Photo) giphyObj.giphyContent.getContent();
                } else if (this.getItem(i) instanceof MootMeme) {
                    MootMeme memeObj = (MootMeme) this.getItem(i);
                    photo = memeObj.memeContent.getContent();
                    isMeme = true;
                } else {
                    photo = null;
                }

                if (photo != null) {
                    photoHolder.bindPhoto(getDetailView(), photo, model, isMeme);
                }
                break;
            case TYPE_VIDEO:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_video_moot, viewGroup, false);
                }
                video = (VideoAttachment) getItem(i);
                VideoAttachmentHolder videoHolder = (VideoAttachmentHolder) view.getTag();
                if (videoHolder == null) {
                    videoHolder = new VideoAttachmentHolder(view);
                    view.setTag(videoHolder);
                }
                videoHolder.bind(getDetailView(), video, model);

                break;
            case TYPE_FOOTER:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_contents_footer, viewGroup, false);
                }
                ArticleHeaderHolder footerHolder = (ArticleHeaderHolder) view.getTag();
                if (footerHolder == null) {
                    footerHolder = new ArticleHeaderHolder(view);
                    view.setTag(footerHolder);
                }
                // Binds the adapter's own like state, which setLiked changes, rather than values
                // read again from the model.
                footerHolder.bind(getDetailView(), model, liked, likeCount, null);

                break;
            case TYPE_COMMENTS_HEADER:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_comments_header, viewGroup, false);
                }

                // The title shows only in inline mode. The more link is hidden once loadedComments
                // reaches totalComments: it shows at 20 of 35, and is hidden at 35 of 35 or while
                // the total is still -1.
                view.findViewById(R.id.comments_text).setVisibility(inlineComments ? View.VISIBLE : View.GONE);
                TextView moreView = (TextView) view.findViewById(R.id.comments_more);
                moreView.setVisibility(hasLoadedAll() ? View.GONE : View.VISIBLE);
                moreView.setText(GlinkSdk.getString(R.string.comments_more_view, new Object[]{}));
                moreView.setOnClickListener(MoreCommentsClickListener.create(this));

                // The divider appears only in inline mode, after every comment is loaded.
                view.findViewById(R.id.comments_header_divider).setVisibility(inlineComments && hasLoadedAll() ? View.VISIBLE : View.GONE);

                break;
            case TYPE_COMMENT:
            case TYPE_COMMENT_WITH_PROFILE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_comment_moot, viewGroup, false);
                    // Sizing and margins are applied only at inflation. This holds because
                    // ListView hands a view back only to the same view type, so a view sized for
                    // TYPE_COMMENT_WITH_PROFILE is never reused as a plain comment.
                    view.findViewById(R.id.etc_items).setVisibility(View.VISIBLE);
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.white1));
                    if (type == TYPE_COMMENT_WITH_PROFILE) {
                        DimensionUtil.setSize(view.findViewById(R.id.writer_profile_image), DimensionUtil.dpToPx(30f), DimensionUtil.dpToPx(30f));
                        DimensionUtil.setSize(view.findViewById(R.id.writer_profile_image_stroke), DimensionUtil.dpToPx(30f), DimensionUtil.dpToPx(30f));

                        if (paginatedComments) {
                            DimensionUtil.setMargins(view.findViewById(R.id.comment_divider), DimensionUtil.dpToPx(48f), DimensionUtil.dpToPx(12f), -1, -1);
                        }
                    }
                }
                CommentViewHolder holder = (CommentViewHolder) view.getTag();
                if (holder == null) {
                    holder = new CommentViewHolder(view);
                    view.setTag(holder);
                }
                // The holder gets the row's TranslationState and whether this comment is the final
                // element of items.
                Comment comment = (Comment) getItem(i);
                holder.bind(getDetailView(), comment, isLastComment(comment.getCommentNo()), inlineComments,
                        (TranslationState) getExtra(i));

                break;
            case TYPE_DELETED_COMMENT:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_comment_deleted_moot, viewGroup, false);
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.white1));
                }
                DeletedCommentHolder deletedCommentHolder = (DeletedCommentHolder) view.getTag();
                if (deletedCommentHolder == null) {
                    deletedCommentHolder = new DeletedCommentHolder(view);
                    view.setTag(deletedCommentHolder);
                }
                Comment deletedComment = (Comment) getItem(i);
                deletedCommentHolder.bind(getDetailView(), deletedComment, isLastComment(deletedComment.getCommentNo()));

                break;
            case TYPE_EMPTY_COMMENTS:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_empty_comments, viewGroup, false);
                }
                break;
            case TYPE_EMPTY_SPACE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_empty_space, viewGroup, false);
                }
                break;
            case TYPE_VOTE:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_vote, viewGroup, false);
                }
                MootPoll pollObj = (MootPoll) getItem(i);
                VoteHolder voteHolder = (VoteHolder) view.getTag();
                if (voteHolder == null) {
                    voteHolder = new VoteHolder(view);
                    view.setTag(voteHolder);
                }
                voteHolder.bind(getDetailView(), pollObj, getDetailView());
                break;
            case TYPE_SNIPPET:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_snippet_small, viewGroup, false);
                }
                MootSnippet snippetObj = (MootSnippet) getItem(i);
                SnippetHolder snippetHolder = (SnippetHolder) view.getTag();
                if (snippetHolder == null) {
                    snippetHolder = new SnippetHolder(view);
                    view.setTag(snippetHolder);
                }
                snippetHolder.bind(snippetObj.getSnippet(), getDetailView());
                break;
            case TYPE_NOT_SUPPORTED:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_article_not_support_moot, viewGroup, false);
                }
                // Taps on an unsupported row go to the detail view through RetryClickListener.
                view.setOnClickListener(RetryClickListener.create(this));
                break;
            default:
                // Reached for any type value that has no branch above.
                throw new IllegalStateException("지원하지 않는 view type 입니다.");
        }
        return view;
    }

    private void appendComments(MootResponses.MootBoardPostCommentsResponse response) {
        // Paginated mode creates the list on first use if none exists yet; pages are added in
        // arrival order with no header row.
        if (items == null) {
            items = new ArrayList<CommentItem>();
        }
        items.addAll(toItems(response));
    }

    private boolean isLastComment(long commentNo) {
        // True when the comment is the final element of items; the synthetic trailing row is not
        // in items, so it never counts.
        return indexOfComment(commentNo) >= items.size() - 1;
    }

    private int indexOfComment(long commentNo) {
        // Linear scan that matches only live comment rows, so deleted rows and other row types
        // never match; returns -1 when absent.
        for (int i = 0; i < items.size(); ++i) {
            CommentItem item = items.get(i);
            if ((item.type == TYPE_COMMENT || item.type == TYPE_COMMENT_WITH_PROFILE) &&
                       commentNo == ((Comment) item.data).getCommentNo()) {
                return i;
            }
        }
        return -1;
    }

    // null 이면 CommentItem 이 새 번역 상태를 만든다.
    private TranslationState newTranslationState() { return null; }

    private CommentItem itemAt(int position) {
        // This position is the extra row counted by getCount. It is built fresh on every call and
        // carries no extra, so getExtra returns null for it.
        if (items.size() == position) {
            // 마지막 행: 댓글 헤더가 있는 첫 페이지면 빈 댓글 행, 아니면 빈 공간.
            @SuppressWarnings("UnnecessaryLocalVariable")
            int type = isFirstPageWithHeader() && inlineComments ? TYPE_EMPTY_COMMENTS : TYPE_EMPTY_SPACE;
            return new CommentItem(type, null);
        }
        return items.get(position);
    }

    private List<CommentItem> toItems(MootResponses.MootBoardPostCommentsResponse response) {
        // Each comment becomes a row with its own new TranslationState, typed as deleted when any
        // deletion flag is set.
        List<Comment> comments = response.data;
        List<CommentItem> items = new ArrayList<CommentItem>();
        for (Comment comment : comments) {
            items.add(new CommentItem(comment));
        }
        return items;
    }

    private void insertComments(MootResponses.MootBoardPostCommentsResponse response, int totalComments) {
        if (response == null) return;

        // Before the first page there is no header, so one is added after the article rows and the
        // comments follow it. Later pages are inserted right after the header, ahead of the
        // comments already shown. Example: with the header at 5 and comments at 6–15, a new page
        // of 10 takes 6–15 and the earlier rows move to 16–25.
        int headerIndex = findCommentsHeader();
        if (headerIndex == -1) {
            this.items.add(new CommentItem(TYPE_COMMENTS_HEADER, null));
            this.items.addAll(toItems(response));
        } else {
            this.items.addAll(headerIndex + 1, toItems(response));
        }

        // The total is replaced by the server's value for each page, while the loaded count grows
        // by the page size.
        this.totalComments = totalComments;
        this.loadedComments += response.data.size();
    }

    private Object getExtra(int index) {
        // A TranslationState for comment rows built from a Comment, null for every other row.
        return itemAt(index).extra;
    }

    private void showLoading() {
        MootArticleDetailFragmentView detailView = viewRef.get();
        if (detailView != null)
            detailView.showLoading();
    }

    final void hideLoading() {
        MootArticleDetailFragmentView detailView = viewRef.get();
        if (detailView != null)
            detailView.hideLoading();
    }

    final MootArticleDetailFragmentView getDetailView() {
        return viewRef.get();
    }

    private int findCommentsHeader() {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).type == TYPE_COMMENTS_HEADER) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasLoadedAll() {
        // With total -1 and loaded 0, 0 >= -1 holds, so an unknown total counts as fully loaded.
        return loadedComments >= totalComments;
    }

    private int remainingComments() {
        return totalComments - loadedComments;
    }

    private boolean isFirstPageWithHeader() {
        // Example: an inline page with total 0 and no comments leaves loaded 0, total 0 and a
        // header, so the trailing row becomes the empty-comments placeholder. Before any page the
        // total is -1, so the trailing row is blank space.
        return loadedComments == 0 && totalComments != -1 && findCommentsHeader() != -1;
    }

    /**
     * One list row. type chooses the layout and may be changed in place by markCommentDeleted,
     * data is the bound object, and extra is a comment row's TranslationState.
     */
    public static class CommentItem {
        public int type;
        public final Object data;
        final Object extra;

        CommentItem(int type, Object data) {
            this.type = type;
            this.data = data;
            this.extra = null;
        }

        CommentItem(Comment comment) {
            this.type = resolveType(comment);
            this.data = comment;
            this.extra = new TranslationState();
        }

        CommentItem(Comment comment, TranslationState translation) {
            this.type = resolveType(comment);
            this.data = comment;
            this.extra = translation != null ? translation : new TranslationState();
        }

        private int resolveType(Comment comment) {
            // Any one of the three deletion flags makes the row a deleted-comment row; a live
            // comment always gets TYPE_COMMENT here.
            return comment.isDeleted()
                    || comment.isForcedDeletion()
                    || comment.isUserDeletion()
                    ? TYPE_DELETED_COMMENT : TYPE_COMMENT;
        }
    }
}
