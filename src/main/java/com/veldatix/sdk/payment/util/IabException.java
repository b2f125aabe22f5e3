/*
 * Checked exception that carries an IabResult. Every constructor ends in the (IabResult,
 * Exception) one, which takes the result's message as the exception message and keeps the result
 * for getResult, so int-code callers get the message IabResult derives from that code.
 */
package com.veldatix.sdk.payment.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(int paramInt, String paramString) {
        this(new IabResult(paramInt));
    }

    public IabException(int paramInt, String paramString, Exception paramException) {
        this(new IabResult(paramInt), paramException);
    }

    public IabException(IabResult paramIabResult) {
        this(paramIabResult, null);
    }

    public IabException(IabResult paramIabResult, Exception paramException) {
        super(paramIabResult.message, paramException);
        this.mResult = paramIabResult;
    }

    public IabResult getResult() {
        return this.mResult;
    }
}
