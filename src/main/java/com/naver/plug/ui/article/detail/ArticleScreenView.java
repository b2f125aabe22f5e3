package com.naver.plug.ui.article.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.ui.input.CommentInputPresenter;
import com.naver.plug.core.LoginManager2;
import com.naver.plug.ui.base.PlugFragmentView;

/**
 * What the cafe's article screen and the lounge's post screen share: their list, the comment bar
 * at the bottom that writes through the screen's presenter (a visitor signs in first, and the
 * comment is sent once signed in), and letting go of the keyboard.
 */
public abstract class ArticleScreenView extends PlugFragmentView {

    /** The work every article screen's presenter does. */
    public interface Presenter {
        void start();

        void writeComment(String text);

        void finish();
    }

    private Presenter screenPresenter;
    private CommentInputPresenter commentInput;

    protected ArticleScreenView(Context context) {
        super(context);
    }

    /** The screen's presenter, made once its content is in place. */
    protected abstract Presenter createPresenter();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_article_detail, container, false);
    }

    @Override
    protected void onViewCreated() {
        screenPresenter = createPresenter();
        commentInput = new CommentInputPresenter(findViewById(R.id.comment_bar), new CommentInputPresenter.Listener() {
            @Override
            public void onSubmit(final String text) {
                if (GlinkSdk.isLoggedIn()) {
                    screenPresenter.writeComment(text);
                    return;
                }
                LoginManager2.loginThen(getContext(), "comment", new Runnable() {
                    @Override
                    public void run() {
                        screenPresenter.writeComment(text);
                    }
                });
            }
        });
        screenPresenter.start();
    }

    @Override
    public void onDestroy() {
        screenPresenter.finish();
    }

    public CommentInputPresenter getCommentInput() {
        return commentInput;
    }

    protected void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
