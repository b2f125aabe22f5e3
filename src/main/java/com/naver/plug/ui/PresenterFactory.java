/*
 * Maps each screen's view to the presenter that drives it, using static factory methods only.
 * Eleven methods always return one implementation. The other seven ask GlinkSdk.isCafeMode() on
 * each call and pick a cafe or a non-cafe implementation behind one shared return type. The mode
 * is read only when a presenter is created, so an existing presenter keeps the class chosen then,
 * even if the mode later changes.
 */
package com.naver.plug.ui;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.ArticleDetailPresenter;
import com.naver.plug.ui.article.detail.cafe.CafeArticleDetailView;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentImpl;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailPresenter;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.individual.IndividualArticlesPresenter;
import com.naver.plug.ui.article.individual.articles.IndividualArticlesController;
import com.naver.plug.ui.article.individual.board.BoardArticlesController;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.article.main.ArticlesMainPresenter;
import com.naver.plug.ui.article.main.list.ArticlesMainListPresenter;
import com.naver.plug.ui.article.main.menu.ArticlesMainController;
import com.naver.plug.ui.article.popular.PopularArticlesFragmentView;
import com.naver.plug.ui.article.popular.PopularArticlesPresenter;
import com.naver.plug.ui.article.popular.PopularArticlesPresenterImpl;
import com.naver.plug.ui.article.profile.ProfileArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesPresenter;
import com.naver.plug.ui.article.profile.ProfileArticlesTabFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesTabPresenter;
import com.naver.plug.ui.article.profile.ProfileArticlesTabPresenterImpl;
import com.naver.plug.ui.article.profile.articles.ProfileArticlesPresenterImpl;
import com.naver.plug.ui.article.write.WriteFragmentView;
import com.naver.plug.ui.article.write.WritePresenter;
import com.naver.plug.ui.article.write.callbacks.ArticleWriteHelper;
import com.naver.plug.ui.article.write.listeners.ArticleWriter;
import com.naver.plug.ui.banner.BannersFragmentView;
import com.naver.plug.ui.banner.BannersPresenter;
import com.naver.plug.ui.banner.BannersPresenterImpl;
import com.naver.plug.ui.info.InfoFragmentView;
import com.naver.plug.ui.info.InfoPresenter;
import com.naver.plug.ui.info.InfoPresenterImpl;
import com.naver.plug.ui.media.AllMediaFragmentView;
import com.naver.plug.ui.media.MediaListView;
import com.naver.plug.ui.media.allmedia.AllMediaPresenter;
import com.naver.plug.ui.media.list.MediaListPresenter;
import com.naver.plug.ui.media.tabs.MediaTabFragmentView;
import com.naver.plug.ui.media.tabs.MediaTabPresenter;
import com.naver.plug.ui.media.tabs.MediaTabPresenterImpl;
import com.naver.plug.ui.profile.ProfileContract;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.naver.plug.ui.profile.member.ProfilePresenter;
import com.naver.plug.ui.profile.presenter.ProfileMainPresenter;
import com.naver.plug.ui.samsung.SamsungHomeFragmentView;
import com.naver.plug.ui.samsung.SamsungHomePresenter;
import com.naver.plug.ui.samsung.SamsungHomePresenterImpl;
import com.naver.plug.ui.search.SearchArticlesFragmentView;
import com.naver.plug.ui.search.SearchArticlesPresenter;
import com.naver.plug.ui.search.articles.SearchArticlesController;
import com.naver.plug.ui.search.board.SearchBoardArticlesController;
import com.naver.plug.ui.tab.TabsFragmentView;
import com.naver.plug.ui.tab.TabsPresenter;
import com.naver.plug.ui.tab.TabsPresenterImpl;
import com.naver.plug.ui.webpopup.ArticleWebFragmentView;
import com.naver.plug.ui.webpopup.CafeArticleDetailPresenter;

public class PresenterFactory {
    /**
     * Returns the generic article detail presenter as its interface type; the concrete
     * ArticleDetailFragmentImpl is named only here.
     */
    public static ArticleDetailPresenter createArticleDetailPresenter(final ArticleDetailFragmentView view) {
        return ArticleDetailFragmentImpl.create(view);
    }

    /**
     * Returns the webpopup CafeArticleDetailPresenter for an ArticleWebFragmentView.
     * createCafeWebArticleDetailPresenter returns the same CafeArticleDetailView type but takes a
     * different view type.
     */
    public static CafeArticleDetailView createCafeArticleDetailPresenter(ArticleWebFragmentView view) {
        return CafeArticleDetailPresenter.create(view);
    }

    public static CafeArticleDetailView createCafeWebArticleDetailPresenter(final CafeWebViewArticleDetailFragmentView view) {
        return CafeWebViewArticleDetailFragmentImpl.create(view);
    }

    /**
     * Moot article details have a single implementation, whatever the mode.
     */
    public static MootArticleDetailPresenter createMootArticleDetailPresenter(final MootArticleDetailFragmentView view) {
        return MootArticleDetailFragmentImpl.create(view);
    }

    /**
     * Cafe mode gets IndividualArticlesController and other modes get BoardArticlesController;
     * both serve as IndividualArticlesPresenter for the same view.
     */
    public static IndividualArticlesPresenter createIndividualArticlesPresenter(final IndividualArticlesBoardFragmentView view) {
        if (GlinkSdk.isCafeMode()) {
            return IndividualArticlesController.create(view);
        } else {
            return BoardArticlesController.create(view);
        }
    }

    /**
     * Cafe mode uses ArticlesMainController from the menu package, and other modes use
     * ArticlesMainListPresenter from the list package.
     */
    public static ArticlesMainPresenter createArticlesMainPresenter(final ArticlesMainFragmentView view) {
        if (GlinkSdk.isCafeMode()) {
            return ArticlesMainController.create(view);
        } else {
            return ArticlesMainListPresenter.create(view);
        }
    }

    /**
     * Popular articles, profile tabs, banners, info, media tabs, the Samsung home and the tabs
     * screen each have one implementation in every mode.
     */
    public static PopularArticlesPresenter createPopularArticlesPresenter(final PopularArticlesFragmentView view) {
        return PopularArticlesPresenterImpl.create(view);
    }

    /**
     * Two classes share the simple name ProfileArticlesPresenterImpl. The import takes the cafe
     * one, so the non-cafe one from the articles2 package must be written out in full.
     */
    public static ProfileArticlesPresenter createProfileArticlesPresenter(final ProfileArticlesFragmentView view) {
        if (GlinkSdk.isCafeMode()) {
            return ProfileArticlesPresenterImpl.create(view);
        } else {
            return com.naver.plug.ui.article.profile.articles2.ProfileArticlesPresenterImpl.create(view);
        }
    }

    public static ProfileArticlesTabPresenter createProfileArticlesTabPresenter(final ProfileArticlesTabFragmentView view) {
        return ProfileArticlesTabPresenterImpl.create(view);
    }

    /**
     * Picks the write presenter by mode: ArticleWriter in cafe mode and ArticleWriteHelper
     * otherwise, both returned as WritePresenter.
     */
    public static WritePresenter createWritePresenter(final WriteFragmentView view) {
        if (GlinkSdk.isCafeMode()) {
            return ArticleWriter.create(view);
        } else {
            return ArticleWriteHelper.create(view);
        }
    }

    public static BannersPresenter createBannersPresenter(final BannersFragmentView view) {
        return BannersPresenterImpl.create(view);
    }

    public static InfoPresenter createInfoPresenter(final InfoFragmentView view) {
        return InfoPresenterImpl.create(view);
    }

    /**
     * Both branches return MediaListView, so the all-media screen accepts either
     * MediaListPresenter in cafe mode or AllMediaPresenter otherwise.
     */
    public static MediaListView createAllMediaPresenter(final AllMediaFragmentView view) {
        if (GlinkSdk.isCafeMode()) {
            return MediaListPresenter.create(view);
        } else {
            return AllMediaPresenter.create(view);
        }
    }

    public static MediaTabPresenter createMediaTabPresenter(final MediaTabFragmentView view) {
        return MediaTabPresenterImpl.create(view);
    }

    /**
     * Profile main screens share ProfileContract as their return type; cafe mode gets
     * ProfilePresenter and other modes get ProfileMainPresenter.
     */
    public static ProfileContract createProfileMainPresenter(final ProfileMainFragmentView view) {
        if (GlinkSdk.isCafeMode()) {
            return ProfilePresenter.create(view);
        } else {
            return ProfileMainPresenter.create(view);
        }
    }

    public static SamsungHomePresenter createSamsungHomePresenter(final SamsungHomeFragmentView view) {
        return SamsungHomePresenterImpl.create(view);
    }

    /**
     * Search uses SearchArticlesController in cafe mode and SearchBoardArticlesController
     * otherwise.
     */
    public static SearchArticlesPresenter createSearchArticlesPresenter(final SearchArticlesFragmentView view) {
        if (GlinkSdk.isCafeMode()) {
            return SearchArticlesController.create(view);
        } else {
            return SearchBoardArticlesController.create(view);
        }
    }

    public static TabsPresenter createTabsPresenter(final TabsFragmentView view) {
        return TabsPresenterImpl.create(view);
    }
}
