/*
 * Shows the post list of one board. init reads the menu id and back-button flag from the fragment
 * arguments, adds a header row to the list, creates a BoardArticlesAdapter with a load callback
 * built from this controller, and wires swipe refresh and the write button. onResume registers the
 * adapter on the event bus and calls setMenuId, which reloads unless the same board already has
 * rows. loadPosts requests the profile status first, and only then hides the header and list and
 * switches the adapter to the board; onPostsLoaded later shows them again or shows the error. The
 * helper classes in this package reach into the package-private fields, so init must run before
 * any of them.
 */
package com.naver.plug.ui.article.individual.board;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardArticlesAdapter;
import com.naver.plug.moot.ui.articles.BoardSelector;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.individual.IndividualArticlesPresenter;

/**
 * Presenter for the article list of a single board.
 */
public class BoardArticlesController implements IndividualArticlesPresenter {
    BoardArticlesAdapter boardAdapter;
    IndividualArticlesBoardFragmentView fragmentView;

    View headerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Board id to show; -1 means no board is configured, and loadPosts then shows a message
     * instead of loading.
     */
    int menuId;

    private boolean showBackButton;
    /**
     * Set after the first successful load, so bindHeader and its board lookup run once per
     * controller.
     */
    boolean loaded;

    private BoardArticlesController(IndividualArticlesBoardFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static IndividualArticlesPresenter create(IndividualArticlesBoardFragmentView view) {
        return new BoardArticlesController(view);
    }

    /**
     * Reads showBackButton and menuId, so init calls it only after they are taken from the
     * arguments.
     */
    private void bindButtons(View parent) {
        ArticleHighlighter.bindBackButton(parent.findViewById(R.id.back), showBackButton);
        final View writeButton = parent.findViewById(R.id.article_write);
        writeButton.setVisibility(View.VISIBLE);
        ArticleHighlighter.bindWriteButton(writeButton, menuId, WriteClickListener.getInstance());
    }

    /**
     * Opens the chosen board in the individual-articles tab; the long board number is narrowed to
     * int.
     */
    static void openPickedBoard(Board board) {
        TabNavigator.openIndividualArticles((int) board.getBoardNo(), true, false);
    }

    /**
     * On error the header and list stay hidden as loadPosts left them; only the error shows and
     * the refresh spinner stops.
     */
    void onPostsLoaded(MootResponses.MootBoardPostsResponse response, PlugError error) {
        if (error != null) {
            fragmentView.showError(error);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        fragmentView.hideError();
        // the header is bound only once, on the first successful load
        if (!loaded) {
            bindHeader(headerView);
            loaded = true;
        }
        // Shows the header and list that loadPosts hid before switching boards.
        headerView.setVisibility(View.VISIBLE);
        fragmentView.getListView().setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Looks up the board for menuId, and BoardSelectCallback fills the header label once it is
     * found; the menu list button opens the picker.
     */
    final void bindHeader(View header) {
        BoardSelector.selectBoardByNo(fragmentView.getContext(), menuId, BoardSelectCallback.create(this, header));
        header.findViewById(R.id.menu_list_button).setOnClickListener(MenuButtonClickListener.create(this));
    }

    /**
     * The picker opens with the current menuId, and a choice goes through BoardOpenCallback.
     */
    final void showBoardSelector() {
        BoardSelector.showBoardPicker(fragmentView.getContext(), menuId, BoardOpenCallback.getInstance());
    }

    public void setMenuId(int menuId) {
        // Skips the reload when this board already has rows, as on a resume after a pause; a new
        // id or an empty adapter loads again. Example: menuId 5 with 20 rows and setMenuId(5)
        // returns, while setMenuId(7) loads board 7.
        if (boardAdapter.getCount() > 0 && this.menuId == menuId) {
            return;
        }

        this.menuId = menuId;
        loadPosts();
    }

    @Override
    public void init() {
        // Without arguments, menuId stays 0 and the back button flag stays false.
        if (fragmentView.getArguments() != null) {
            menuId = fragmentView.getArguments().getInt("com.naver.glink.ARG_MENU_ID");
            showBackButton = fragmentView.getArguments().getBoolean("com.naver.glink.ARG_BACK_BUTTON");
        }

        // Inflated against the list only for layout params and not attached, because addHeaderView
        // attaches it.
        headerView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_articles_header, fragmentView.getListView(), false);

        fragmentView.getListView().addHeaderView(headerView);
        boardAdapter = new BoardArticlesAdapter(fragmentView.getContext());
        boardAdapter.setLoadCallback(PostsLoadCallback.create(this));

        boardAdapter.bindListView(fragmentView.getListView());

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(GlinkSdk.getTheme().primaryColor);
        swipeRefreshLayout.setOnRefreshListener(RefreshListener.create(this));

        bindButtons(fragmentView);
    }

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        // Only PostRow items open an article; header rows and other row types do nothing.
        if (listView.getItemAtPosition(position) instanceof BoardArticlesAdapter.PostRow) {
            TabNavigator.openArticle((int) ((BoardArticlesAdapter.PostRow) listView.getItemAtPosition(position)).post.getPostNo());
        }
    }

    @Override
    public void onResume() {
        // Paired with the unregister in onPause, so the adapter gets bus events only while the
        // screen is resumed.
        BusHelper.register(boardAdapter);

        setMenuId(menuId);
    }

    @Override
    public void onPause() {
        BusHelper.unregister(boardAdapter);
    }

    @Override
    public void loadPosts() {
        // A detached fragment sends no request at all.
        if (!fragmentView.isAttachedToWindow()) {
            return;
        }
        ArticleRequests.requestProfileStatus(fragmentView.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                if (menuId == -1) {
                    fragmentView.showMessage(R.string.no_menu_setting_message);
                    return;
                }

                // Header and list stay hidden until onPostsLoaded reports the result of this
                // switch.
                headerView.setVisibility(View.GONE);
                fragmentView.getListView().setVisibility(View.GONE);

                fragmentView.getListView().clearChoices();

                // The list's choices are cleared first, so no old selection carries over to the
                // new board's rows.
                boardAdapter.switchBoard(menuId);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                fragmentView.showError(error);
            }
        });
    }


}
