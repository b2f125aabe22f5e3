/*
 * Holds the rows of a lounge board's post list and pages them in from the server. fetchPage sends
 * a board, all-posts or search request and keeps it as pendingRequest. The response listeners
 * clear the rows on the first page, copy the server's paging back here, append rows built by
 * toRows and call notifyLoaded, which frees pendingRequest for the next page. The scroll listener
 * from bindListView asks for more at the list's bottom, and bus events for updated, removed,
 * commented or written posts reload or redraw the list.
 */
package com.naver.plug.moot.ui.articles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.article.ArticleActions;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.input.CommentInputPresenter;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ApiRequest;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Paging;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.ui.articles.holder.NoticeItemViewHolder;
import com.naver.plug.moot.ui.articlelist.PostItemViewHolder;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.write.callbacks.ArticleWriteHelper;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BoardArticlesAdapter extends ArrayAdapter<BoardArticlesAdapter.PostRow> {
    /**
     * Row count a list must reach before hitting its end fetches more; toRows also compares
     * lastIndex with it to decide whether an empty page shows the empty row.
     */
    private static final int PAGE_SIZE = 30;
    private static final int PREFETCH_OFFSET = 15;
    /**
     * View type ids must stay within 0..3 because getViewTypeCount reports 4.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_NOTICE = 1;
    private static final int TYPE_EMPTY = 2;
    private static final int TYPE_MESSAGE = 3;

    /**
     * In-flight page request, or null; while non-null, requestNextPage does nothing, so only one
     * page loads at a time.
     */
    private ApiRequest<MootResponses.MootBoardPostsResponse> pendingRequest;
    private LoadCallback callback;
    private String searchQuery;
    private int boardNo;
    private Menu menu;

    private AbsListView.OnScrollListener scrollListener;

    /**
     * End position (first visible plus visible count) of the last handled bottom-of-list scroll,
     * so the same end does not trigger twice.
     */
    private int lastScrollEnd;

    /**
     * Package-private state shared with the response listeners: firstPage makes the next response
     * replace the rows, noMorePages stops paging, and paging holds the server's cursor for the
     * next request.
     */
    boolean firstPage = true;
    boolean noMorePages = false;
    Paging paging = new Paging();

    /**
     * Index of the last row when the list bottom was last reached; 0 after switchBoard.
     */
    private int lastIndex =0;

    public BoardArticlesAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Padding is set only on inflation because a recycled view already has it, while the text is
     * set on every call.
     */
    private View getEmptyView(@NonNull ViewGroup parent, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_articles_empty, parent, false);
            int pad = DimensionUtil.dpToPx(GlinkSdk.isLargeScreen() ? 80.0F : 40.0F);
            convertView.setPadding(0, pad, 0, pad);
        }

        TextView emptyView = (TextView) convertView.findViewById(R.id.tv_no_article_error);
        emptyView.setText(R.string.article_empty);

        return convertView;
    }

    /**
     * An empty page becomes a single empty row only while lastIndex is below PAGE_SIZE; otherwise
     * each post becomes a post row. After switchBoard lastIndex is 0, so an empty first page shows
     * the empty row; once the bottom was hit with 40 rows, lastIndex is 39 and an empty later page
     * adds nothing.
     */
    List<PostRow> toRows(MootResponses.MootBoardPostsResponse response) {
        List<PostRow> rows = new ArrayList<>();

        if (response.data.size() == 0 && this.lastIndex < PAGE_SIZE) {
            rows.add(new PostRow(TYPE_EMPTY, null));
        }
        else {
            List<Post> posts = response.data;
            for (Post post : posts) {
                rows.add(new PostRow(TYPE_POST, post));
            }
        }

        return rows;
    }

    /**
     * Gives the last row 5 dp of bottom padding and every other row 0; the reset matters because
     * views are recycled between positions.
     */
    private void applyBottomPadding(int position, View convertView) {
        int genericMargin = position == this.getCount() - 1 ? DimensionUtil.dpToPx(5.0F) : 0;
        convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), genericMargin);
    }

    /**
     * Posts LoadFinishedEvent, hands the response or the error to the callback (the other one is
     * null), then clears pendingRequest so another page may be asked for.
     */
    void notifyLoaded(MootResponses.MootBoardPostsResponse cafeBoardPostsResponse, PlugError error) {
        BusHelper.post(new IndividualArticlesBoardFragmentView.LoadFinishedEvent());
        if (this.callback != null) {
            this.callback.onLoadResult(cafeBoardPostsResponse, error);
        }
        this.pendingRequest = null;
    }

    /**
     * The empty search is logged only when a new view is inflated, not on each rebind.
     */
    private View getSearchEmptyView(@NonNull ViewGroup parent, View convertView) {
        if (convertView == null) {
            AppLogger.getInstance().logEmptySearch(getClass().getSimpleName() + ": " + searchQuery);
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_empty, parent, false);
            int pad = DimensionUtil.dpToPx(GlinkSdk.isLargeScreen() ? 80.0F : 40.0F);
            convertView.setPadding(0, pad, 0, pad);
        }

        ImageView emptyImageView = (ImageView) convertView.findViewById(R.id.empty_image);
        emptyImageView.setImageResource(R.drawable.cf_icon_error_info);

        TextView emptyMessageView = (TextView) convertView.findViewById(R.id.empty_message);
        emptyMessageView.setText(R.string.empty_search_articles_message);

        return convertView;
    }

    /**
     * Linear scan for the first row whose post number matches; null items and rows without a post,
     * such as empty or message rows, are skipped, and null is returned when nothing matches.
     */
    private PostRow findPostRow(int articleNo) {
        for (int i = 0; i < getCount(); ++i) {
            PostRow item = getItem(i);
            if (item != null && item.post == null) {
                continue;
            }

            if (item != null && item.post.getPostNo() == articleNo) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns while a request is pending, so repeated scrolling cannot stack page requests.
     */
    private void requestNextPage() {
        if (pendingRequest != null) {
            return;
        }

        BusHelper.post(new ArticlesAdapter.LoadMoreEvent());

        fetchPage();
    }

    /**
     * Sends one request for the next page and stores it in pendingRequest. Board -1 without a
     * login sends nothing. Board 0 asks for the whole lounge and any other number for that board,
     * e.g. lounge 12 and board 5 give "/lounges/12/boards/5/posts". A non-empty query searches
     * instead, without the board number, and answers through RefreshListener.
     */
    private void fetchPage() {
        if (boardNo == -1 && !GlinkSdk.isLoggedIn()) {
            return;
        }

        // Creates next-page parameters when paging has none, as after reset.
        if (paging.getNextPageParams() == null) {
            paging.initNext();
        }

        if (TextUtils.isEmpty(searchQuery)) {
            if (boardNo == 0) {
                AppLogger.getInstance().logBoardPosts(0);
                pendingRequest = MootApiRequests.getPosts(
                        "/lounges/" + GlinkSdk.getLoungeInfo().getLoungeNo() + "/posts",
                        paging.getNextPageParams(),
                        LoadPageListener.create(this),
                        RequestErrorListener.create(this)
                );
            } else {
                AppLogger.getInstance().logBoardPosts(boardNo);
                pendingRequest = MootApiRequests.getPosts(
                        "/lounges/" + GlinkSdk.getLoungeInfo().getLoungeNo() + "/boards" + "/" + boardNo + "/posts",
                        paging.getNextPageParams(),
                        LoadPageListener.create(this),
                        RequestErrorListener.create(this)
                );
            }
        } else {
            pendingRequest = MootApiRequests.searchPosts(
                    "/v1.1/searchPosts",
                    searchQuery,
                    paging.getNextPageParams(),
                    RefreshListener.create(this),
                    RequestErrorListener.create(this)
            );
        }
    }

    public Menu getMenu() {
        return this.menu;
    }

    /**
     * Cancels any pending request so a late answer for the old board cannot land, resets paging
     * and scroll tracking, and sets firstPage so the next response replaces the current rows.
     */
    public void switchBoard(int boardNo) {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }

        paging.reset();
        this.boardNo = boardNo;
        firstPage = true;
        lastScrollEnd = 0;
        lastIndex = 0;
        menu = null;
        fetchPage();
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Installs this adapter's own scroll listener on the list; the one given to setScrollListener
     * is called from inside it.
     */
    public void bindListView(ListView listView) {
        listView.setAdapter(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a list with the android.R.id.list id drives paging.
                if (view.getId() != android.R.id.list) return;

                int lastScrollEnd = firstVisibleItem + visibleItemCount;
                // Acts only when the last visible row is the last row.
                if (lastScrollEnd != totalItemCount) {
                    return;
                }

                if (BoardArticlesAdapter.this.lastScrollEnd == lastScrollEnd) {
                    return;
                }

                BoardArticlesAdapter.this.lastScrollEnd = lastScrollEnd;
                BoardArticlesAdapter.this.lastIndex = totalItemCount -1;
                // Lists shorter than PAGE_SIZE never page further, and once noMorePages is set the
                // outer listener gets no onScroll either.
                if (totalItemCount >= PAGE_SIZE) {
                    if (noMorePages) return;

                    // This is reached only with lastScrollEnd equal to totalItemCount, so the test
                    // holds each time; e.g. 30 rows all visible gives 30 < 45 and the next page is
                    // requested.
                    if (totalItemCount < (lastScrollEnd + PREFETCH_OFFSET)) {
                        requestNextPage();
                    }

                    if (scrollListener != null) {
                        scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll state changes are always passed on when an outer listener is set.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }
        });
    }

    @Subscribe
    public void onArticleUpdated(com.naver.plug.cafe.api.requests.ArticleUpdateRequests.UpdatedEvent event) {
        PostRow item = findPostRow(event.articleId);
        if (item == null) {
            return;
        }

        // The changed post is shown from the first page again.
        switchBoard(boardNo);
    }

    /**
     * Clears the rows at once but loads only when a search query is given, using the menu id as
     * the board number, so menu must then be non-null. The menu is stored after switchBoard
     * because switchBoard sets it to null.
     */
    public void setMenu(Menu menu, String newSearchQuery) {
        this.searchQuery = newSearchQuery;
        this.clear();

        if (!TextUtils.isEmpty(newSearchQuery)) {
           switchBoard(menu.getMenuId());
        }

        this.menu = menu;
    }

    @Subscribe
    public void onArticleRemoved(ArticleActions.DeleteEvent event) {
        PostRow item = findPostRow(event.articleNo);
        if (item == null) {
            return;
        }
        remove(item);
        notifyDataSetChanged();
    }

    @Subscribe
    public void onCommentSubmitted(CommentInputPresenter.CommentResultEvent event) {
        if (event.result == null || !event.result.success) {
            return;
        }

        PostRow item = findPostRow(event.request.articleId);
        if (item == null) {
            return;
        }

        notifyDataSetChanged();
    }

    public void setLoadCallback(LoadCallback callback) {
        this.callback = callback;
    }

    @Subscribe
    public void onArticleWritten(ArticleWriteHelper.ArticleWrittenEvent event) {
        if (boardNo == event.boardNo || boardNo == 0) {
            switchBoard(boardNo);
        }
    }

    /**
     * Appends a message row after the current rows, with TYPE_MESSAGE as its view type.
     */
    public void addMessage(final String message) {
        add(new MessageRow(TYPE_MESSAGE, message));
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_NOTICE:
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_notice, parent, false);
                }

                NoticeItemViewHolder holder = (NoticeItemViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new NoticeItemViewHolder(convertView);
                    convertView.setTag(holder);
                }

                holder.bind(getContext(), getItem(position).post);

                return convertView;

            case TYPE_POST: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_article_moot, parent, false);
                }

                PostItemViewHolder postHolder = (PostItemViewHolder) convertView.getTag();
                if (postHolder == null) {
                    postHolder = new PostItemViewHolder(convertView);
                    convertView.setTag(postHolder);
                }

                postHolder.bind(getContext(), getItem(position).post, searchQuery);

                applyBottomPadding(position, convertView);

                return convertView;
            }

            case TYPE_EMPTY:
                // Any non-null query, even an empty one, picks the search wording.
                if (searchQuery != null) {
                    return getSearchEmptyView(parent, convertView);
                }
                return getEmptyView(parent, convertView);

            case TYPE_MESSAGE:
                // Messages reuse the empty-row layout; a row that is not a MessageRow shows blank
                // text.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_articles_empty, parent, false);
                    int pad = DimensionUtil.dpToPx(GlinkSdk.isLargeScreen() ? 80.0F : 40.0F);
                    convertView.setPadding(0, pad, 0, pad);
                }

                PostRow row = getItem(position);
                TextView messageView = (TextView) convertView.findViewById(R.id.tv_no_article_error);
                messageView.setText((row instanceof MessageRow) ? ((MessageRow) row).message : "");
                return convertView;

            default:
                throw new IllegalStateException("지원하지 않는 view type 입니다.");
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * One list row holding its view type and, for post rows, the post; empty and message rows
     * carry null.
     */
    public static class PostRow {
        public final int viewType;
        public final Post post;

        PostRow(int viewType, Post post) {
            this.viewType = viewType;
            this.post = post;
        }
    }

    /**
     * Message row whose messageType also serves as its view type.
     */
    public static class MessageRow extends PostRow {
        public final int messageType;
        public final String message;

        MessageRow(int messageType, String message) {
            super(messageType, null);

            this.messageType = messageType;
            this.message = message;
        }
    }

    /**
     * Receives each load result: either a response with a null error, or a null response with the
     * error.
     */
    public interface LoadCallback {
        void onLoadResult(MootResponses.MootBoardPostsResponse response, PlugError error);
    }
}
