/*
 * The posting step that creates or edits a post on the server. validateStatus accepts only
 * PostStepData that is neither cancelled nor done and keeps it. doInBackground then builds the
 * request once: modifyPost when the post already has a post number, writePost when it does not.
 * The reply comes back through the listener objects, which call onApiResult or onApiError. Those
 * methods update the step data and report to the service.
 */
package com.naver.plug.moot.sos.worker;

import com.naver.plug.cafe.util.Logger;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.ApiRequest;
import com.naver.plug.moot.api.request.MootApiRequests;
import com.naver.plug.moot.api.response.MootResponses;
import com.naver.plug.moot.model.Post.Post;
import com.naver.plug.moot.sos.MootStepwiseTaskService;
import com.naver.plug.moot.sos.entity.PostStepData;
import com.naver.plug.moot.sos.entity.PostingStepData;
import com.naver.plug.moot.sos.entity.Step;
import com.naver.plug.moot.sos.entity.StepBaseData;

public class ApiCallWorker extends PostingWorker {
    private static final Logger LOG = Logger.getLogger("ApiCallWorker");

    /**
     * The same object as stepData, cast to PostStepData once validateStatus accepts it.
     */
    private PostStepData postData;
    /**
     * Stays set after the first run, so a later run of this worker builds no second request.
     */
    private ApiRequest<MootResponses.MootPostingResult> postRequest;

    public ApiCallWorker(MootStepwiseTaskService service) {
        super(service, Step.API_CALL);
    }

    @Override
    public boolean validateStatus(final StepBaseData data) {
        LOG.debug(":::PostingWorker : ApiCallWorker valifyStatus");
        // stepData is kept even when validation fails, so cancel and error handling still have it.
        stepData = data;
        if (stepData == null) {
            return false;
        }

        // A cancelled or finished step, or data of another type, is refused.
        if (stepData.step != Step.CANCEL && stepData.step != Step.DONE && stepData instanceof PostStepData) {
            postData = (PostStepData)stepData;
            return true;
        }
        return false;
    }

    @Override
    public void cleanup() {
        // Nothing to do
    }

    void onApiError(PlugError error) {
        LOG.debug("========= error : %s", error.errorMessage);
        // The service gets the server's error message together with the step that failed.
        service.onError(stepData, error.errorMessage);
    }

    void onApiResult(MootResponses.MootPostingResult response, boolean isModify) {
        LOG.debug("response");
        // The step is marked DONE before the service is told, so the service sees it as finished.
        stepData.step = Step.DONE;
        if (stepData instanceof PostingStepData) {
            // The server's board, post and lounge numbers are copied into the local post so it can
            // point to the saved copy. This happens only when the response and its data are
            // present.
            if (response != null && response.data != null) {
                ((PostingStepData)stepData).getPost().setBoardNo(response.data.getPostKey().getBoardNo());
                ((PostingStepData)stepData).getPost().setPostNo(response.data.getPostKey().getPostNo());
                ((PostingStepData)stepData).getPost().setLoungeNo(response.data.getPostKey().getLoungeNo());
            }
            ((PostingStepData)stepData).setModified(isModify);
        }
        service.onApiCallDone(stepData);
    }

    protected StepBaseData runApiCall(StepBaseData... params) {
        LOG.debug(":::PostingWorker : ApiCallWorker start -> %s (phase:%s)", stepData.getId(), stepData.step.name());
        Post post = postData.getPost();

        if (postRequest == null) {
            // A non-zero post number means the post already exists. For example, postNo 0 leads to
            // writePost with ApiResponseListener, while postNo 57 leads to modifyPost with
            // ModifyResponseListener.
            postRequest = post.getPostNo() != 0
                    ? MootApiRequests.modifyPost(post.getLoungeNo(), post.getBoardNo(),
                    post.getPostNo(), post, ModifyResponseListener.create(this), PostErrorListener.create(this))
                    : MootApiRequests.writePost(post.getLoungeNo(), post.getBoardNo(), post,
                    ApiResponseListener.create(this), PostErrorListener.create(this));
        }

        LOG.debug(":::PostingWorker : ApiCallWorker run thread -> %s", stepData.getId());
        // Returns right away; the server's reply arrives later through the listeners, not through
        // this value.
        return stepData;
    }

    @Override
    protected StepBaseData doInBackground(StepBaseData... params) {
        return runApiCall(params);
    }
}
