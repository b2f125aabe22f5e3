/*
 * Connects the bind callbacks to IabHelper. On connect it stores the service in the helper, asks
 * whether version 3 in-app billing is supported, and sets setupDone from the answer before telling
 * the listener. On disconnect it drops the service, which makes checkSetupDone return false.
 */
package com.veldatix.sdk.payment.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes billing setup once the billing service is bound: checks in-app support, marks the
 * helper set up and tells the listener.
 */
public final class IabServiceConnection implements ServiceConnection {
    final IabHelper helper;
    final IabHelper.OnIabSetupFinishedListener listener;

    public IabServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        helper.service = IInAppBillingService.Stub.asInterface(binder);
        int response;
        try {
            response = helper.service.isBillingSupported(IabHelper.API_VERSION,
                    helper.context.getPackageName(), IabHelper.ITEM_TYPE_INAPP);
        } catch (RemoteException e) {
            response = IabHelper.IABHELPER_REMOTE_EXCEPTION;
        }
        // Any non-OK code, including the -1001 set above for a remote exception, leaves setupDone
        // false, and the listener still receives the code.
        helper.setupDone = response == IabHelper.BILLING_RESPONSE_RESULT_OK;
        if (listener != null) {
            listener.onSetupFinished(new IabResult(response));
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
