/*
 * Builds the search screen and picks a search presenter by mode, for either the cafe's articles or
 * the lounge's posts. It routes the search button, the keyboard's action key and list taps to that
 * presenter. Both search triggers trim the typed text before passing it on.
 */
package com.naver.plug.ui.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.ui.search.articles.SearchArticlesController;
import com.naver.plug.ui.search.board.SearchBoardArticlesController;
import com.naver.plug.ui.base.FragmentView;

/**
 * The search tab.
 */
public class SearchArticlesFragmentView extends FragmentView {

    private SearchArticlesPresenter presenter;

    public SearchArticlesFragmentView(Context context) {
        super(context);
    }

    public static SearchArticlesFragmentView newInstance(Context context) {
        SearchArticlesFragmentView view = new SearchArticlesFragmentView(context);
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_search_articles, container, false);
    }

    @Override
    protected void onViewCreated() {
        // The presenter is chosen once per view creation, so the mode in force at that moment
        // holds for this screen.
        presenter = GlinkSdk.isCafeMode() ? SearchArticlesController.create(this) : SearchBoardArticlesController.create(this);
        final EditText input = findViewById(R.id.search_input);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.search(input.getText().toString().trim());
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                presenter.search(input.getText().toString().trim());
                // Returning true consumes every editor action, so the keyboard does not run its
                // default for it.
                return true;
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The presenter gets this screen's list rather than the adapter view from the
                // callback; both refer to the list that fired the tap.
                presenter.onItemClick(getListView(), view, position, id);
            }
        });
        // init creates the adapter that search uses and binds it to the list.
        presenter.init();
    }
}
