/*
 * Fills a horizontal strip of popular articles from a server request: reload replaces the items
 * with the response's articles and then appends one entry that has no article, and getView draws
 * each entry as a single title line. The load callback is handed whatever response and error the
 * request's onFinally receives, so a screen can react to errors or to an empty strip. The
 * constructor leaves the adapter empty, so nothing shows until reload is called.
 */
package com.naver.plug.cafe.ui.articles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.model.Article;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;

/**
 * The popular strip above the article list: one item per popular article, then one item without
 * an article that stands for the full popular list.
 */
public class PopularArticlesAdapter extends ArrayAdapter<PopularArticlesAdapter.PopularItem> {

    public interface PopularLoadCallbackApi {
        void onPopularLoaded(Responses.ArticlesResponse response, PlugError error);
    }

    public static class PopularItem {
        public final Article article;

        PopularItem(Article article) {
            this.article = article;
        }
    }

    /**
     * Optional; when it is null, loads still fill the adapter but no one is told.
     */
    private PopularLoadCallbackApi loadCallback;

    public PopularArticlesAdapter(Context context) {
        super(context, 0);
    }

    public void setLoadCallback(PopularLoadCallbackApi loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void reload() {
        ArticleRequests.popularArticlesRequest(1).execute(getContext(), new RequestListener<Responses.ArticlesResponse>() {
            @Override
            public void onSuccess(@NonNull Responses.ArticlesResponse response) {
                // Clearing first makes each reload replace the strip instead of adding to it; e.g.
                // three articles give four items, positions 0 to 2 for the articles and 3 for the
                // trailing entry.
                clear();
                for (Article article : response.articles) {
                    add(new PopularItem(article));
                }
                // An empty response leaves the adapter empty, with no lone trailing entry.
                if (!response.articles.isEmpty()) {
                    add(new PopularItem(null));
                }
            }

            @Override
            public void onFinally(Responses.ArticlesResponse response, PlugError error) {
                if (loadCallback != null) {
                    loadCallback.onPopularLoaded(response, error);
                }
            }
        });
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when the list hands one in, and inflates only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_popular_article, parent, false);
        }
        Article article = getItem(position).article;
        ((TextView) convertView.findViewById(R.id.title)).setText(article != null ? article.subject : getContext().getString(R.string.popular_more));
        return convertView;
    }
}
