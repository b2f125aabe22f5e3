/*
 * Shows one cafe article. The id travels in the arguments bundle, and the presenter from
 * createPresenter drives the web view and follows the view's resume, pause and destroy. Comment
 * events from the event bus are handed to the presenter while the view is registered.
 */
package com.naver.plug.ui.webpopup;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.input.CommentInputPresenter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.ui.article.detail.cafe.CafeArticleDetailView;
import com.naver.plug.ui.base.FragmentView;
import com.squareup.otto.Subscribe;

/**
 * A cafe article as its web page. The button under it opens the article's comments, likes and
 * translation natively; comments written there are pushed into the page.
 */
public class ArticleWebFragmentView extends FragmentView {
    private static final String ARG_ARTICLE_ID = "com.naver.glink.ARTICLE_ID";
    private CafeArticleDetailView presenter;

    public ArticleWebFragmentView(Context context) {
        super(context);
    }

    public static ArticleWebFragmentView newInstance(Context context, int articleId) {
        return withArticle(new ArticleWebFragmentView(context), articleId);
    }

    /**
     * Generic so that a subclass factory gets its own type back after the article id is stored.
     */
    protected static <T extends ArticleWebFragmentView> T withArticle(T view, int articleId) {
        Bundle args = new Bundle();
        args.putInt(ARG_ARTICLE_ID, articleId);
        view.setArguments(args);
        return view;
    }

    /**
     * Subclasses can override this to supply another presenter; it is called once, in
     * onViewCreated.
     */
    protected CafeArticleDetailView createPresenter() {
        return CafeArticleDetailPresenter.create(this);
    }

    public View getView() {
        return this;
    }

    public int getArticleId() {
        return getArguments().getInt(ARG_ARTICLE_ID);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_article_web, container, false);
    }

    @Override
    protected void onViewCreated() {
        presenter = createPresenter();
        presenter.initWebView();
        findViewById(R.id.article_comments).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the native detail screen for the same article id that this page shows.
                TabNavigator.openArticleDetail(getArticleId(), null, null, false);
            }
        });
        // Registered only after the presenter exists, since onCommentSubmitted passes events
        // straight to it.
        BusHelper.register(this);
    }

    @Override
    public void onResume() {
        // Resume comes before onEnter here, and onPause runs the pair in reverse: onExit, then
        // pause.
        presenter.resume();
        presenter.onEnter();
    }

    @Override
    public void onPause() {
        presenter.onExit();
        presenter.pause();
    }

    @Override
    public void onDestroy() {
        // Unregistered first so that no comment event reaches the presenter after it is destroyed.
        BusHelper.unregister(this);
        presenter.destroy();
    }

    @Subscribe
    public void onCommentSubmitted(CommentInputPresenter.CommentSubmitEvent event) {
        presenter.onCommentSubmitted(event);
    }
}
