/*
 * Error callback for the photo upload-key request. It turns any error into an error report for the
 * worker's current step.
 */
package com.naver.plug.moot.sos.worker;

import com.naver.plug.core.api.PlugError;

final class UploadKeyErrorListener implements com.naver.plug.moot.api.request.ErrorCallback {

    private final PhotoWorker worker;

    private UploadKeyErrorListener(PhotoWorker worker) {
        this.worker = worker;
    }

    public static com.naver.plug.moot.api.request.ErrorCallback create(PhotoWorker worker) {
        return new UploadKeyErrorListener(worker);
    }

    @Override
    public void onError(PlugError error) {
        // The PlugError's details are dropped; the service gets an empty message.
        worker.handleException(worker.stepData, null);
    }
}
