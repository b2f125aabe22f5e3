/*
 * Loads one lounge post screen and carries out the actions tapped on it. It works in two modes,
 * chosen by whether the view holds a comment. In post mode, start registers on the bus, loads the
 * post and then its first comment page. In reply mode it only pages that comment's replies.
 * Comment paging depends on loadedComments, which is the offset of the next page; loadPost and
 * reloadComments reset it. Every action except the post load reports failure through showError.
 * Lasting changes reach the adapter only after the server succeeds.
 */
package com.naver.plug.ui.article.detail.moot;

import com.android.volley.Response;
import com.naver.plug.cafe.ui.article.ArticleActions;
import com.naver.plug.cafe.ui.input.CommentInputPresenter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ErrorCallback;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.login.LoginManager2;
import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.moot.ui.article.MootArticleAdapter;
import com.squareup.otto.Subscribe;

/**
 * Loads the lounge post screen from the lounge API and carries out its taps. Comments come newest
 * page first; each further page is the one before.
 */
public class MootArticleDetailFragmentImpl implements MootArticleDetailPresenter {
    private final MootArticleDetailFragmentView view;
    private final MootArticleAdapter adapter;
    /**
     * True when the screen was opened on a comment. It then lists that comment's replies, skips
     * the post request and never registers on the bus.
     */
    private final boolean replies;
    /**
     * Number of comments received so far, sent as the offset of the next page; zero means the
     * first page. Example: pages of 20 and 15 make it 35, so the next request starts at 35.
     */
    private int loadedComments;

    private MootArticleDetailFragmentImpl(MootArticleDetailFragmentView view) {
        this.view = view;
        this.replies = view.getComment() != null;
        // The adapter gets the inverse of replies. It is installed on the list at once, so the
        // view's list adapter is already a MootArticleAdapter when requestVote casts it back.
        this.adapter = new MootArticleAdapter(view.getContext(), view, !replies);
        view.setListAdapter(adapter);
    }

    public static MootArticleDetailPresenter create(MootArticleDetailFragmentView view) {
        return new MootArticleDetailFragmentImpl(view);
    }

    /** A failed action tells why; a member's action of a visitor asks them to sign in first. */
    private final ErrorCallback showError = new ErrorCallback() {
        @Override
        public void onError(PlugError error) {
            // Loading is hidden first so a failed action leaves no spinner. A login error starts
            // sign-in through the core package's LoginManager2, not the imported one, with a null
            // second argument. Any other error shows its message as a toast.
            view.hideLoading();
            if (error.isLoginError()) {
                com.naver.plug.core.LoginManager2.login(view.getContext(), null);
            } else {
                view.showToast(error.errorMessage);
            }
        }
    };

    @Override
    public void start() {
        // A reply screen only pages comments: no loading indicator, no post request and no bus
        // registration.
        if (replies) {
            loadComments();
            return;
        }
        // Registering before the load lets onCommentResult receive comment results from then on.
        BusHelper.register(this);
        view.showLoading();
        loadPost();
    }

    /** The post with its counts, and the reader's member number (who may have signed in since), then its comments. */
    private void loadPost() {
        // A failed post load goes to view.showError, not to the toast and login handling the
        // actions use.
        MootApiRequests.getPost(view.getArticleId(), new Response.Listener<MootResponses.MootBoardPostResponse>() {
            @Override
            public void onResponse(MootResponses.MootBoardPostResponse response) {
                view.hideLoading();
                // Only a non-null viewer updates the stored member number; otherwise the earlier
                // value stays.
                if (response.data.getViewer() != null) {
                    LoginManager2.setLoginUserNo(response.data.getViewer().getUserNo());
                }
                adapter.setArticle(response);
                // A freshly loaded post asks for its comments again from the first page, so the
                // offset goes back to zero.
                loadedComments = 0;
                loadComments();
            }
        }, new ErrorCallback() {
            @Override
            public void onError(PlugError error) {
                view.showError(error);
            }
        });
    }

    private long parentCommentNo() {
        // Zero asks for the post's own comments; otherwise the parent comment's number selects its
        // replies.
        return replies ? view.getComment().getCommentNo() : 0;
    }

    private void loadComments() {
        MootApiRequests.getComments(view.getArticleId(), parentCommentNo(), loadedComments,
                new Response.Listener<MootResponses.MootBoardPostCommentsResponse>() {
                    @Override
                    public void onResponse(MootResponses.MootBoardPostCommentsResponse response) {
                        // The offset advances by what actually came back, so an empty page leaves
                        // it unchanged.
                        loadedComments += response.data.size();
                        adapter.addCommentPage(response, response.totalCount);
                    }
                }, showError);
    }

    @Override
    public void loadMoreComments() {
        loadComments();
    }

    @Override
    public void toggleLike() {
        // The target state is read from the adapter before the request; for example, not liked
        // sends like=true. The adapter changes only once the server answers with success.
        final boolean like = !adapter.isLiked();
        MootApiRequests.likePost(view.getArticleId(), like, new Response.Listener<MootResponses.MootResult>() {
            @Override
            public void onResponse(MootResponses.MootResult response) {
                adapter.setLiked(like);
            }
        }, showError);
    }

        @Override
    public void writeComment(String text) {
        MootApiRequests.writeComment(view.getArticleId(), parentCommentNo(), text,
                new Response.Listener<MootResponses.MootCommentResult>() {
                    @Override
                    public void onResponse(MootResponses.MootCommentResult response) {
                        view.getCommentInput().onSubmitted(view.getArticleId(), String.valueOf(response.data.getCommentNo()));
                        // Reply screens are not on the bus, so they reload their list here. The
                        // post screen refreshes through onCommentResult instead.
                        if (replies) {
                            reloadComments();
                        }
                    }
                }, showError);
    }

    @Override
    public void deleteComment(final Comment comment) {
        MootApiRequests.deleteComment(view.getArticleId(), comment.getCommentNo(),
                new Response.Listener<MootResponses.MootCommentResult>() {
                    @Override
                    public void onResponse(MootResponses.MootCommentResult response) {
                        // The comment is marked deleted in place rather than reloaded, so the
                        // paging offset stays valid.
                        adapter.markCommentDeleted(comment);
                    }
                }, showError);
    }

    @Override
    public void deletePost() {
        MootApiRequests.deletePost(view.getArticleId(), new Response.Listener<MootResponses.MootResult>() {
            @Override
            public void onResponse(MootResponses.MootResult response) {
                // The screen is closed first; then a DeleteEvent carrying this article id goes out
                // through the view.
                TabNavigator.popLast();
                view.postEvent(new ArticleActions.DeleteEvent(view.getArticleId()));
            }
        }, showError);
    }

    @Override
    public void togglePostTranslation() {
        // The adapter handles translation entirely; no request is made from here.
        adapter.togglePostTranslation(view.getArticleId());
    }

    @Override
    public void toggleCommentTranslation(Comment comment) {
        adapter.toggleTranslation(comment);
    }

    @Override
    public void finish() {
        BusHelper.unregister(this);
    }

    private void reloadComments() {
        // Clearing and zeroing together restart paging. Zeroing alone would repeat rows already
        // shown, and clearing alone would skip the comments already counted.
        adapter.clearComments();
        loadedComments = 0;
        loadComments();
    }

    /** A comment written on this post, here or on a comment's replies, shows in the thread and its count. */
    @Subscribe
    public void onCommentResult(CommentInputPresenter.CommentResultEvent event) {
        // Failed writes and results for other articles are ignored. A match reloads the whole
        // post, which resets the offset and fetches the first comment page again.
        if (event.result.success && event.request.articleId == view.getArticleId()) {
            loadPost();
        }
    }
}
