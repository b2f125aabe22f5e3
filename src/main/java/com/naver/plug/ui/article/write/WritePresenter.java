package com.naver.plug.ui.article.write;

import android.net.Uri;

/** The write screen's presenter: a cafe article or a lounge post. */
public interface WritePresenter {
    /** Binds the screen; a change of an article loads it first. */
    void init();

    /** Sends the article; an empty title or text is refused. */
    void submit();

    /** A picture or a video the member picked. */
    void addAttachment(Uri uri, boolean video);
}
