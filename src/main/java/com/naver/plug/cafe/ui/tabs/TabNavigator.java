/*
 * Opens and closes screens inside the SDK UI through the shared PlugFragmentManager. showTabs adds
 * the tabs view under "plug.sdk.tabs". Other screens are added inside the tabs view under tags
 * starting with "plug.sdk.child." and pushed on the back stack, so popFirst and popLast find them
 * by that prefix. Tab lists come from the factory given to setFactory, which must run before
 * buildTabs, getTabTypes or getTabs. Methods that only update the tabs view do nothing when it has
 * not been added.
 */
package com.naver.plug.cafe.ui.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.StartTo;
import com.naver.plug.cafe.api.model.ArticleInfo;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions;
import com.naver.plug.cafe.model.Menu;
import com.naver.plug.cafe.ui.parent.plugfragment.PlugFragmentManager;
import com.naver.plug.cafe.ui.profile.articles.ProfileTab;
import com.naver.plug.cafe.ui.write.model.WritingArticle;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.ui.article.detail.ArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.cafe.CafeWebViewArticleDetailFragmentView;
import com.naver.plug.ui.article.detail.moot.MootArticleDetailFragmentView;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.popular.PopularArticlesFragmentView;
import com.naver.plug.ui.article.profile.ProfileArticlesTabFragmentView;
import com.naver.plug.ui.article.write.WriteFragmentView;
import com.naver.plug.ui.base.FragmentView;
import com.naver.plug.ui.info.InfoFragmentView;
import com.naver.plug.ui.media.AllMediaFragmentView;
import com.naver.plug.ui.profile.ProfileMainFragmentView;
import com.naver.plug.ui.tab.TabsFragmentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabNavigator {

    /**
     * Static and shared by every caller. Until setFactory runs it is null, and the tab-list
     * methods throw NullPointerException.
     */
    private static TabFactory factory;


    private static String childTag(String sub) {
        return "plug.sdk.child." + sub;
    }

    /**
     * Appends the current milliseconds, so two calls within the same millisecond produce the same
     * tag. The result keeps the child prefix, so listChildTags still finds it.
     */
    private static String uniqueTag(String tag) {
        return tag + System.currentTimeMillis();
    }

    private static boolean isChildTag(String s) {
        return !TextUtils.isEmpty(s) && s.startsWith("plug.sdk.child.");
    }

    /**
     * A null manager yields an empty list, so the pop methods then do nothing.
     */
    private static List<String> childTagsOf(PlugFragmentManager stack) {
        return stack == null ? Collections.<String>emptyList()
                : stack.getTags();
    }

    /**
     * Keeps child tags in the order getTags returns them. popLast removes the final entry and
     * popFirst the first, and the tabs tag is skipped because it lacks the child prefix.
     */
    private static List<String> listChildTags() {
        List<String> list = new ArrayList<>();
        for (String s : childTagsOf(getFragmentStack())) {
            if (isChildTag(s)) {
                list.add(s);
            }
        }
        return list;
    }

    public static Tab.Type getSelectedType() {
        TabsFragmentView tabs = getTabsView();
        return tabs == null ? null
                : tabs.getSelectedTabType();
    }

    public static List<Tab> buildTabs(List<Tab.Type> types) {
        return factory.createTabs(types);
    }

    public static List<Tab.Type> getTabTypes(boolean compactMode) {
        return factory.getTabTypes(compactMode);
    }

    public static List<Tab> getTabs() {
        return factory.getTabs();
    }

    public static void selectTab(Tab.Type type) {
        TabsFragmentView tabs = getTabsView();
        if (tabs == null) {
            return;
        }
        tabs.selectTab(type);
    }

    public static void popLast() {
        List<String> tags = listChildTags();
        if (tags.isEmpty()) {
            return;
        }
        removeChild(tags.get(tags.size() - 1));
    }

    public static void popFirst() {
        List<String> tags = listChildTags();
        if (tags.isEmpty()) {
            return;
        }
        removeChild(tags.get(0));
    }

    /**
     * Other methods null-check this result before using it, because the tabs view may not be in
     * the stack yet.
     */
    public static TabsFragmentView getTabsView() {
        return (TabsFragmentView) getFragmentStack().findByTag("plug.sdk.tabs");
    }

    public static void refreshTabs() {
        TabsFragmentView tabs = getTabsView();
        if (tabs == null) {
            return;
        }
        tabs.refresh();
    }

    public static void notifyTabsChanged() {
        TabsFragmentView tabs = getTabsView();
        if (tabs == null) {
            return;
        }
        // Ends the loading overlay started by showLoading before the tabs redraw.
        tabs.hideLoading();
        tabs.notifyTabsChanged();
    }

    /** Loading over the tabs, until they change (notifyTabsChanged). */
    public static void showLoading() {
        TabsFragmentView tabs = getTabsView();
        if (tabs != null) {
            tabs.showLoading();
        }
    }

    public static void updateFromResponse(Response response) {
        TabsFragmentView tabs = getTabsView();
        if (tabs == null) {
            return;
        }
        tabs.update(response);
    }

    public static void openCafeInfo() {
        String tag = childTag("cafeInfo");
        InfoFragmentView infoView = InfoFragmentView.newInstance(GlinkSdk.getContext());
        // Goes into glink_contents, not tab_contents, and does not go through showFragment. An
        // earlier cafeInfo screen with the same tag is therefore not removed first.
        getFragmentStack().beginTransaction().add(infoView, tag, getTabsView(), R.id.glink_contents).addToBackStack(tag).commit();
    }

    public static void openAllMedia(final Menu menu) {
        showFragment(AllMediaFragmentView.newInstance(GlinkSdk.getContext(), menu), childTag("allMedia"), false);
    }

    public static WriteFragmentView getWriteFragment() {
        return (WriteFragmentView) getFragmentStack().findByTag(childTag("write"));
    }

    public static void openProfile(String profileId, boolean showFanButton) {
        String tag = childTag("profile");
        // The fan button can appear only in cafe mode, whatever the caller passes.
        showFanButton = GlinkSdk.isCafe() && showFanButton;
        ProfileMainFragmentView profileView = ProfileMainFragmentView.newInstance(GlinkSdk.getContext(), true, profileId, showFanButton);
        showFragment(profileView, tag, false);
    }

    public static void openProfileArticles(String profileId, boolean hasFanClubChecked, ProfileTab.Type profileTabType) {
        String tag = childTag("profileArticles");
        ProfileArticlesTabFragmentView profileArticlesTabFragmentView = ProfileArticlesTabFragmentView.newInstance(GlinkSdk.getContext(), hasFanClubChecked, profileTabType, profileId);
        showFragment(profileArticlesTabFragmentView, tag, false);
    }

    /**
     * The root view: it is not put on the back stack, and child screens later attach inside it.
     */
    public static void showTabs(final Context context, View container, StartTo startTo) {
        TabsFragmentView tabsView = TabsFragmentView.newInstance(context, startTo);
        getFragmentStack().beginTransaction()
                .add(tabsView, "plug.sdk.tabs", (ViewGroup) container, R.id.glink)
                .commit();
    }

    public static void openLinkArticle(int articleId) {
        String tag = childTag("link.article");
        CafeWebViewArticleDetailFragmentView articleDetailFragmentView = CafeWebViewArticleDetailFragmentView.newInstance(GlinkSdk.getContext(), articleId);
        showFragment(articleDetailFragmentView, tag, false);
    }

    public static void openIndividualArticles(int memberNo, boolean isIndividualArticlesOfMine, boolean unique) {
        IndividualArticlesBoardFragmentView boardFragmentView = IndividualArticlesBoardFragmentView.newInstance(GlinkSdk.getContext(), memberNo, isIndividualArticlesOfMine);
        // Shares the "articles" tag with openPopularArticles. With unique false, opening either
        // one removes whichever of the two is open.
        showFragment(boardFragmentView, childTag("articles"), unique);
    }

    public static void openArticle(int articleId) {
        String tag = childTag("article");

        FragmentView view;
        if (GlinkSdk.isCafe()) {
            view = CafeWebViewArticleDetailFragmentView.newInstance(GlinkSdk.getContext(), articleId);
        } else {
            view = MootArticleDetailFragmentView.newInstance(GlinkSdk.getContext(), articleId);
        }

        // Article screens always get a unique tag, so opening articles from within articles stacks
        // them.
        showFragment(view, tag, true);
    }

    public static void openPopularArticles(boolean unique) {
        PopularArticlesFragmentView popularArticlesFragmentView = PopularArticlesFragmentView.newInstance(GlinkSdk.getContext());
        showFragment(popularArticlesFragmentView, childTag("articles"), unique);
    }

    public static void openWrite(WritingArticle writingArticle) {
        openWriteArticle(writingArticle, false, false);
    }

    public static void openWriteArticle(final WritingArticle article, final boolean requestShareInstagram, final boolean isReply) {
        if (article == null) {
            return;
        }

        final String tag = TabNavigator.childTag("write");

        // Cafe mode opens the editor at once. Otherwise the editor appears only after the
        // community-info request succeeds and its boards pass validation, and a failure leaves the
        // screen unchanged.
        if (GlinkSdk.isCafe()) {
            showWriteFragment(article, requestShareInstagram, isReply, tag, R.id.glink_contents);

        } else {
            ArticleRequests.requestCommunityInfo(GlinkSdk.getCommunityId(), new RequestListener<Response>() {
                @Override
                public void onSuccess(@NonNull Response response) {
                    MootResponses.MootCommunityInfo info = (MootResponses.MootCommunityInfo) response;

                    if (info.checkBoardsValidation()) {
                        article.setCommunityInfo(info);
                        showWriteFragment(article, requestShareInstagram, isReply, tag, R.id.glink_contents);
                    }
                }

                @Override
                public void onFailure(@NonNull PlugError gateWayError) {
                    //Do nothing
                }
            });
        }
    }

    public static void openReplies(int articleId, int memberNo, Comment mootComment, boolean scrollToTop) {
        String tag = TabNavigator.childTag("replies");
        MootArticleDetailFragmentView mootArticleDetailFragmentView = MootArticleDetailFragmentView.newInstance(GlinkSdk.getContext(), articleId, memberNo, mootComment, scrollToTop);
        TabNavigator.showFragment(mootArticleDetailFragmentView, tag, true);
    }

    public static void openArticleDetail(int articleId, ArticleInfo information, ArticleDetailOptions options, boolean scrollToTop) {
        // Uses the same "replies" tag as openReplies. Both are unique, so screens from the two
        // methods stack instead of replacing each other.
        String tag = TabNavigator.childTag("replies");
        ArticleDetailFragmentView fragmentView = ArticleDetailFragmentView.newInstance(GlinkSdk.getContext(), articleId, information, options, scrollToTop);
        TabNavigator.showFragment(fragmentView, tag, true);
    }

    /**
     * With unique set, a timestamp is added to the tag so same-name screens stay open. Without it,
     * the existing child with that tag is removed first, keeping at most one. Either way, the
     * fragment goes into the tabs view's tab_contents and is pushed on the back stack under the
     * final tag.
     */
    private static void showFragment(FragmentView fragment, String tag, boolean unique) {
        if (unique) {
            tag = uniqueTag(tag);
        } else {
            removeChild(tag);
        }

        getFragmentStack().beginTransaction().add(fragment, tag, getTabsView(), R.id.tab_contents).addToBackStack(tag).commit();
    }

    // stack에서 쓰이는 tag들 삭제
    private static void removeChild(String tag) {
        getFragmentStack().remove(tag);
    }

    private static void showWriteFragment(WritingArticle article, boolean requestShareInstagram, boolean isReply, String tag, int containerId) {
        WriteFragmentView fragment = WriteFragmentView.newInstance(GlinkSdk.getContext(), article, requestShareInstagram, isReply);
        // The plain "write" tag is not removed first, but getWriteFragment finds the editor by
        // that same tag.
        getFragmentStack().beginTransaction().add(fragment, tag, getTabsView(), containerId).addToBackStack(tag).commit();
    }

    private static PlugFragmentManager getFragmentStack() {
        return PlugFragmentManager.getInstance();
    }

    /**
     * Replaces the factory for every caller. Later tab lists come from the new factory, while tabs
     * already built stay as they are.
     */
    public static void setFactory(TabFactory factory) {
        TabNavigator.factory = factory;
    }
}
