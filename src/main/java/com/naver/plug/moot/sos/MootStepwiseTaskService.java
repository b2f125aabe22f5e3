/*
 * Runs a posting job as two steps over one StepBaseData. start sets PHOTO_UPLOAD and run builds
 * that step's worker. onPhotoUploadDone switches to API_CALL and runs again. Each worker gets this
 * service, whose public on methods carry the job on and pass the outcome to the listener.
 */
package com.naver.plug.moot.sos;

import com.naver.plug.moot.sos.entity.PhotoStepData;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;
import com.naver.plug.moot.sos.worker.ApiCallWorker;
import com.naver.plug.moot.sos.worker.PhotoWorker;
import com.naver.plug.moot.sos.worker.PostingWorker;

/**
 * Posts to the lounge step by step: the new photos first (PhotoWorker), then the post itself
 * (ApiCallWorker). A step that has nothing to do is passed over. The listener hears the end.
 */
public class MootStepwiseTaskService {

    public interface Listener {
        void onPosted(PostingStepData data);

        void onPostingFailed(StepBaseData data, String message);
    }

    private final Listener listener;
    private PostingWorker worker;

    public MootStepwiseTaskService(Listener listener) {
        this.listener = listener;
    }

    public void start(PhotoStepData data) {
        data.step = Step.PHOTO_UPLOAD;
        run(data);
    }

    private void run(StepBaseData data) {
        // The field keeps only the current step's worker, so cancel stops just that step.
        worker = data.step == Step.PHOTO_UPLOAD ? new PhotoWorker(this) : new ApiCallWorker(this);
        if (worker.validateStatus(data)) {
            worker.execute(data);
        } else if (data.step == Step.PHOTO_UPLOAD) {
            onPhotoUploadDone(data);
        }
    }

    public void cancel() {
        // Before start the worker is null, so cancel then does nothing.
        if (worker != null) {
            worker.cancel();
        }
    }

    public void onPhotoUploadDone(StepBaseData data) {
        data.step = Step.API_CALL;
        run(data);
    }

    public void onApiCallDone(StepBaseData data) {
        // The cast holds for jobs from start, since PhotoStepData is a PostingStepData.
        listener.onPosted((PostingStepData) data);
    }

    public void onError(StepBaseData data, String message) {
        listener.onPostingFailed(data, message);
    }

    /**
     * Progress is received but not passed on.
     */
    public void onProgress(StepBaseData data, int percent, int done, int total) {
    }
}
