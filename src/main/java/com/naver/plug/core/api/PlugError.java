package com.naver.plug.core.api;

/**
 * An error of a request: the server's code and message, or a failure to reach the server.
 */
public class PlugError {
    public static final String NETWORK = "NETWORK";
    public static final String LOGIN = "LOGIN_REQUIRED";
    public static final String NEED_JOIN = "NEED_JOIN";
    public static final String AGREE_TERMS = "AGREE_TERMS";
    public static final String PENDING_JOIN = "PENDING_JOIN";

    public String errorCode;
    public String errorMessage;

    public PlugError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isLoginError() {
        return LOGIN.equals(errorCode);
    }

    public boolean isNeedJoinError() {
        return NEED_JOIN.equals(errorCode);
    }

    public boolean isAgreeTermsError() {
        return AGREE_TERMS.equals(errorCode);
    }

    public boolean isPendingJoinError() {
        return PENDING_JOIN.equals(errorCode);
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
