/*
 * AsyncTask base class for the steps of posting. It holds the service, the step this worker
 * handles and the step data it is working on. Subclasses decide in validateStatus whether they
 * accept the data. Errors go to service.onError through handleException. cancel marks the data as
 * CANCEL and then calls the subclass's cleanup.
 */
package com.naver.plug.moot.sos.worker;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.naver.plug.cafe.util.Logger;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;

public abstract class PostingWorker extends AsyncTask<StepBaseData,Void,StepBaseData> {

    private static final Logger LOG = Logger.getLogger("AbstractPostingWorker");

    /**
     * The service outlives no single task but is held by each one for callbacks, which is what the
     * lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    protected MootStepwiseTaskService service;
    /**
     * Set by the subclass's validateStatus; cancel and the listeners read it, so it must be set
     * before they run.
     */
    protected StepBaseData stepData;

    protected final Step step;

    PostingWorker(MootStepwiseTaskService service, Step step) {
        this.service = service;
        this.step = step;
    }

    void handleException(StepBaseData data, Exception e) {
        // A null exception gives an empty message, not a null one.
        String msg = "";
        if (e != null) msg = e.getMessage();

        handleError(data, msg);
    }

    private void handleError(StepBaseData data, String message) {
        service.onError(data, message);
        LOG.debug(":::PostingWorker : handleError -> %s -> %s (%s)", data.getId(), data.step, message);
    }

    public abstract boolean validateStatus(final StepBaseData data);

    public void cancel() {
        LOG.debug(":::PostingWorker : cancel -> %s -> %s", stepData.getId(), stepData.step);
        // CANCEL is checked by the subclasses' validateStatus, so a cancelled step is refused if
        // it is offered again. It must be set before cleanup cancels the work.
        stepData.step = Step.CANCEL;
        cleanup();
    }

    protected abstract void cleanup();
}
