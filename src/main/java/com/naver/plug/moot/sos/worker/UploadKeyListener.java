/*
 * Volley success listener for the photo upload-key request. It stores the key on its PhotoWorker
 * and starts the photo uploads.
 */
package com.naver.plug.moot.sos.worker;

import com.android.volley.Response;
import com.naver.plug.moot.api.response.MootResponses;

final class UploadKeyListener implements Response.Listener<MootResponses.MootPhotoUploadKeyResponse> {

    private final PhotoWorker worker;

    private UploadKeyListener(PhotoWorker worker) {
        this.worker = worker;
    }

    public static Response.Listener<MootResponses.MootPhotoUploadKeyResponse> create(PhotoWorker worker) {
        return new UploadKeyListener(worker);
    }

    @Override
    public void onResponse(MootResponses.MootPhotoUploadKeyResponse response) {
        // The key must be stored first, because uploadPhotos reads it for every upload request it
        // builds.
        worker.uploadKey = response;
        worker.uploadPhotos();
    }
}
