/*
 * Loads the community's boards and either shows a board picker dialog or finds one board by
 * number. Both paths fetch community info, stop if its board check fails, and put a local
 * all-posts board numbered 0 ahead of the server's boards. The picker first drops stored recent
 * board numbers that no longer exist, then lists up to three recent boards followed by every
 * board, marking the current one. A failed request does nothing.
 */
package com.naver.plug.moot.ui.articles;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.util.MemberUtil;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.lounge.Board;
import com.naver.plug.ui.dialog.ItemsDialogFragmentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 게시판 선택을 위한 dialog 를 보여주고, 선택된 게시판을 반환한다
 */
public class BoardSelector {

    public interface BoardSelectListener {
        void onBoardSelected(Board board);
    }

    /**
     * Called with the board whose number was passed to selectBoardByNo.
     */
    public interface BoardPickListener {
        void onBoardPicked(Board board);
    }

    /**
     * Most boards shown in the dialog's recent section.
     */
    private static final int MAX_RECENT_BOARDS = 3;

    /**
     * Dialog item made of the board's name as its label and a BoardSelectAction for that board.
     */
    private static Pair<String, Runnable> toPair(Context context, Board board, BoardSelectListener listener) {
        return Pair.create(board.getBoardName(), BoardSelectAction.create(listener, board, context));
    }

    /**
     * Asynchronous; the dialog appears only after a successful response with valid boards.
     */
    public static void showBoardPicker(final Context context, final int currentBoardNo, final BoardSelectListener listener) {
        ArticleRequests.getCommunityInfo(GlinkSdk.getCommunityNo(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                final MootResponses.MootCommunityInfo boardInfo = (MootResponses.MootCommunityInfo) response;

                if (!boardInfo.checkBoardsValidation()) {
                    return;
                }

                Board allBoard = new Board(
                        GlinkSdk.getLoungeInfo().getLoungeNo(),
                        0L,
                        GlinkSdk.getString(R.string.articles_tab_all_article)
                );

                final List<Board> boardList = new ArrayList<>();
                boardList.add(allBoard);
                boardList.addAll(boardInfo.getBoards());

                // Prunes stored recent numbers against the fresh list before the dialog reads
                // them.
                saveRecentBoards(context, boardList);

                showBoardDialog(context, boardList, currentBoardNo, listener);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
            }
        });
    }

    /**
     * 게시판 넘버로 해당 게시판을 찾아서 반환함
     */
    public static void selectBoardByNo(Context context, final int boardNoToChange, final BoardPickListener listener) {
        // Without a listener there is nothing to report, so no request is made.
        if (listener == null) {
            return;
        }

        ArticleRequests.getCommunityInfo(GlinkSdk.getCommunityNo(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response response) {
                final MootResponses.MootCommunityInfo boardInfo = (MootResponses.MootCommunityInfo) response;

                if (!boardInfo.checkBoardsValidation()) {
                    return;
                }

                Board allBoard = new Board(
                        GlinkSdk.getLoungeInfo().getLoungeNo(),
                        0L,
                        GlinkSdk.getString(R.string.articles_tab_all_article)
                );

                final List<Board> boardList = new ArrayList<>();
                boardList.add(allBoard);
                boardList.addAll(boardInfo.getBoards());

                // There is no break, so each board with a matching number is reported; e.g.
                // boardNoToChange 0 picks the all-posts board, and no match means no call.
                for (Board item : boardList) {
                    if (boardNoToChange == item.getBoardNo()) {
                        listener.onBoardPicked(item);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
            }
        });
    }

    /**
     * The recent section appears only when at least one recent board is found, and a board can
     * show up in both sections.
     */
    public static void showBoardDialog(Context context, List<Board> boardList, int currentBoardNo, BoardSelectListener listener) {
        ItemsDialogFragmentView.Builder builder = ItemsDialogFragmentView.builder();

        // recent boards
        List<Board> recentBoards = getRecentBoards(context, boardList);

        if (0 < recentBoards.size()) {
            builder.addSection(GlinkSdk.getString(R.string.recent_board), R.drawable.cf_icon_bdrecent_s);

            for (Board board : recentBoards) {
                builder.addItem(toPair(context, board, listener));
            }
        }

        // all boards
        builder.addSection(GlinkSdk.getString(R.string.all_board), R.drawable.cf_icon_bdall_s);

        for (Board board : boardList) {
            builder.addItem(toPair(context, board, listener));

            if (board.getBoardNo() == currentBoardNo) {
                // Marks the item just added, as the builder counts items, when it is the current
                // board.
                builder.setSelectedIndex(builder.getItemCount() - 1);
            }
        }

        builder.show(context, null);
    }

    /**
     * Keeps the stored order, skips numbers not in the list, and stops at three; e.g. stored [7,
     * 99, 3, 5, 2] with board 99 gone gives [7, 3, 5].
     */
    private static List<Board> getRecentBoards(Context context, List<Board> boardList) {
        List<Board> recentBoards = new ArrayList<>();

        for (int boardNo : MemberUtil.getRecentBoardNos(context)) {
            for (Board board : boardList) {
                if (boardNo == board.getBoardNo()) {
                    recentBoards.add(board);
                    break;
                }
            }

            if (MAX_RECENT_BOARDS <= recentBoards.size()) {
                break;
            }
        }

        return recentBoards;
    }

    /**
     * Removes from storage every recent board number that has no board in the list; e.g. stored
     * [7, 99] with 99 gone removes 99.
     */
    private static void saveRecentBoards(Context context, List<Board> boardList) {
        List<Integer> deletedBoardNos = new ArrayList<>();

        for (int boardNo : MemberUtil.getRecentBoardNos(context)) {
            boolean isDeleted = true;

            for (Board board : boardList) {
                if (boardNo == board.getBoardNo()) {
                    isDeleted = false;
                    break;
                }
            }

            if (isDeleted) {
                deletedBoardNos.add(boardNo);
            }
        }

        MemberUtil.removeRecentBoards(context, deletedBoardNos);
    }
}
