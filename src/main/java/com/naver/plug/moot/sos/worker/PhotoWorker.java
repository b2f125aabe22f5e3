/*
 * The photo-upload step of posting. validateStatus drops new photos whose local file is missing or
 * empty and counts the rest. doInBackground asks for an upload key once, and UploadKeyListener
 * stores the key and calls uploadPhotos. Each success swaps the photo's local path for the server
 * URL and adds its size, reports progress, and tells the service once every counted photo is done.
 * Any failure reports an error, and cleanup cancels the upload requests still held.
 */
package com.naver.plug.moot.sos.worker;

import android.support.annotation.NonNull;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.api.responses.PhotoUploadResponse;
import com.naver.plug.cafe.api.requests.PhotoUploadRequests;
import com.naver.plug.cafe.util.Logger;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;
import com.naver.plug.moot.api.request.ApiRequest;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.model.comment.PhotoMetadata;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.PhotoStepData;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoWorker extends PostingWorker {
    private static final Logger LOG = Logger.getLogger("PhotoWorker");

    private PhotoStepData photoData;
    /**
     * Set in validateStatus and used as the target for completion and as the divisor for progress.
     */
    private int newPhotoCount = 0;
    /**
     * Raised by each successful upload; when it equals newPhotoCount, the step is done.
     */
    private int uploadedCount = 0;

    /**
     * Created in onPreExecute, filled by uploadPhotos, and emptied and set to null by
     * cancelRequests.
     */
    private List<Request<? extends com.naver.plug.core.api.Response>> requests;

    private ApiRequest<MootResponses.MootPhotoUploadKeyResponse> uploadKeyRequest;
    /**
     * Package-private so UploadKeyListener can store the server's key here before calling
     * uploadPhotos.
     */
    MootResponses.MootPhotoUploadKeyResponse uploadKey;

    public PhotoWorker(MootStepwiseTaskService service) {
        super(service, Step.PHOTO_UPLOAD);
    }

    @Override
    public boolean validateStatus(final StepBaseData data) {
        LOG.debug(":::PostingWorker : PhotoWorker valifyStatus");
        stepData = data;
        if (stepData == null) {
            return false;
        }
        if (stepData instanceof PhotoStepData) {
            photoData = (PhotoStepData)stepData;

            Map<String, Post.Content.Photo> photoMap = photoData.getPhotos();
            // A missing or empty photo map, or a cancelled step, means there is nothing to upload.
            if (photoMap == null || photoMap.size() < 1 || stepData.step == Step.CANCEL) {
                return false;
            }

            // Count the new photos whose local file exists and is not empty
            for (Iterator<String> keys = photoMap.keySet().iterator(); keys.hasNext(); ) {
                Post.Content.Photo photo = photoMap.get(keys.next());
                // Photos that are not new are neither counted nor checked here.
                if (photo == null || !photo.isNew()) {
                    continue;
                }

                // For a new photo, the image URL holds a local file path.
                File file = new File(photo.getImageUrl());
                if (!file.exists() || file.length() <= 0) {
                    // Only a file that exists but has length 0 is logged; a missing file is
                    // removed without a log.
                    if (file.exists()) {
                        String msg = String.format("PhotoWorker::FileSize = 0, %s", photo.getImageUrl());
                        LOG.error(msg, new Throwable(msg));
                    }
                    // Removing through the iterator keeps the loop valid and takes the photo out
                    // of the shared map, so it is not uploaded later either.
                    keys.remove();
                    continue;
                }
                ++newPhotoCount;
            }

            // Passes only when at least one new photo has a non-empty file.
            if (newPhotoCount >= 1) {
                return true;
            }
        }
        return false;
    }

    final void uploadPhotos() {
        // Entries are not filtered by isNew here. A path that is not an existing file has length
        // 0, so it is skipped by the check below with an error log.
        for (Map.Entry<String, Post.Content.Photo> entry : photoData.getPhotos().entrySet()) {
            final Post.Content.Photo photo = entry.getValue();
            if (photo == null) {
                continue;
            }
            final File file = new File(photo.getImageUrl());
            if (file.length() <= 0) {
                String msg = String.format("PhotoUploadWorker::Failure FileSize=0, %s", photo);
                LOG.error(msg, new Throwable(msg));
                continue;
            }

            // Every request uses the same upload key that UploadKeyListener set before calling
            // this method.
            final Request<PhotoUploadResponse> request = PhotoUploadRequests.uploadPhoto(uploadKey, file);
            request.execute(GlinkSdk.getContext(), new RequestListener<PhotoUploadResponse>() {
                @Override
                public void onSuccess(@NonNull PhotoUploadResponse response) {
                    // Progress is reported before the completion check, so the final success
                    // reports 100 first. With 3 new photos, the third success sends progress 100
                    // and then onPhotoUploadDone.
                    ++uploadedCount;
                    updateProgress();

                    String url = response.url;
                    // The local path is replaced with the server URL, so later steps refer to the
                    // uploaded image.
                    photo.setImageUrl(url);
                    photo.setMetadata(new PhotoMetadata(response.width, response.height));

                    if (newPhotoCount == uploadedCount) {
                        service.onPhotoUploadDone(stepData);
                    }
                }

                @Override
                public void onFailure(@NonNull PlugError error) {
                    // With a null exception, the error reaches the service with an empty message.
                    handleException(stepData, null);
                }
            });

            // Kept so cleanup can cancel uploads that are still running.
            requests.add(request);
        }
    }

    private void updateProgress() {
        // Integer division rounds down: 1 of 3 gives 33, 2 of 3 gives 66. newPhotoCount is at
        // least 1 once validation passes.
        int progress = (uploadedCount * 100) / newPhotoCount;
        service.onProgress(stepData, progress, uploadedCount, newPhotoCount);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The list is created here, before doInBackground, so uploadPhotos always has a list to
        // add to.
        requests = new ArrayList<>();
    }

    @Override
    public void cleanup() {
        cancelRequests();
    }

    private void cancelRequests() {
        if (requests != null) {
            for (Request<? extends com.naver.plug.core.api.Response> request : requests) {
            request.cancel();
            }
            // Setting the list to null makes a second cleanup do nothing.
            requests = null;
        }
    }

    protected StepBaseData runPhotoUpload(StepBaseData... params) {
        LOG.debug(":::PostingWorker : PhotoWorker start -> %s (phase:%s)", stepData.getId(), stepData.step.name());

        // The key is requested only once per worker. UploadKeyListener and UploadKeyErrorListener
        // carry the result on to uploadPhotos or to error handling.
        if (uploadKeyRequest == null) {
            uploadKeyRequest = MootApiRequests.getPhotoUploadKey(UploadKeyListener.create(this), UploadKeyErrorListener.create(this));
        }

        return stepData;
    }

    @Override
    protected StepBaseData doInBackground(StepBaseData... params) {
        return runPhotoUpload(params);
    }
}
