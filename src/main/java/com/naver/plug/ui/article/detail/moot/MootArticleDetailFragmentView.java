package com.naver.plug.ui.article.detail.moot;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.moot.model.comment.Comment;
import com.naver.plug.ui.base.FragmentView;

/**
 * A lounge post, or the replies of one of its comments.
 */
public class MootArticleDetailFragmentView extends FragmentView {
    Comment comment;

    public MootArticleDetailFragmentView(Context context) {
        super(context);
    }

    public static MootArticleDetailFragmentView newInstance(Context context, int articleId) {
        MootArticleDetailFragmentView view = new MootArticleDetailFragmentView(context);
        Bundle args = new Bundle();
        args.putInt("com.naver.glink.ARTICLE_ID", articleId);
        view.setArguments(args);
        return view;
    }

    public static MootArticleDetailFragmentView newInstance(Context context, int articleId, int memberNo, Comment comment, boolean scrollToTop) {
        MootArticleDetailFragmentView view = newInstance(context, articleId);
        view.getArguments().putInt("com.naver.glink.MEMBER_NO", memberNo);
        view.getArguments().putBoolean("com.naver.glink.SCROLL_TOP", scrollToTop);
        view.comment = comment;
        return view;
    }
}
