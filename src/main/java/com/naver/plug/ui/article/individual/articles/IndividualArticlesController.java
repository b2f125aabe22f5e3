/*
 * Cafe-mode presenter for the article list of one menu. init reads the menu id and back-button
 * flag from the fragment's arguments and wires the back and write buttons. It then adds a header
 * that shows the menu name and opens a menu picker, and binds an ArticlesAdapter to the list and
 * the swipe refresh. onResume registers that adapter on the bus and loads only when the list is
 * empty; onPause unregisters it. init must run before either of them.
 */
package com.naver.plug.ui.article.individual.articles;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.articles.ArticleHighlighter;
import com.naver.plug.cafe.ui.articles.ArticlesAdapter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardSelector;
import com.naver.plug.ui.article.individual.IndividualArticlesBoardFragmentView;
import com.naver.plug.ui.article.individual.IndividualArticlesPresenter;

/**
 * Cafe mode: the article list of one menu, with the menu's name and the menu picker in the header.
 */
public class IndividualArticlesController implements IndividualArticlesPresenter {
    private final IndividualArticlesBoardFragmentView fragmentView;
    private ArticlesAdapter articlesAdapter;
    private int menuId;

    private IndividualArticlesController(IndividualArticlesBoardFragmentView fragmentView) {
        this.fragmentView = fragmentView;
    }

    public static IndividualArticlesPresenter create(IndividualArticlesBoardFragmentView view) {
        return new IndividualArticlesController(view);
    }

    @Override
    public void init() {
        // Set by IndividualArticlesBoardFragmentView.newInstance, which stores the board number
        // under this key.
        menuId = fragmentView.getArguments().getInt("com.naver.glink.ARG_MENU_ID");
        ArticleHighlighter.bindBackButton(fragmentView.findViewById(R.id.back),
                fragmentView.getArguments().getBoolean("com.naver.glink.ARG_BACK_BUTTON"));
        // The write button is tied to this menu, with a null callback.
        ArticleHighlighter.bindWriteButton(fragmentView.findViewById(R.id.article_write), menuId, null);

        final View headerView = LayoutInflater.from(fragmentView.getContext()).inflate(R.layout.item_articles_header, fragmentView.getListView(), false);
        // The header goes in before bindListView is called. ListView on Android releases before
        // API 19 throws if a header is added after its adapter is set.
        fragmentView.getListView().addHeaderView(headerView);
        // The menu name is filled in when the board lookup calls back, not during init itself.
        BoardSelector.selectBoardByNo(fragmentView.getContext(), menuId, new BoardSelector.BoardPickListener() {
            @Override
            public void onBoardPicked(Board board) {
                ((TextView) headerView.findViewById(R.id.menu_name)).setText(board.getBoardName());
            }
        });
        headerView.findViewById(R.id.menu_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoardSelector.showBoardPicker(fragmentView.getContext(), menuId, new BoardSelector.BoardSelectListener() {
                    @Override
                    public void onBoardSelected(Board board) {
                        // A picked board opens a new article screen with its back button shown;
                        // this screen's menuId is not changed.
                        TabNavigator.openIndividualArticles((int) board.getBoardNo(), true, false);
                    }
                });
            }
        });

        articlesAdapter = new ArticlesAdapter(fragmentView.getContext());
        articlesAdapter.bindListView(fragmentView.getListView());
        articlesAdapter.bindRefresh((SwipeRefreshLayout) fragmentView.findViewById(R.id.swipe_refresh_layout), fragmentView);
    }

    @Override
    public void onResume() {
        BusHelper.register(articlesAdapter);
        // Coming back to the screen keeps the list already loaded; only an empty adapter triggers
        // a load.
        if (articlesAdapter.getCount() == 0) {
            loadPosts();
        }
    }

    @Override
    public void onPause() {
        // Paired with the register in onResume, so a paused screen's adapter receives no bus
        // events.
        BusHelper.unregister(articlesAdapter);
    }

    @Override
    public void onItemClick(ListView listView, View view, int position, long id) {
        ArticlesAdapter.openArticleAt(listView, position);
    }

    @Override
    public void loadPosts() {
        // Loads this screen's menu with false as the second argument.
        articlesAdapter.load(menuId, false);
    }
}
