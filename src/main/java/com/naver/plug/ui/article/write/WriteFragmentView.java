package com.naver.plug.ui.article.write;

import android.content.Context;
import android.os.Bundle;

import com.naver.plug.cafe.ui.write.model.WritingArticle;
import com.naver.plug.ui.base.FragmentView;

/**
 * Writing an article or a reply.
 */
public class WriteFragmentView extends FragmentView {
    WritingArticle article;

    public WriteFragmentView(Context context) {
        super(context);
    }

    public static WriteFragmentView newInstance(Context context, WritingArticle article, boolean requestShareInstagram, boolean isReply) {
        WriteFragmentView view = new WriteFragmentView(context);
        Bundle args = new Bundle();
        args.putBoolean("com.naver.glink.SHARE_INSTAGRAM", requestShareInstagram);
        args.putBoolean("com.naver.glink.IS_REPLY", isReply);
        view.setArguments(args);
        view.article = article;
        return view;
    }
}
