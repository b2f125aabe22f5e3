/*
 * Pairs a billing response code with the message IabHelper returns for it. A code of 0 counts as
 * success and any other code counts as failure.
 */
package com.veldatix.sdk.payment.util;

public final class IabResult {
    public String message;
    int response;

    public IabResult(int paramInt) {
        this.response = paramInt;
        this.message = IabHelper.getResponseMessage(paramInt);
    }

    private int getResponse() {
        return this.response;
    }

    private String getMessage() {
        return this.message;
    }

    public final boolean isSuccess() {
        return this.response == 0;
    }

    public final boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public final String toString() {
        return "IabResult: " + this.message;
    }
}
