/*
 * Backs a ListView with article rows and message rows, and loads its pages. A scroll near the end,
 * a pull to refresh, a search or a bus event calls load, which keeps at most one request in flight
 * and tracks the page number. Its listener fills the list and reports each finish to the
 * LoadListener. The list mode is chosen at load time: a search query wins over popular, which wins
 * over the menu. Otto delivers the Subscribe events only while the adapter is registered on the
 * bus.
 */
package com.naver.plug.cafe.ui.articles;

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
import com.naver.plug.cafe.api.requests.ArticleUpdateRequests;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.cafe.ui.article.ArticleActions;
import com.naver.plug.cafe.ui.articles.viewholder.ArticleViewHolder;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.ui.article.write.callbacks.ArticleWriteHelper;
import com.naver.plug.ui.base.FragmentView;
import com.squareup.otto.Subscribe;

/**
 * Paged cafe article list of one menu (0 = all menus), of the popular articles or of a search. A
 * page is requested when the list is scrolled near its end.
 */
public class ArticlesAdapter extends ArrayAdapter<ArticlesAdapter.Item> {
    /**
     * Number of rows left below the visible ones at which the next page is asked for.
     */
    private static final int PREFETCH_OFFSET = 5;

    public interface LoadListener {
        void onArticlesLoaded(int menuId, Responses.ArticlesResponse response, PlugError error);
    }

    public enum OccurType {
        LOAD_MORE
    }

    /**
     * Posted when the next page of a list is requested.
     */
    public static class LoadMoreEvent {
    }

    public static class Item {
    }

    public static class ArticleItem extends Item {
        public final Article article;

        ArticleItem(Article article) {
            this.article = article;
        }
    }

    static class MessageItem extends Item {
        final String message;

        MessageItem(String message) {
            this.message = message;
        }
    }

    private LoadListener loadListener;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * The request in flight, or null. It both guards against duplicate loads and identifies a
     * stale result.
     */
    private Request<Responses.ArticlesResponse> pendingRequest;
    private int menuId;
    private String query;
    private boolean popular;
    /**
     * Number of the last page asked for, starting at 1; a failed next-page load gives its
     * increment back.
     */
    private int page;
    /**
     * Set from each successful response and false until the first one, so scrolling loads nothing
     * before the first page arrives.
     */
    private boolean hasNext;

    public ArticlesAdapter(Context context) {
        super(context, 0);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void bindListView(ListView listView) {
        listView.setAdapter(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times during a scroll, so these guards let only one page
                // load start at a time. Example: with the first visible row at 10, 8 rows visible
                // and 22 rows in all, 10 + 8 + 5 = 23 > 22, so the next page loads; with 23 rows
                // it waits.
                if (hasNext && pendingRequest == null && firstVisibleItem + visibleItemCount + PREFETCH_OFFSET > totalItemCount) {
                    BusHelper.post(new LoadMoreEvent());
                    load(menuId, true);
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * Loads the first page of menuId, or with more the next page of the list shown.
     */
    public void load(final int menuId, final boolean more) {
        // Starting a new load cancels the old one, so a refresh or a menu change is not overtaken
        // by an older page.
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
        this.menuId = menuId;
        // With more, the page steps up from the current one; otherwise the list restarts at page
        // 1.
        page = more ? page + 1 : 1;
        final Request<Responses.ArticlesResponse> request;
        if (query != null) {
            request = ArticleRequests.searchArticlesRequest(query, page);
        } else if (popular) {
            request = ArticleRequests.popularArticlesRequest(page);
        } else {
            request = ArticleRequests.articlesRequest(menuId, page);
        }
        pendingRequest = request;
        request.execute(getContext(), new RequestListener<Responses.ArticlesResponse>() {
            @Override
            public void onSuccess(@NonNull Responses.ArticlesResponse response) {
                // A first page replaces the rows only once its answer arrives, so a failed refresh
                // keeps the old rows; a next page appends to them.
                if (!more) {
                    clear();
                }
                hasNext = response.hasNext;
                for (Article article : response.articles) {
                    add(new ArticleItem(article));
                }
                // An empty result on an empty list shows one message row, with the search wording
                // only when a query is set.
                if (getCount() == 0) {
                    add(new MessageItem(getContext().getString(query != null ? R.string.empty_search_articles_message : R.string.article_empty)));
                }
            }

            @Override
            public void onFinally(Responses.ArticlesResponse response, PlugError error) {
                // Only the latest request clears the guard, so an older request that still
                // finishes does not free a newer one in flight.
                if (pendingRequest == request) {
                    pendingRequest = null;
                    // A failed next page gives its number back: if page 3 fails, page returns to
                    // 2, so the next scroll asks for 3 again.
                    if (error != null && more) {
                        page--;
                    }
                }
                // Reported for every finish, success or not, with the menu id this load was for.
                if (loadListener != null) {
                    loadListener.onArticlesLoaded(menuId, response, error);
                }
            }
        });
    }

    public void loadPopular() {
        // The flag stays set on this adapter, so later loads, refresh included, ask for popular
        // pages unless a query is set.
        popular = true;
        load(0, false);
    }

    /**
     * A null or empty query clears the list without a request.
     */
    public void search(String query) {
        // The old rows go at once even when no request follows, and the query is stored either
        // way, so later loads use whatever was passed here.
        clear();
        this.query = query;
        if (query != null && !query.isEmpty()) {
            load(0, false);
        }
    }

    /**
     * Pull to refresh reloads the list shown. Each load result stops the spinner and shows or
     * hides the view's error.
     */
    public void bindRefresh(final SwipeRefreshLayout refreshLayout, final FragmentView view) {
        refreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(menuId, false);
            }
        });
        // Replaces any LoadListener set before.
        setLoadListener(new LoadListener() {
            @Override
            public void onArticlesLoaded(int menuId, Responses.ArticlesResponse response, PlugError error) {
                refreshLayout.setRefreshing(false);
                if (error != null) {
                    view.showError(error);
                } else {
                    view.hideError();
                }
            }
        });
    }

    /**
     * Opens the article of an article row; other rows do nothing.
     */
    public static void openArticleAt(ListView listView, int position) {
        // Message rows are not articles, so clicks on them are ignored.
        if (listView.getItemAtPosition(position) instanceof ArticleItem) {
            TabNavigator.openArticle(((ArticleItem) listView.getItemAtPosition(position)).article.articleId);
        }
    }

    /**
     * Scans the rows in order and returns the first article row with that id, or null.
     */
    private Item findArticle(int articleId) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i) instanceof ArticleItem && ((ArticleItem) getItem(i)).article.articleId == articleId) {
                return getItem(i);
            }
        }
        return null;
    }

    /** A deleted article leaves the list. */
    @Subscribe
    public void onArticleRemoved(ArticleActions.DeleteEvent event) {
        // Removes the row object itself; if no row shows that article, nothing changes.
        if (findArticle(event.articleNo) != null) {
            remove(findArticle(event.articleNo));
        }
    }

    /** A new article of the menu shown is shown: the list is loaded again. */
    @Subscribe
    public void onArticleWritten(ArticleWriteHelper.ArticleWrittenEvent event) {
        // Reloads when the new article's board is the menu shown, or when the list shows all menus
        // with no search and no popular mode.
        if (event.boardNo == menuId || (menuId == 0 && query == null && !popular)) {
            load(menuId, false);
        }
    }

    /** A changed article is shown changed: the list is loaded again. */
    @Subscribe
    public void onArticleUpdated(ArticleUpdateRequests.UpdatedEvent event) {
        // Only a list that shows the changed article reloads, and it reloads from page 1 rather
        // than patching the row.
        if (findArticle(event.articleId) != null) {
            load(menuId, false);
        }
    }

    public void showErrorMessage(String message) {
        add(new MessageItem(message));
    }

    @Override
    public int getViewTypeCount() {
        // The two types match getItemViewType's 0 for article rows and 1 for message rows, so a
        // recycled view has its own type's layout and the tag cast holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof ArticleItem ? 0 : 1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Item item = getItem(position);
        if (item instanceof ArticleItem) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_articles_article, parent, false);
                convertView.setTag(new ArticleViewHolder(convertView));
            }
            ((ArticleViewHolder) convertView.getTag()).bind(getContext(), ((ArticleItem) item).article, query, null);
            return convertView;
        }
        // Every non-article row is a MessageItem, the only other Item type this adapter adds.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_articles_empty, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_no_article_error)).setText(((MessageItem) item).message);
        return convertView;
    }
}
