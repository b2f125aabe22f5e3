/*
 * Shows one profile tab (written, commented or liked articles) as a paged list. initialize reads
 * the fragment arguments and wires the pull-to-refresh view, the header and the adapter. It then
 * fetches the profile status, and only after that does the adapter's refresh start the first load.
 * loadArticles builds a cursor from the last loaded article and sends a request through the cafe
 * or plug request class; the scroll listener repeats this near the end of the list until nextPage
 * becomes -1. The scroll listener, the adapter's refresh and the response callbacks share the
 * fields request, nextPage, loadedCount and lastResponse.
 */
package com.naver.plug.ui.article.profile.articles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.PhotoUploadRequests;
import com.naver.plug.cafe.api.requests.WriteListRequests;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.ui.articles.viewholder.ArticleViewHolder;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesPresenter;

import java.util.ArrayList;

public class ProfileArticlesPresenterImpl implements ProfileArticlesPresenter {

    /**
     * Articles per page; on the written tab, a page shorter than this means no more pages exist.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * How many rows before the end of the list scrolling starts the next load.
     */
    private static final int SCROLL_THRESHOLD = 5;

    ProfileArticlesFragmentView fragmentView;

    private ArticleAdapter adapter;
    private ProfileTab.Type tabType;
    private String otherProfileId, cafeType;
    private View headerView;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Non-null while a load is in flight. loadArticles returns at once while it is set, so at most
     * one request runs at a time.
     */
    private Request<Responses.ArticleListResponse> request;
    /**
     * 1-based page number, also used as the cursor for the comment tab. -1 marks that no further
     * page exists and stops scroll-driven loading.
     */
    private int nextPage = 1;
    /**
     * Running count of articles received since the last refresh. While it is zero the scroll
     * listener does not load.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    /**
     * Kept so the liked tab under the plug API can read the next offset for its cursor.
     */
    private Responses.ArticleListResponse lastResponse;

    private ProfileArticlesPresenterImpl(ProfileArticlesFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static ProfileArticlesPresenter create(ProfileArticlesFragmentView fragmentView) {
        return new ProfileArticlesPresenterImpl(fragmentView);
    }

    /**
     * Builds the next page's cursor from the last article shown, paired with the key from
     * getCursorKey. The written tab uses that article's id and the comment tab the next page
     * number. The liked tab uses the offset from the last response (plug API) or returns the
     * article's liked date-time string as is.
     */
    private String toCursorValue(Article article) {
        int cursor = -1;

        switch (adapter.getTabType()) {
            case WRITE:
                cursor = article.articleId;
                break;
            case COMMENT:
                cursor = nextPage;
                break;
            case LIKE:
                if (GlinkSdk.usesPlugApi() && lastResponse != null) {
                    cursor = lastResponse.metadata.nextOffset;
                } else {
                    return article.likedItDateTime;
                }
        }

        return String.valueOf(cursor);
    }

    /**
     * Names the query key that goes with toCursorValue's value; every tab other than comment and
     * liked pages by last article id.
     */
    private String getCursorKey() {
        switch (adapter.getTabType()) {
            case COMMENT:
                return ArticleAdapter.KEY_PAGE;
            case LIKE:
                if (GlinkSdk.usesPlugApi()) {
                    return ArticleAdapter.KEY_OFFSET;
                } else {
                    return ArticleAdapter.KEY_LAST_LIKED;
                }
            default:
                return ArticleAdapter.KEY_LAST_ARTICLE_ID;
        }
    }

    /**
     * Decides whether this response was the last page. For example, a written-tab page of 7
     * articles is below PAGE_SIZE 10 and ends paging, while the comment tab relies only on the
     * server's isLastPage flag.
     */
    private boolean hasReachedEnd(Responses.ArticleListResponse articleListResponse) {
        switch (adapter.getTabType()) {
            case WRITE:
                return articleListResponse.articles.size() < PAGE_SIZE;
            case LIKE:
                if (GlinkSdk.usesPlugApi()) {
                    return articleListResponse.metadata.lastPage
                            || articleListResponse.metadata.nextOffset == -1;
                } else {
                    return articleListResponse.articles.size() < PAGE_SIZE;
                }
            case COMMENT:
                return articleListResponse.metadata.isLastPage;
            default:
                return false;
        }
    }

    /**
     * Requests the next page for the current tab and merges the result into the adapter. The first
     * page, or any list of three rows or fewer, is requested with cursor -1 under the
     * last-article-id key.
     */
    private void loadArticles() {
        if (request != null) {
            return;
        }

        // Defaults for the first page, used when no usable last article exists.
        String cursor = String.valueOf(-1);
        String key = ArticleAdapter.KEY_LAST_ARTICLE_ID;

        // The last row must be an Article, because a trailing Integer placeholder row carries no
        // cursor.
        if (adapter != null && adapter.getCount() > 3 && adapter.getItem(adapter.getCount() - 1) instanceof Article) {
            Article article = (Article) adapter.getItem(adapter.getCount() - 1);
            cursor = toCursorValue(article);
            key = getCursorKey();
        }

        // The empty-state row is dropped before the request so new articles are not appended after
        // it.
        if (adapter != null) {
            adapter.removePendingItem();
        }

        if (GlinkSdk.usesCafeApi()) {
            request = WriteListRequests.requestProfileArticles(adapter.getTabType().getTypeName(), cursor, key, otherProfileId);
        } else if (GlinkSdk.usesPlugApi()) {
            // Read profile article list
            request = PhotoUploadRequests.requestProfileArticles(adapter.getTabType().getTypeName(), cursor, key, otherProfileId);
        }

        request.execute(fragmentView.getContext(), new RequestListener<Responses.ArticleListResponse>() {
            @Override
            public void onSuccess(@NonNull Responses.ArticleListResponse response) {
                handleSuccess(response);
            }

            public void handleSuccess(@NonNull Responses.ArticleListResponse response) {
                // Saved first so the next cursor for the liked tab reads this response's offset.
                lastResponse = response;
                loadedCount += response.articles.size();

                // Worked case: totalCount 12, with 10 already loaded and 10 more received, gives
                // loadedCount 20, above 12. The page is then discarded and nextPage becomes -1.
                // The liked tab is exempt from this check.
                if (!ProfileTab.Type.LIKE.equals(adapter.getTabType()) && response.metadata.totalCount < loadedCount) {
                    // more loaded than the server reports; stop paging
                    nextPage = -1;
                    return;
                }

                adapter.addAll(response.articles);
                // Advanced after each accepted page so the comment tab's next cursor is the
                // following page number.
                nextPage++;

                // When nothing has been loaded at all, the empty-state row is added so the list
                // shows the tab's no-article message.
                if (loadedCount == 0) {
                    adapter.addPendingItem();
                }

                if (hasReachedEnd(response)) {
                    nextPage = -1;
                }

                totalCount = response.metadata.totalCount;
                updateCountView();
                fragmentView.onArticlesLoaded();
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                fragmentView.showError(error);
            }

            // Runs after success and failure alike. Clearing request lets the next load start, and
            // the pull-to-refresh spinner is stopped.
            public void handleFinally(Responses.ArticleListResponse response, PlugError error) {
                request = null;
                TabNavigator.notifyTabsChanged();

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinally(Responses.ArticleListResponse response, PlugError error) {
                handleFinally(response, error);
            }
        });
    }

    @Override
    public void onItemClick(ListView listView, View v, int position, long id) {
        // getItemAtPosition counts the header row, so only Article rows open an article; header
        // and placeholder rows are ignored.
        if (listView.getItemAtPosition(position) instanceof Article) {
            TabNavigator.openArticle(((Article) listView.getItemAtPosition(position)).articleId);
        }
    }

    @Override
    public void reload() {
        // Clears the loaded articles and starts again from page 1 without refreshing the tabs.
        if (adapter != null) {
            adapter.refresh(true, false);
        }
    }

    @Override
    public void initialize() {
        // Arguments must be read before the adapter is built, because ArticleAdapter copies
        // tabType in its constructor.
        if (fragmentView.getArguments() != null) {
            otherProfileId = fragmentView.getArguments().getString("com.naver.glink.OTHERPROFILE_ID");
            tabType = (ProfileTab.Type) fragmentView.getArguments().getSerializable("com.naver.glink.TYPE");
        }

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        swipeRefreshLayout.setOnRefreshListener(RefreshListener.create(this));
        swipeRefreshLayout.setProgressViewOffset(false, DimensionUtil.dpToPx(48f), DimensionUtil.dpToPx(112f));

        // The header is inflated with the list as layout parent but not attached, then added as a
        // list header; it holds the article count text.
        headerView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_profile_articles_header, fragmentView.getListView(), false);
        fragmentView.getListView().addHeaderView(headerView);

        adapter = new ArticleAdapter(fragmentView.getContext());
        fragmentView.setListAdapter(adapter);

        fragmentView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging until a first page with articles has arrived.
                if (loadedCount == 0) {
                    return;
                }

                // Worked case: with a header and 10 articles, totalItemCount is 11. A last visible
                // position of 7 gives 12 > 11 and loads the next page; position 6 does not.
                if (view.getLastVisiblePosition() + SCROLL_THRESHOLD > totalItemCount) {
                    if (nextPage != -1) {
                        loadArticles();
                    }
                }
            }
        });

        fragmentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabNavigator.popLast();
            }
        });

        // The first load waits for the profile status, because cafeType decides the header layout
        // and is passed to each article row's binding.
        ArticleRequests.requestProfileStatus(fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (response instanceof Responses.ProfileStatus) {
                    cafeType = ((Responses.ProfileStatus) response).cafeType;
                }

                // For cafe type "R" the header is hidden but kept at 48dp height, so its space
                // stays reserved.
                if ("R".equals(cafeType)) {
                    headerView.setVisibility(View.INVISIBLE);
                    headerView.getLayoutParams().height = DimensionUtil.dpToPx(48f);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                }

                // First load: keeps existing rows, resets paging and refreshes the tabs.
                adapter.refresh(false, true);
            }
        });
    }

    /**
     * Shows the totalCount from the latest accepted response in the header's count text.
     */
    private void updateCountView() {
        TextView countView = (TextView) headerView.findViewById(R.id.profile_articles_count);
        countView.setText(String.format(fragmentView.getResString(R.string.article_count_message), totalCount));
        countView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds a mixed list of Article objects and Integer view-type codes used as placeholder rows;
     * getItemViewType chooses each row's view from its item.
     */
    public class ArticleAdapter extends ArrayAdapter<Object> {

        private static final int TYPE_ARTICLE = 0;
        private static final int TYPE_EMPTY = 1;
        private static final int TYPE_PENDING = 2;
        /**
         * Used for Article items whose articleId is -1.
         */
        private static final int TYPE_DELETED = 3;

        private static final String KEY_LAST_ARTICLE_ID = "lastArticleId";
        private static final String KEY_PAGE = "page";
        private static final String KEY_LAST_LIKED = "lastLikedItDateTime";
        private static final String KEY_OFFSET = "offset";

        private ProfileTab.Type tabType;

        /**
         * Copies the presenter's tabType and falls back to the written tab when it is null or any
         * other value, so the cursor and end-of-list logic see one of three tabs.
         */
        ArticleAdapter(Context context) {
            super(context, 0, new ArrayList<>());
            tabType = ProfileArticlesPresenterImpl.this.tabType;

            if (!ProfileTab.Type.WRITE.equals(tabType)
                    && !ProfileTab.Type.COMMENT.equals(tabType)
                    && !ProfileTab.Type.LIKE.equals(tabType)) {
                tabType = ProfileTab.Type.WRITE;
            }
        }

        /**
         * Reuses convertView and its ArticleViewHolder tag when a view is recycled; a new holder
         * is created only for a freshly inflated view.
         */
        private View bindArticleView(int position, View convertView, ViewGroup parent) {
            Article article = (Article) getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_article, parent, false);
            }

            ArticleViewHolder holder = (ArticleViewHolder) convertView.getTag();

            if (holder == null) {
                holder = new ArticleViewHolder(convertView);
                convertView.setTag(holder);
            }

            holder.bind(getContext(), article, null, cafeType);

            return convertView;
        }

        private View bindEmptyView(View convertView, ViewGroup parent) {
            // Top padding is set only when the view is inflated. A parent 800px high gives 200px
            // in portrait and 100px in landscape.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_articles_empty, parent, false);

                int paddingTop;

                if (GlinkSdk.isLandscape()) {
                    paddingTop = parent.getHeight() / 8;
                } else {
                    paddingTop = parent.getHeight() / 4;
                }

                convertView.setPadding(0, paddingTop, 0, 0);
                convertView.invalidate();
            }

            TextView errorView = (TextView) convertView.findViewById(R.id.tv_no_article_error);

            // Picks the no-article message that matches the tab.
            switch (getTabType()) {
                case WRITE:
                    errorView.setText(fragmentView.getResString(R.string.error_no_article_wirte));
                    break;
                case COMMENT:
                    errorView.setText(fragmentView.getResString(R.string.error_no_article_comment));
                    break;
                case LIKE:
                    errorView.setText(fragmentView.getResString(R.string.error_no_article_like));
                    break;
                default:
                    return convertView;
            }

            return convertView;
        }

        private View bindDeletedView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_deleted_article, parent, false);
            }

            return convertView;
        }

        ProfileTab.Type getTabType() {
            return tabType;
        }

        /**
         * Resets paging state and cancels any in-flight request before loading, because
         * loadArticles does nothing while request is set.
         */
        void refresh(boolean removeArticles, boolean refreshTabs) {
            if (removeArticles) {
                removeArticles();
            }

            loadedCount = 0;
            nextPage = 1;

            if (request != null) {
                request.cancel();
                request = null;
            }

            if (refreshTabs) {
                TabNavigator.refreshTabs();
            }

            loadArticles();
        }

        void addPendingItem() {
            // The int is boxed to an Integer row, which getItemViewType reads back as its view
            // type.
            add(TYPE_EMPTY);
        }

        void removeArticles() {
            // Walks backwards so each removal does not shift indexes still to be visited;
            // non-Article rows stay.
            for (int i = getCount() - 1; i >= 0; i--) {
                if (getItem(i) instanceof Article) {
                    remove(getItem(i));
                }
            }
        }

        void removePendingItem() {
            for (int i = getCount() - 1; i >= 0; i--) {
                // remove(TYPE_EMPTY) boxes the int and removes a matching Integer row by equality.
                if (getItem(i) instanceof Integer && getItem(i) == Integer.valueOf(TYPE_EMPTY)) {
                    remove(TYPE_EMPTY);
                }
            }
        }

        /**
         * Articles map to the deleted or article type; any other item is an Integer holding its
         * own type code and is cast directly.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position) instanceof Article) {
                Article article = (Article) getItem(position);
                if (article != null) {
                    if (article.articleId == -1) {
                        return TYPE_DELETED;
                    } else {
                        return TYPE_ARTICLE;
                    }
                }
            }

            return (int) getItem(position);
        }

        @Override
        public int getViewTypeCount() {
            // Must cover type codes 0 to 3, because ListView recycles views per type and needs
            // every type below this count.
            return 4;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            switch (getItemViewType(position)) {
                case TYPE_ARTICLE:
                    convertView = bindArticleView(position, convertView, parent);
                    break;
                case TYPE_EMPTY:
                    convertView = bindEmptyView(convertView, parent);
                    break;
                case TYPE_PENDING:
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext())
                                .inflate(R.layout.item_profile_pending_message, parent, false);
                    }
                    break;
                case TYPE_DELETED:
                    convertView = bindDeletedView(convertView, parent);
                    break;
                default:
                    // Any other type code is rejected.
                    throw new IllegalStateException("지원하지 않는 view type 입니다.");
            }

            return convertView;
        }
    }
}
