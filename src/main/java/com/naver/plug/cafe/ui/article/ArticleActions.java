/*
 * Provides static entry points for two article actions: opening the write screen and deleting an
 * article. Opening the write screen first checks the network and shows an alert instead when
 * offline. Deleting runs in two phases through the same method: a confirm dialog calls back into
 * deleteArticle with force set, and only then is the delete request sent. On success it pops two
 * navigator entries and posts a DeleteEvent through the calling view, so listeners learn which
 * article number went away.
 */
package com.naver.plug.cafe.ui.article;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.statistics.jackpot.JackpotEvent;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.WriteListRequests;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.ui.write.model.WritingArticle;
import com.naver.plug.cafe.util.CafeStatistics;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.core.util.Event;
import com.naver.plug.core.util.NetworkUtil;
import com.naver.plug.ui.base.PlugFragmentView;
import com.naver.plug.ui.dialog.AlertDialogFragmentView;

public class ArticleActions {

    /**
     * Carries the number of the deleted article; it is posted only after the server confirms the
     * delete.
     */
    public static class DeleteEvent extends Event {
        public final int articleNo;

        public DeleteEvent(int articleNo) {
            this.articleNo = articleNo;
        }
    }


    public static void openWriteArticle(Context context, int menuId) {
        // When offline, only the alert appears and no write screen is opened.
        if (!NetworkUtil.isNetworkConnected(context)) {
            AlertDialogFragmentView.create(context, context.getString(R.string.internet_not_connected_error)).show();
        } else {
            // Builds a new draft for the given menu and hands it straight to the tab navigator.
            WritingArticle write = WritingArticle.newArticle(-1, menuId).build();
            TabNavigator.openWrite(write);
        }
    }

    /**
     * With force false, the dialog's confirm handler re-enters this method with force true, so the
     * request is sent only after the user confirms or when the caller skips the prompt.
     */
    public static void deleteArticle(final Context context, final PlugFragmentView view, final int articleNo, boolean force) {
        if (!force) {
            AlertDialogFragmentView.createConfirm(context, context.getString(R.string.delete_confirm_message))
                    .setOnConfirmListener(new AlertDialogFragmentView.OnConfirmListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            deleteArticle(context, view, articleNo, true);
                        }
                    }).show();
        } else {

            // The click is logged before the request, so it is counted even when the delete later
            // fails.
            CafeStatistics.logEvent(JackpotEvent.CLICK.ARTICLE_DETAIL_DELETE_ARTICLE, articleNo);

            WriteListRequests.delete(articleNo).showProgress(true)
                    .execute(context, new RequestListener<Responses.DeleteResponse>() {
                        @Override
                        public void onSuccess(@NonNull Responses.DeleteResponse response) {
                            // The comments and the article's page close.
                            TabNavigator.popLast();
                            TabNavigator.popLast();
                            // The event is posted after both pops, through the same view that
                            // started the action.
                            view.postEvent(new DeleteEvent(articleNo));
                        }

                        @Override
                        public void onFailure(@NonNull PlugError error) {
                            // On failure the server's message is shown and the navigation stack is
                            // left unchanged.
                            AlertDialogFragmentView.create(context, error.errorMessage).show();
                        }
                    });
        }
    }
}
