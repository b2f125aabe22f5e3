/*
 * Fills the board header once BoardSelector has resolved the board for the controller's menu id.
 * The label gets the board name and, when the SDK's board menu is enabled, a down arrow, and a
 * click on it opens the board picker through the controller.
 */
package com.naver.plug.ui.article.individual.board;

import android.view.View;
import android.widget.TextView;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.util.DimensionUtil;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.moot.ui.articles.BoardSelector;

final class BoardSelectCallback implements BoardSelector.BoardPickListener {
    private final BoardArticlesController controller;
    private final View headerView;

    private BoardSelectCallback(BoardArticlesController controller, View headerView) {
        this.controller = controller;
        this.headerView = headerView;
    }

    public static BoardSelector.BoardPickListener create(BoardArticlesController controller, View headerView) {
        return new BoardSelectCallback(controller, headerView);
    }

    @Override
    public void onBoardPicked(Board board) {
        final TextView menuButtonLabel = (TextView) headerView.findViewById(R.id.menu_name);
        menuButtonLabel.setText(board.getBoardName());
        // With the board menu disabled, the label stays plain text with no arrow and no click
        // handling.
        if (GlinkSdk.isBoardMenuEnabled()) {
            // 6dp gap between the board name and the arrow drawn at its right.
            menuButtonLabel.setCompoundDrawablePadding(DimensionUtil.dpToPx(6.0F));
            menuButtonLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cf_blt_arrow_down, 0);
            menuButtonLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.showBoardSelector();
                }
            });
        }
    }
}
