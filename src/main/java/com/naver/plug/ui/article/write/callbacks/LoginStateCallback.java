/*
 * Relays login-state changes reported through SessionCleaner.Callback to ArticleWriteHelper,
 * passing the boolean as received; true and false both reach the same owner method.
 */
package com.naver.plug.ui.article.write.callbacks;

import com.naver.plug.cafe.util.SessionCleaner;

final class LoginStateCallback implements SessionCleaner.Callback {
    private final ArticleWriteHelper owner;

    private LoginStateCallback(ArticleWriteHelper owner) {
        this.owner = owner;
    }

    public static SessionCleaner.Callback create(ArticleWriteHelper owner) {
        return new LoginStateCallback(owner);
    }

    @Override
    public void onLoginStateChanged(boolean loggedIn) {
        owner.onLoginStateChanged(loggedIn);
    }
}
