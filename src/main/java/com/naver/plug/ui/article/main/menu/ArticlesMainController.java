/*
 * Drives the main article list. A header with a horizontal popular-articles strip and a radio menu
 * (all, notice, event, tip) sits above the list, and the menu bar moves between the header and a
 * floating layout as the list scrolls. init builds these views and calls loadArticles, which
 * fetches the profile status, updates the menu's badges and the notice, event and tip menu ids,
 * shows or hides the popular strip, and loads articles for menuId. onMenuChecked handles a new
 * menu choice with the latest status and may keep the scroll position, and onArticlesLoaded shows
 * the result and applies that restore once. Scene-entry, click and occurrence statistics are
 * chosen from the checked radio button.
 */
package com.naver.plug.ui.article.main.menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.articles.PopularArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.widget.HorizontalListView;
import com.naver.plug.cafe.ui.widget.MenuRadioButton;
import com.naver.plug.cafe.ui.widget.ScrollListenerLayout;
import com.naver.plug.cafe.util.AppLogger;
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardSelector;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.article.main.ArticlesMainPresenter;

public class ArticlesMainController implements ArticlesMainPresenter {
    ArticlesMainFragmentView fragmentView;

    SwipeRefreshLayout swipeRefresh;
    HorizontalListView popularList;

    ViewGroup headerView;
    private RadioGroup menuGroup;
    View menuView;
    ScrollListenerLayout scrollLayout;

    ArticlesAdapter articlesAdapter;
    private PopularArticlesAdapter popularAdapter;

    private RadioGroup.OnCheckedChangeListener menuCheckListener;

    /**
     * Set by onMenuChecked; the next onArticlesLoaded uses it and clears it, so a restore happens
     * at most once per switch.
     */
    boolean restoreScroll = false;

    /**
     * 0 selects all articles; other values are board ids taken from the profile status.
     */
    int menuId = 0;
    /**
     * Header top in pixels, taken at a menu switch; 0 makes onArticlesLoaded smooth-scroll
     * instead.
     */
    int scrollOffset = 0;

    private ArticlesMainController(ArticlesMainFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static ArticlesMainPresenter create(ArticlesMainFragmentView fragmentView) {
        return new ArticlesMainController(fragmentView);
    }

    /**
     * Maps the checked radio id to a menu id using status. An unknown id leaves menuId unchanged,
     * and status is only read for notice, event and tip. Example: notice checked with noticeMenuId
     * 12 gives menuId 12.
     */
    final void updateMenuId(int menuCheckId, Responses.ProfileStatus status) {
        if (menuCheckId == R.id.articles_menu_all_article) {
            menuId = 0;
        } else if (menuCheckId == R.id.articles_menu_notice) {
            menuId = status.noticeMenuId;
        } else if (menuCheckId == R.id.articles_menu_event) {
            menuId = status.eventMenuId;
        } else if (menuCheckId == R.id.articles_menu_tip) {
            menuId = status.tipMenuId;
        }// 모든 글 일 경우에는 menuId = 0;
    }

    /**
     * Items sit 2dp apart; the scroll-state listener turns swipe refresh off while the strip
     * moves, and the touch listener keeps parents from taking the strip's touches.
     */
    private void setupPopularList(View parent) {
        popularList = (HorizontalListView) parent.findViewById(R.id.popular_list);
        popularList.requestLayout();
        popularList.setDividerWidth(DimensionUtil.dpToPx(2.0F));
        popularList.setOnItemClickListener(PopularItemClickListener.create(this));

        popularAdapter = new PopularArticlesAdapter(fragmentView.getContext());
        popularList.setAdapter(popularAdapter);
        popularAdapter.setLoadCallback(PopularLoadCallback.create(this));
        popularList.setOnScrollStateChangedListener(PopularScrollStateListener.create(this));
        popularList.setOnCustomTouchEvent(PopularTouchListener.create(this));
        GlinkSdk.getTheme().styleHorizontalList(popularList);
    }

    /**
     * Inflated without a parent because the menu bar moves between the header and the floating
     * layout.
     */
    @SuppressLint("InflateParams")
    private void setupMenu(ViewGroup parent) {
        menuView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_articles_menu_selector, null, false);
        menuGroup = (RadioGroup) menuView.findViewById(R.id.articles_menu_radio_group);
        RadioButton allButton = (RadioButton) menuView.findViewById(R.id.articles_menu_all_article);
        MenuRadioButton noticeButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_notice);
        MenuRadioButton eventButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_event);
        MenuRadioButton tipButton = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_tip);

        GlinkSdk.getTheme().styleRadioButton(allButton, false);
        GlinkSdk.getTheme().styleRadioButton(noticeButton, false);
        GlinkSdk.getTheme().styleRadioButton(eventButton, false);
        GlinkSdk.getTheme().styleRadioButton(tipButton, false);
        menuView.findViewById(R.id.menu_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A board picked here opens in the individual-articles tab, not in this list.
                BoardSelector.showBoardPicker(fragmentView.getContext(), menuId, new BoardSelector.BoardSelectListener() {
                    @Override
                    public void onBoardSelected(Board board) {
                        TabNavigator.openIndividualArticles((int) board.getBoardNo(), true, false);
                    }
                });
            }
        });

        // Notice is checked before any check listener is set, so no onMenuChecked runs; when a
        // status arrives, bindMenu maps this id to menuId, replacing the value from the arguments.
        menuGroup.check(R.id.articles_menu_notice);

        parent.addView(menuView);
    }

    /**
     * A null status changes nothing. The new badges follow the status flags, and the tip button is
     * hidden when tipMenuId is -1.
     */
    private void bindMenu(Responses.ProfileStatus status) {
        if (status == null) {
            return;
        }

        if (menuView != null) {
            final RadioGroup menuGroup = (RadioGroup) menuView.findViewById(R.id.articles_menu_radio_group);
            MenuRadioButton noticeBtn = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_notice);
            MenuRadioButton eventBtn = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_event);
            MenuRadioButton tipBtn = (MenuRadioButton) menuView.findViewById(R.id.articles_menu_tip);

            noticeBtn.setNewVisible(status.hasNewNoticeArticle);
            eventBtn.setNewVisible(status.hasNewEventArticle);
            tipBtn.setVisibility(status.tipMenuId == -1 ? View.GONE : View.VISIBLE);

            updateMenuId(menuGroup.getCheckedRadioButtonId(), status);

            // The listener is rebuilt with each status, so later checks map ids with the newest one.
            menuCheckListener = MenuCheckListener.create(this, status);
            menuGroup.setOnCheckedChangeListener(menuCheckListener);
        }
    }

    /**
     * Handles three cases. An error inside the response clears the adapter and shows its message
     * in the list; a request error hides the list and shows the error; otherwise the list is
     * shown.
     */
    void onArticlesLoaded(int loadedMenuId, Responses.ArticlesResponse response, PlugError error) {
        TabNavigator.notifyTabsChanged();
        if (response != null && response.getError() != null) {
            articlesAdapter.clear();
            articlesAdapter.showErrorMessage(response.getError().errorMessage);
        } else if (error != null) {
            fragmentView.getListView().setVisibility(View.GONE);
            fragmentView.showError(error);
        } else {
            fragmentView.hideError();
            fragmentView.getListView().setVisibility(View.VISIBLE);
        }
        swipeRefresh.setRefreshing(false);
        // Restore: a nonzero offset puts the header row back at that offset, e.g. a header top of
        // -120 gives setSelectionFromTop(0, -120). An offset of 0 smooth-scrolls row 1 to 48dp
        // from the top over 70ms.
        if (restoreScroll) {
            if (scrollOffset != 0) {
                fragmentView.getListView().setSelectionFromTop(0, scrollOffset);
            } else {
                fragmentView.getListView().smoothScrollToPositionFromTop(1, DimensionUtil.dpToPx(48.0F), 70);
            }
        }
        // Reset every time, so a later load without a menu switch never restores a scroll.
        restoreScroll = false;
        scrollOffset = 0;
    }

    /**
     * Only PopularItem rows act.
     */
    void onPopularItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popularList.getItemAtPosition(position) instanceof PopularArticlesAdapter.PopularItem) {
            PopularArticlesAdapter.PopularItem item = (PopularArticlesAdapter.PopularItem) popularList.getItemAtPosition(position);
            if (item.article != null) {
                TabNavigator.openArticle(item.article.articleId);
                return;
            }
            // an item without an article opens the full popular list
            TabNavigator.openPopularArticles(false);
        }
    }

    /**
     * Both restore fields are reset first, so a scroll from an earlier switch can't leak into this
     * one.
     */
    void onMenuChecked(Responses.ProfileStatus status, RadioGroup group, int checkedId) {
        restoreScroll = false;
        scrollOffset = 0;
        // keep the scroll position when the header is still the first visible row
        if (articlesAdapter.getCount() > 0 && fragmentView.getListView().getChildAt(0) == headerView) {
            restoreScroll = GlinkSdk.isScrollKeepEnabled();
            if (headerView.getTop() != 0) {
                scrollOffset = headerView.getTop();
            }
        } else {
            // The header is off screen or the list is empty, so the list is cleared and the
            // floating menu bar goes back into the header; the parent check avoids adding a view
            // that still has one.
            articlesAdapter.clear();
            scrollLayout.removeFloatingView(menuView);
            if (menuView.getParent() == null) {
                headerView.addView(menuView);
            }
        }
        // The menu id is updated before loading and rebinding the write button, so both use the
        // new menu.
        updateMenuId(checkedId, status);
        TabNavigator.refreshTabs();
        articlesAdapter.load(menuId, false);
        ArticleHighlighter.bindWriteButton(fragmentView.findViewById(R.id.article_write), menuId, WriteButtonCallback.create(this));
        trackMenuEnter();
    }

    /**
     * Sends the click statistic for the checked menu; nothing is sent when no radio id matches.
     */
    final void trackMenuClick() {
        JackpotEvent.CLICK event = null;
        if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
            event = JackpotEvent.CLICK.ARTICLE_LIST_NOTICE_POST;
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
            event = JackpotEvent.CLICK.ARTICLE_LIST_EVENT_POST;
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
            event = JackpotEvent.CLICK.ARTICLE_LIST_TIP_POST;
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
            event = JackpotEvent.CLICK.ARTICLE_LIST_ALL_POST;
        }

        if (event != null)
            CafeStatistics.sendClick(event);
    }

    /**
     * Returns quietly until setupMenu has created the radio group.
     */
    final void trackMenuEnter() {
        if (menuGroup == null) {
            return;
        }

        JackpotEvent.SCENE_ENTER event = null;

        if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
            event = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_NOTICE;
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
            event = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_EVENT;
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
            event = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_TIP;
        } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
            event = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_ALL;
        }

        if (event != null)
            CafeStatistics.sendSceneEnter(event);
    }

    @Override
    public void init() {
        Bundle args = fragmentView.getArguments();

        if (args != null) {
            // A missing menu id argument defaults to 0, the all-articles menu.
            menuId = args.getInt("com.naver.glink.ARG_MENU_ID", 0);
        }

        // Inflated against the list only for layout params; addHeaderView attaches it.
        headerView = (ViewGroup) LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_articles_main_header, fragmentView.getListView(), false);

        setupPopularList(headerView);

        fragmentView.getListView().addHeaderView(headerView);

        scrollLayout = (ScrollListenerLayout) fragmentView.findViewById(R.id.article_list_scroll_view);
        // Floating is enabled at first; onScroll turns it off while the menu bar is docked in the
        // header.
        scrollLayout.setEnable(true);

        swipeRefresh = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        swipeRefresh.setOnRefreshListener(ArticlesRefreshListener.create(this));

        articlesAdapter = new ArticlesAdapter(fragmentView.getContext());
        articlesAdapter.setLoadListener(ArticlesLoadCallback.create(this));
        articlesAdapter.bindListView(fragmentView.getListView());

        // The adapter takes this listener, and only onScroll does any work.
        articlesAdapter.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // move the menu bar between the list header and the floating layout
                if (firstVisibleItem <= 1 && scrollLayout.hasFloatingView()) {
                    scrollLayout.removeFloatingView(menuView);
                    if (menuView != null && menuView.getParent() == null) {
                        headerView.addView(menuView);
                    }
                    scrollLayout.setEnable(false);
                    scrollLayout.resetScrollState();
                } else if (firstVisibleItem > 1 && !scrollLayout.hasFloatingView()) {
                    headerView.removeView(menuView);

                    if (menuView != null && menuView.getParent() == null) {
                        scrollLayout.addFloatingView(menuView);
                    }
                    scrollLayout.setEnable(true);
                }
            }
        });

        // Bound with the menuId known at init. onMenuChecked rebinds it for each new menu.
        ArticleHighlighter.bindWriteButton(fragmentView.findViewById(R.id.article_write), menuId, WriteButtonCallback.create(this));

        // The menu is built before loadArticles, since the success handler binds the status to
        // menuView.
        setupMenu(headerView);
        loadArticles();
    }

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        // Only ArticleItem rows open an article; header rows do nothing.
        if (listView.getItemAtPosition(position) instanceof ArticlesAdapter.ArticleItem) {
            TabNavigator.openArticle(((ArticlesAdapter.ArticleItem) listView.getItemAtPosition(position)).article.articleId);
        }
    }

    @Override
    public void trackOccur(ArticlesAdapter.OccurType type) {
        JackpotEvent.OCCUR occur = null;
        if (menuGroup != null) {
            if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_NOTICE;
            } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_EVENT;
            } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_TIP;
            } else if (menuGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_ALL;
            }
        } else {
            occur = JackpotEvent.OCCUR.ARTICLE_LIST_OTHERS;
        }

        if (occur != null)
            CafeStatistics.sendOccur(occur);
    }

    @Override
    public void onResume() {
        // Paired with the unregister in onPause, so the adapter gets bus events only while
        // resumed.
        BusHelper.register(articlesAdapter);
        trackMenuEnter();
    }

    @Override
    public void onPause() {
        BusHelper.unregister(articlesAdapter);
    }

    @Override
    public void loadArticles() {
        // The request is always sent; the attach check runs in onSuccess, so a detached fragment
        // drops the result.
        ArticleRequests.requestProfileStatus(fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (!fragmentView.isAttachedToWindow()) {
                    return;
                }

                if (menuView != null) {
                    bindMenu((Responses.ProfileStatus) response);
                }

                TabNavigator.refreshTabs();

                fragmentView.getListView().clearChoices();
                // The strip is reloaded and shown only when the status flags popular articles;
                // PopularLoadCallback can still hide it if the reload returns none.
                if (((Responses.ProfileStatus) response).popularArticle) {
                    popularAdapter.reload();
                    popularList.setVisibility(View.VISIBLE);
                } else {
                    popularList.setVisibility(View.GONE);
                }

                AppLogger.getInstance().debug(getClass().getSimpleName() + "- menuId : " + menuId);
                articlesAdapter.load(menuId, false);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                fragmentView.showError(error);
            }

            @Override
            public void onFinally(Response response, PlugError error) {
                TabNavigator.notifyTabsChanged();
            }
        });
    }

    @Override
    public void onVisible() {
        trackMenuEnter();
    }
}
