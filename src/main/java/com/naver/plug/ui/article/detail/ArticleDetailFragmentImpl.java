/*
 * Runs one of two screens: a cafe article with its comments, or a single comment with its replies,
 * chosen by whether the view carries a comment. On the article screen, start registers on the
 * event bus and fetches profile status, then the article, and then the comments and the reaction
 * together. On the replies screen, the adapter starts from the given comment and only comments are
 * fetched. Likes, writes and deletes each call the API and push the result to the adapter, and any
 * failure goes to onActionFailed. On close, a replies screen posts a CommentUpdate that the
 * registered article screen applies in onCommentUpdate.
 */
package com.naver.plug.ui.article.detail;

import android.support.annotation.NonNull;

import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.model.ArticleInfo;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.ReactionRequests;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailOptions;
import com.naver.plug.cafe.api.requests.article.detail.ArticleDetailRequests;
import com.naver.plug.cafe.api.requests.comment.CommentEventResponse;
import com.naver.plug.cafe.api.requests.comment.model.CommentCount;
import com.naver.plug.cafe.api.requests.comment.model.CommentPage;
import com.naver.plug.cafe.ui.article.ArticleDetailAdapter;
import com.naver.plug.cafe.util.event.BusHelper;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.RequestListener;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * Loads the cafe article screen from the cafe API and carries out its taps. The replies screen of
 * a comment, when it closes, hands the comment, its first replies and the counts back to the
 * article screen (CommentUpdate).
 */
public class ArticleDetailFragmentImpl implements ArticleDetailPresenter {

    /**
     * Built only in finish on a replies screen and delivered through BusHelper to onCommentUpdate
     * of the article screen registered on the bus.
     */
    public static class CommentUpdate {
        public final CommentCount count;
        public final com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions comment;
        public final List<com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions> replies;

        CommentUpdate(CommentCount count, com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions comment,
                      List<com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions> replies) {
            this.count = count;
            this.comment = comment;
            this.replies = replies;
        }
    }

    private final ArticleDetailFragmentView view;
    private final ArticleDetailAdapter adapter;
    /**
     * Fixed at construction: true when the view was opened on a comment. It picks the mode for
     * start, for the comment numbers sent, and for finish.
     */
    private final boolean replies;
    /**
     * The latest comment page; it is null until the first page arrives. Its parent gets the
     * reply-count bump in writeComment and is sent back in finish.
     */
    private CommentPage lastPage;
    /**
     * The latest counts, from the comment page or the last write or delete response; finish sends
     * whichever came last.
     */
    private CommentCount count;
    /**
     * Set only when a reaction request succeeds, so if the first request fails it stays null and
     * toggleLike does nothing.
     */
    private ReactionRequests.ReactionResult reaction;

    private ArticleDetailFragmentImpl(ArticleDetailFragmentView view) {
        this.view = view;
        this.replies = view.getComment() != null;
        // The adapter is created and attached to the view's list here, before start runs, so every
        // callback below finds it in place.
        this.adapter = new ArticleDetailAdapter(view.getContext(), view, !replies);
        view.setListAdapter(adapter);
    }

    public static ArticleDetailPresenter create(ArticleDetailFragmentView view) {
        return new ArticleDetailFragmentImpl(view);
    }

    @Override
    public void start() {
        // A replies screen never registers on the bus, so it doesn't receive the CommentUpdate it
        // posts itself, and it loads neither the article nor the reaction.
        if (replies) {
            adapter.resetComments((com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions) view.getComment());
            requestComments(-1, -1);
            return;
        }
        // Only the article screen registers, so it can take updates from a replies screen it
        // opened; finish unregisters it in the same mode.
        BusHelper.register(this);
        view.showLoading();
        // Profile status is fetched first and handed to loadArticle, so setArticle gets the
        // article and the status together. If this fails, the error shows and nothing else loads.
        ArticleRequests.requestProfileStatus(view.getContext(), new RequestListener<Response>() {
            @Override
            public void onSuccess(@NonNull Response status) {
                loadArticle((Responses.ProfileStatus) status);
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                view.showError(error);
            }
        });
    }

    private void loadArticle(final Responses.ProfileStatus status) {
        ArticleDetailRequests.article(view.getArticleId()).execute(view.getContext(), new RequestListener<ArticleInfo>() {
            @Override
            public void onSuccess(@NonNull ArticleInfo article) {
                // After the article is set, the comment and reaction requests go out at once, with
                // no order between their answers.
                view.hideLoading();
                adapter.setArticle(article, status);
                requestComments(-1, -1);
                ReactionRequests.reaction(view.getArticleId()).execute(view.getContext(), reactionListener());
            }

            @Override
            public void onFailure(@NonNull PlugError error) {
                view.showError(error);
            }
        });
    }

    private RequestListener<ReactionRequests.ReactionResult> reactionListener() {
        return new RequestListener<ReactionRequests.ReactionResult>() {
            @Override
            public void onSuccess(@NonNull ReactionRequests.ReactionResult result) {
                reaction = result;
                adapter.setReaction(result);
            }
        };
    }

    @Override
    public void requestComments(int cursor, int page) {
        // The article screen asks with 0; the replies screen asks with the parent comment's
        // number, as writeComment does for the parent of a new reply.
        int commentNo = replies ? view.getComment().commentNo : 0;
        ArticleDetailRequests.comments(view.getArticleId(), commentNo, cursor, page)
                .execute(view.getContext(), new RequestListener<CommentPage>() {
                    @Override
                    public void onSuccess(@NonNull CommentPage page) {
                        lastPage = page;
                        count = page.count;
                        adapter.appendCommentPage(page);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        onActionFailed(error);
                    }
                });
    }

    /** A member's action of a visitor asks them to sign in first. */
    private void onActionFailed(PlugError error) {
        // The comment-list, like, write and delete failure handlers all land here. Sign-in gets a
        // null follow-up, so nothing in this class re-sends the action afterwards.
        if (error.isLoginError()) {
            LoginManager2.login(view.getContext(), null);
        } else {
            view.showToast(error.errorMessage);
        }
    }

    @Override
    public void toggleLike() {
        if (reaction == null) {
            return;
        }
        // Sends the opposite of the current state, and the result replaces it. If isReacted is
        // false, the tap sends true; the result then says true, so the next tap sends false.
        ReactionRequests.react(view.getArticleId(), !reaction.isReacted).execute(view.getContext(),
                new RequestListener<ReactionRequests.ReactionResult>() {
                    @Override
                    public void onSuccess(@NonNull ReactionRequests.ReactionResult result) {
                        reaction = result;
                        adapter.setReaction(result);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        onActionFailed(error);
                    }
                });
    }

    @Override
    public void writeComment(String text) {
        int parentCommentNo = replies ? view.getComment().commentNo : 0;
        ArticleDetailRequests.writeComment(view.getArticleId(), parentCommentNo, text)
                .execute(view.getContext(), new RequestListener<CommentEventResponse>() {
                    @Override
                    public void onSuccess(@NonNull CommentEventResponse response) {
                        count = response.result.count;
                        // On a replies screen the parent's reply count in lastPage goes up by one,
                        // for example from 3 to 4, so the CommentUpdate posted in finish carries
                        // the new number.
                        if (replies && lastPage != null && lastPage.parent != null) {
                            lastPage.parent.replyCount++;
                        }
                        adapter.addComment(response);
                        // The input bar is told of the submission only after the adapter has the
                        // comment, and it gets the new comment serialized as JSON with the shared
                        // Gson.
                        view.getCommentInput().onSubmitted(view.getArticleId(),
                                com.naver.plug.cafe.util.json.JsonParser.getGson().toJson(response.result.comment));
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        onActionFailed(error);
                    }
                });
    }

    @Override
    public void deleteComment(ArticleDetailOptions comment) {
        ArticleDetailRequests.deleteComment(view.getArticleId(), comment.commentNo)
                .execute(view.getContext(), new RequestListener<CommentEventResponse>() {
                    @Override
                    public void onSuccess(@NonNull CommentEventResponse response) {
                        // A delete also refreshes the stored counts, so a later CommentUpdate
                        // sends the post-delete numbers.
                        count = response.result.count;
                        adapter.onCommentDeleted(response);
                    }

                    @Override
                    public void onFailure(@NonNull PlugError error) {
                        onActionFailed(error);
                    }
                });
    }

    @Override
    public void translateArticle() {
        adapter.loadComments(view.getContext(), view.getArticleId());
    }

    @Override
    public void translateComment(ArticleDetailOptions comment) {
        adapter.toggleComment(view.getContext(), (com.naver.plug.cafe.api.requests.comment.model.ArticleDetailOptions) comment);
    }

    /** Leaving the replies screen hands the comment and its first replies back to the article. */
    @Override
    public void finish() {
        // If the replies screen never got a page, or the page had no parent, nothing is posted and
        // the article screen keeps its own data.
        if (!replies) {
            BusHelper.unregister(this);
        } else if (lastPage != null && lastPage.parent != null) {
            BusHelper.post(new CommentUpdate(count, lastPage.parent, adapter.getPreviewComments()));
        }
    }

    /**
     * Only article-screen instances receive this, because only they register on the bus.
     */
    @Subscribe
    public void onCommentUpdate(CommentUpdate update) {
        adapter.applyUpdate(update);
    }
}
