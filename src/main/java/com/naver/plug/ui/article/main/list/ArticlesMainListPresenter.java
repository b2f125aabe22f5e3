/*
 * Runs the main article list screen: a list whose header holds a horizontal strip of popular
 * articles and a radio menu that picks which board's posts are shown. init builds the header,
 * pull-to-refresh, the board adapter and a scroll listener, then calls loadArticles. loadArticles
 * fetches community info, which decides which menu buttons show and which board number goes into
 * menuId. The adapter then loads that board. Changing the radio button runs a listener rebuilt on
 * each bind that switches the board. keepScroll and savedScrollTop are set when the menu changes
 * and are read and reset by the adapter's load callback. The menu view moves between the list
 * header and a floating layer as the list scrolls.
 */
package com.naver.plug.ui.article.main.list;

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
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardArticlesAdapter;
import com.naver.plug.moot.ui.articles.BoardSelector;
import com.naver.plug.ui.article.main.ArticlesMainFragmentView;
import com.naver.plug.ui.article.main.ArticlesMainPresenter;

public class ArticlesMainListPresenter implements ArticlesMainPresenter {
    /**
     * Loads and shows posts of one board; switchBoard(menuId) picks the board, and menuId 0 stands
     * for all articles.
     */
    BoardArticlesAdapter adapter;
    /**
     * List header holding the popular strip and, while the list is near its top, the menu
     * selector.
     */
    ViewGroup headerView;
    /**
     * Board number currently shown; seeded from the fragment arguments in init, then replaced from
     * community info in bindMenuInfo.
     */
    int menuId = 0;
    /**
     * Has one parent at a time, either headerView or the scroll layout's floating layer; every add
     * first checks getParent() is null.
     */
    View menuView;
    private RadioGroup.OnCheckedChangeListener menuCheckListener;
    private RadioGroup menuRadioGroup;
    /**
     * Set by a menu change while the header is on screen, then read once and cleared by the
     * adapter's load callback.
     */
    boolean keepScroll = false;
    ArticlesMainFragmentView fragmentView;
    HorizontalListView popularList;
    /**
     * Header top offset saved at a menu change, e.g. -120 when the header is scrolled 120px up; 0
     * means nothing saved.
     */
    int savedScrollTop = 0;
    ScrollListenerLayout scrollLayout;
    SwipeRefreshLayout swipeRefresh;
    View writeButton;

    /**
     * True for an empty list, or when position 0 is first and its top edge is exactly 0; a header
     * scrolled up 5px has top -5 and gives false.
     */
    private boolean isListAtTop() {
        return this.fragmentView.getListView().getChildCount() == 0 || (this.fragmentView.getListView().getFirstVisiblePosition() == 0 && this.fragmentView.getListView().getChildAt(0).getTop() == 0);
    }

    private ArticlesMainListPresenter(ArticlesMainFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static ArticlesMainPresenter create(ArticlesMainFragmentView fragmentView) {
        return new ArticlesMainListPresenter(fragmentView);
    }

    /**
     * Maps a radio id to a board number taken from community info and cast to int; any other id
     * leaves menuId as it was.
     */
    final void updateMenuId(int checkedId, MootResponses.MootCommunityInfo menuInfo) {
        if (checkedId == R.id.articles_menu_all_article) {
            this.menuId = 0;
        } else if (checkedId == R.id.articles_menu_notice) {
            this.menuId = (int) menuInfo.data.loungeDetail.boardInfo.noticeBoardNo;
        } else if (checkedId == R.id.articles_menu_event) {
            this.menuId = (int) menuInfo.data.loungeDetail.boardInfo.eventBoardNo;
        } else if (checkedId == R.id.articles_menu_tip) {
            this.menuId = (int) menuInfo.data.loungeDetail.boardInfo.tipBoardNo;
        }
    }

    private void setupPopularList(View rootView) {
        this.popularList = (HorizontalListView) rootView.findViewById(R.id.popular_list);
        // The strip stays hidden until the popular load reports at least one article.
        this.popularList.setVisibility(View.GONE);
        // The strip is forced to hide and relayout here, before any data is shown.
        this.popularList.requestLayout();
        this.popularList.setDividerWidth(DimensionUtil.dpToPx(2.0f));
        this.popularList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item with an article opens that article; an item without one opens the
                // popular articles page instead.
                if (ArticlesMainListPresenter.this.popularList.getItemAtPosition(position) instanceof PopularArticlesAdapter.PopularItem) {
                    PopularArticlesAdapter.PopularItem item = (PopularArticlesAdapter.PopularItem) ArticlesMainListPresenter.this.popularList.getItemAtPosition(position);
                    if (item.article != null) {
                        TabNavigator.openArticle(item.article.articleId);
                    } else {
                        TabNavigator.openPopularArticles(false);
                    }
                }
            }
        });
        PopularArticlesAdapter popularAdapter = new PopularArticlesAdapter(this.fragmentView.getContext());
        this.popularList.setAdapter(popularAdapter);
        popularAdapter.setLoadCallback(new PopularArticlesAdapter.PopularLoadCallbackApi() {
            @Override
            public void onPopularLoaded(Responses.ArticlesResponse response, PlugError error) {
                // 8 is View.GONE and 0 is View.VISIBLE, so a failed load (null response) or an
                // empty result keeps the strip hidden.
                ArticlesMainListPresenter.this.popularList.setVisibility((response == null || response.articles.isEmpty()) ? 8 : 0);
            }
        });
        this.popularList.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
                // Pull-to-refresh is turned off while the strip scrolls, so a sideways drag in the
                // strip does not also start a refresh.
                ArticlesMainListPresenter.this.swipeRefresh.setEnabled(scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            }
        });
        this.popularList.setOnCustomTouchEvent(CustomTouchListener.create(this));
        GlinkSdk.getTheme().styleHorizontalList(this.popularList);
        // Reload starts only after the load callback is set, so the first result can show or hide
        // the strip.
        popularAdapter.reload();
    }

    @SuppressLint({"InflateParams"})
    private void setupMenuHeader(ViewGroup parent) {
        // Inflated with no root, because it is attached by hand below and later moved between
        // headerView and the floating layer.
        this.menuView = LayoutInflater.from(this.fragmentView.getContext()).inflate(R.layout.item_articles_menu_selector, null, false);
        this.menuRadioGroup = (RadioGroup) this.menuView.findViewById(R.id.articles_menu_radio_group);
        RadioButton allArticle = (RadioButton) this.menuView.findViewById(R.id.articles_menu_all_article);
        MenuRadioButton notice = (MenuRadioButton) this.menuView.findViewById(R.id.articles_menu_notice);
        MenuRadioButton event = (MenuRadioButton) this.menuView.findViewById(R.id.articles_menu_event);
        MenuRadioButton tip = (MenuRadioButton) this.menuView.findViewById(R.id.articles_menu_tip);
        GlinkSdk.getTheme().applyButtonColor(allArticle, false);
        GlinkSdk.getTheme().applyButtonColor(notice, false);
        GlinkSdk.getTheme().applyButtonColor(event, false);
        GlinkSdk.getTheme().applyButtonColor(tip, false);
        this.menuView.findViewById(R.id.menu_list_button).setOnClickListener(MenuListClickListener.create(this));
        // Checked before any change listener is attached, so no board switch happens here.
        // bindMenuInfo later reads this selection and overwrites menuId with the notice board,
        // or selects all articles when there is no notice board.
        this.menuRadioGroup.check(R.id.articles_menu_notice);
        parent.addView(this.menuView);
    }

    /**
     * Does nothing for null info; with info, it shows the buttons for existing boards and fixes
     * the selection and menuId. It then installs the change listener for this info.
     */
    private void bindMenuInfo(final MootResponses.MootCommunityInfo communityInfo) {
        if (communityInfo == null) {
            return;
        }
        if (this.menuView != null) {
            RadioGroup radio = (RadioGroup) this.menuView.findViewById(R.id.articles_menu_radio_group);
            MenuRadioButton notice = (MenuRadioButton) this.menuView.findViewById(R.id.articles_menu_notice);
            MenuRadioButton event = (MenuRadioButton) this.menuView.findViewById(R.id.articles_menu_event);
            MenuRadioButton tip = (MenuRadioButton) this.menuView.findViewById(R.id.articles_menu_tip);
            // A board number of 0 or less hides its button.
            notice.setVisibility(communityInfo.data.loungeDetail.boardInfo.noticeBoardNo > 0 ? View.VISIBLE : View.GONE);
            event.setVisibility(communityInfo.data.loungeDetail.boardInfo.eventBoardNo > 0 ? View.VISIBLE : View.GONE);
            tip.setVisibility(communityInfo.data.loungeDetail.boardInfo.tipBoardNo > 0 ? View.VISIBLE : View.GONE);
            // Only the notice and event buttons get a "new" mark; the tip button's mark is left
            // unchanged.
            notice.setNewVisible(communityInfo.data.loungeDetail.news.hasNewNoticePost);
            event.setNewVisible(communityInfo.data.loungeDetail.news.hasNewEventPost);
            // The default notice selection is invalid when the notice button is hidden. The old
            // listener is detached first, so moving the selection to all articles starts no board
            // switch of its own. Example: noticeBoardNo 0 hides notice, all articles is checked,
            // and menuId becomes 0.
            if (notice.getVisibility() == View.GONE && radio.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                radio.setOnCheckedChangeListener(null);
                radio.check(R.id.articles_menu_all_article);
            }
            // menuId follows the button checked after the fix-up, and loadArticles then switches
            // the adapter to it.
            updateMenuId(radio.getCheckedRadioButtonId(), communityInfo);
            // Rebuilt on each bind, so the listener maps ids with the newest communityInfo.
            this.menuCheckListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    ArticlesMainListPresenter.this.keepScroll = false;
                    ArticlesMainListPresenter.this.savedScrollTop = 0;
                    // If the list is empty, or the header is no longer the first visible child,
                    // the old posts are cleared and the menu goes back into the header. Otherwise
                    // the header is on screen, and its offset is saved so the load callback can
                    // restore it.
                    if (ArticlesMainListPresenter.this.adapter.getCount() <= 0 || ArticlesMainListPresenter.this.fragmentView.getListView().getChildAt(0) != ArticlesMainListPresenter.this.headerView) {
                        ArticlesMainListPresenter.this.adapter.clear();
                        ArticlesMainListPresenter.this.scrollLayout.removeFloatingView(ArticlesMainListPresenter.this.menuView);
                        if (ArticlesMainListPresenter.this.menuView.getParent() == null) {
                            ArticlesMainListPresenter.this.headerView.addView(ArticlesMainListPresenter.this.menuView);
                        }
                    } else {
                        ArticlesMainListPresenter.this.keepScroll = GlinkSdk.shouldRestoreScroll();
                        if (ArticlesMainListPresenter.this.headerView.getTop() != 0) {
                            ArticlesMainListPresenter.this.savedScrollTop = ArticlesMainListPresenter.this.headerView.getTop();
                        }
                    }
                    // menuId must be updated before switchBoard and bindWriteButton, so both use
                    // the newly picked board.
                    ArticlesMainListPresenter.this.updateMenuId(checkedId, communityInfo);
                    TabNavigator.refreshTabs();
                    ArticlesMainListPresenter.this.adapter.switchBoard(ArticlesMainListPresenter.this.menuId);
                    ArticleHighlighter.bindWriteButton(ArticlesMainListPresenter.this.writeButton, ArticlesMainListPresenter.this.menuId, WriteButtonListener.create(ArticlesMainListPresenter.this));
                    ArticlesMainListPresenter.this.logMenuScene();
                }
            };
            radio.setOnCheckedChangeListener(this.menuCheckListener);
        }
    }

    /**
     * Stops the popular strip's parents from intercepting its touch events for the current
     * gesture.
     */
    static void access$4600(ArticlesMainListPresenter presenter) {
        presenter.popularList.requestDisallowInterceptTouchEvent(true);
    }

    /**
     * The view is ignored; it only opens the board picker.
     */
    static void access$4900(ArticlesMainListPresenter presenter, View view) {
        presenter.openWriteArticle();
    }

    /**
     * Shows a board picker given the current menuId; the chosen board's article list is opened by
     * its number cast to int.
     */
    final void openWriteArticle() {
        BoardSelector.showBoardPicker(this.fragmentView.getContext(), this.menuId, new BoardSelector.BoardSelectListener() {
            @Override
            public void onBoardSelected(Board board) {
                TabNavigator.openIndividualArticles((int) board.getBoardNo(), true, false);
            }
        });
    }

    /**
     * When no button is checked the id is -1, no branch matches, and no click is sent.
     */
    final void logMenuClick() {
        JackpotEvent.CLICK click;
        if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
            click = JackpotEvent.CLICK.ARTICLE_LIST_NOTICE_POST;
        } else if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
            click = JackpotEvent.CLICK.ARTICLE_LIST_EVENT_POST;
        } else if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
            click = JackpotEvent.CLICK.ARTICLE_LIST_TIP_POST;
        } else if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_all_article) {
            click = JackpotEvent.CLICK.ARTICLE_LIST_ALL_POST;
        } else {
            return;
        }
        CafeStatistics.sendClick(click);
    }

    /**
     * Sends nothing before the menu is built, or when no button is checked.
     */
    final void logMenuScene() {
        if (this.menuRadioGroup != null) {
            JackpotEvent.SCENE_ENTER scene;
            if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                scene = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_NOTICE;
            } else if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
                scene = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_EVENT;
            } else if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
                scene = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_TIP;
            } else if (this.menuRadioGroup.getCheckedRadioButtonId() != R.id.articles_menu_all_article) {
                return;
            } else {
                scene = JackpotEvent.SCENE_ENTER.ARTICLE_LIST_ALL;
            }
            CafeStatistics.sendSceneEnter(scene);
            return;
        }
    }

    @Override
    public void init() {
        // Without arguments, menuId keeps its field default of 0.
        Bundle args = this.fragmentView.getArguments();
        if (args != null) {
            this.menuId = args.getInt("com.naver.glink.ARG_MENU_ID", 0);
        }
        this.writeButton = this.fragmentView.findViewById(R.id.article_write);
        // The list is given as parent only for layout params and the view is not attached;
        // addHeaderView attaches it below.
        this.headerView = (ViewGroup) LayoutInflater.from(this.fragmentView.getContext()).inflate(R.layout.item_articles_main_header, this.fragmentView.getListView(), false);
        setupPopularList(this.headerView);
        this.fragmentView.getListView().addHeaderView(this.headerView);
        this.scrollLayout = (ScrollListenerLayout) this.fragmentView.findViewById(R.id.article_list_scroll_view);
        this.scrollLayout.setEnable(true);
        this.swipeRefresh = (SwipeRefreshLayout) this.fragmentView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setColorSchemeColors(GlinkSdk.getTheme().themeColors);
        this.swipeRefresh.setOnRefreshListener(RefreshListener.create(this));
        this.adapter = new BoardArticlesAdapter(this.fragmentView.getContext());
        // Each load hides the loading view and stops the refresh spinner. If keepScroll is set, a
        // saved offset such as -120 puts position 0 back at that offset. With no saved offset, the
        // list smoothly scrolls position 1, the first row after the header, to 48dp from the top
        // over 70ms. Both values are then reset, so later loads do not scroll.
        this.adapter.setLoadCallback(new BoardArticlesAdapter.LoadCallback() {
            @Override
            public void onLoadResult(MootResponses.MootBoardPostsResponse moreArticles, PlugError error) {
                TabNavigator.notifyTabsChanged();
                ArticlesMainListPresenter.this.fragmentView.hideLoadingView();
                ArticlesMainListPresenter.this.fragmentView.getListView().setVisibility(View.VISIBLE);
                ArticlesMainListPresenter.this.swipeRefresh.setRefreshing(false);
                if (ArticlesMainListPresenter.this.keepScroll) {
                    if (ArticlesMainListPresenter.this.savedScrollTop != 0) {
                        ArticlesMainListPresenter.this.fragmentView.getListView().setSelectionFromTop(0, ArticlesMainListPresenter.this.savedScrollTop);
                    } else {
                        ArticlesMainListPresenter.this.fragmentView.getListView().smoothScrollToPositionFromTop(1, DimensionUtil.dpToPx(48.0f), 70);
                    }
                }
                ArticlesMainListPresenter.this.keepScroll = false;
                ArticlesMainListPresenter.this.savedScrollTop = 0;
            }
        });
        this.adapter.bindListView(this.fragmentView.getListView());
        this.adapter.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the first visible position passes 1 and nothing floats yet, the menu leaves
                // the header and floats, so it stays reachable while scrolling.
                if (firstVisibleItem > 1 && !ArticlesMainListPresenter.this.scrollLayout.hasFloatingView()) {
                    ArticlesMainListPresenter.this.headerView.removeView(ArticlesMainListPresenter.this.menuView);
                    if (!(ArticlesMainListPresenter.this.menuView == null || ArticlesMainListPresenter.this.menuView.getParent() != null)) {
                        ArticlesMainListPresenter.this.scrollLayout.addFloatingView(ArticlesMainListPresenter.this.menuView);
                    }
                    ArticlesMainListPresenter.this.scrollLayout.setEnable(true);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Back at the top, the menu returns into the header, and the scroll layout is
                // disabled and reset.
                if (ArticlesMainListPresenter.this.isListAtTop()) {
                    ArticlesMainListPresenter.this.scrollLayout.removeFloatingView(ArticlesMainListPresenter.this.menuView);
                    if (!(ArticlesMainListPresenter.this.menuView == null || ArticlesMainListPresenter.this.menuView.getParent() != null)) {
                        ArticlesMainListPresenter.this.headerView.addView(ArticlesMainListPresenter.this.menuView);
                    }
                    ArticlesMainListPresenter.this.scrollLayout.setEnable(false);
                    ArticlesMainListPresenter.this.scrollLayout.resetScrollState();
                }
            }
        });
        // Bound first with the menu id from the arguments; each menu change binds it again with
        // the new board.
        ArticleHighlighter.bindWriteButton(this.writeButton, this.menuId, WriteButtonListener.create(this));
        // Appends the menu as the last child of headerView; it must exist before loadArticles,
        // whose success path only binds menu info when menuView is set.
        setupMenuHeader(this.headerView);
        loadArticles();
    }

    @Override
    public void onItemClick(ListView parent, View view, int position, long id) {
        // Only post rows open an article; the header and any other row types are ignored.
        if (parent.getItemAtPosition(position) instanceof BoardArticlesAdapter.PostRow) {
            TabNavigator.openArticle((int) ((BoardArticlesAdapter.PostRow) parent.getItemAtPosition(position)).post.getPostNo());
        }
    }

    /**
     * The type argument is ignored. OTHERS is sent before the menu exists, and nothing is sent
     * when no button is checked.
     */
    @Override
    public void trackOccur(ArticlesAdapter.OccurType type) {
        JackpotEvent.OCCUR occur;
        if (this.menuRadioGroup != null) {
            if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_notice) {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_NOTICE;
            } else if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_event) {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_EVENT;
            } else if (this.menuRadioGroup.getCheckedRadioButtonId() == R.id.articles_menu_tip) {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_TIP;
            } else if (this.menuRadioGroup.getCheckedRadioButtonId() != R.id.articles_menu_all_article) {
                return;
            } else {
                occur = JackpotEvent.OCCUR.ARTICLE_LIST_ALL;
            }
        } else {
            occur = JackpotEvent.OCCUR.ARTICLE_LIST_OTHERS;
        }
        CafeStatistics.sendOccur(occur);
    }

    @Override
    public void onResume() {
        // The adapter is on the event bus only between onResume and onPause.
        BusHelper.register(this.adapter);
        logMenuScene();
    }

    @Override
    public void onPause() {
        BusHelper.unregister(this.adapter);
    }

    @Override
    public void loadArticles() {
        // Both outcomes notify the tabs. Success binds the menu and then loads the board, and
        // failure shows the error in the fragment.
        ArticleRequests.requestCommunityInfo(GlinkSdk.getCommunityId(), new RequestListener<Response>() {
            @Override
            public void onFailure(@NonNull PlugError error) {
                TabNavigator.notifyTabsChanged();
                ArticlesMainListPresenter.this.fragmentView.showError(error);
            }

            @Override
            public void onSuccess(@NonNull Response response) {
                TabNavigator.notifyTabsChanged();
                // A response that arrives after the view left the window is dropped, with no menu
                // binding or board load.
                if (ArticlesMainListPresenter.this.fragmentView.isAttachedToWindow()) {
                    if (ArticlesMainListPresenter.this.menuView != null) {
                        // The response is cast to community info without a check.
                        ArticlesMainListPresenter.this.bindMenuInfo((MootResponses.MootCommunityInfo) response);
                    }
                    ArticlesMainListPresenter.this.fragmentView.getListView().clearChoices();
                    // Uses menuId as bindMenuInfo just set it, falling back to the arguments' id
                    // when binding did not run.
                    ArticlesMainListPresenter.this.adapter.switchBoard(ArticlesMainListPresenter.this.menuId);
                }
            }
        });
    }

    @Override
    public void onVisible() {
        logMenuScene();
    }
}
