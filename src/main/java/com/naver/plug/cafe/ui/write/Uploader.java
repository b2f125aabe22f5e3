/*
 * Uploads a video file in steps, each started from the previous request's success callback.
 * queueUpload builds a start request and parks it in a static queue, and executeNext runs the
 * oldest one with the listener stored as its tag. startUpload, given the upload id, then sends the
 * file: files up to 5 MiB go as one chunk, and larger ones as 5 MiB chunks sent one after another.
 * After the last chunk, the chunk list is reported, a thumbnail is requested, and the upload is
 * finished with the first thumbnail. Progress, errors and completion go to the UploadListener, and
 * a finished upload starts the next queued one.
 */
package com.naver.plug.cafe.ui.write;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.UploadRequests;
import com.naver.plug.cafe.api.requests.UploadRequests.ChunkCompleteResponse;
import com.naver.plug.cafe.api.requests.UploadRequests.ChunkUploadResponse;
import com.naver.plug.cafe.api.requests.UploadRequests.ThumbnailResponse;
import com.naver.plug.cafe.api.requests.UploadRequests.UploadFinishResponse;
import com.naver.plug.cafe.api.requests.UploadRequests.UploadStartResponse;
import com.naver.plug.cafe.api.responses.ConnectionsResponse;
import com.naver.plug.core.api.PlugError;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Uploader {
    /**
     * 5 MiB in bytes (5 * 1024 * 1024); every chunk but the last has this size.
     */
    private static final int CHUNK_UPLOAD_SIZE = 5242880;

    /**
     * Static, so start requests from all instances share one queue, consumed oldest first by
     * executeNext.
     */
    private static Vector<Request> pendingRequests = new Vector<>();
    private File file;

    /**
     * Rebuilt by each startUpload; the index is the chunk order.
     */
    private Vector<Request> chunkRequests;
    /**
     * Counts successful chunks and also serves as the index of the next chunk to send.
     */
    private int completedChunks;

    private UploadListener listener;


    private Uploader(){

    }

    /**
     * Ceiling division of the file length by the chunk size: 12 MiB gives 2 + 1 = 3, 10 MiB gives
     * 2, and an empty file gives 0.
     */
    private int getChunkCount(File file){
        return (int)(file.length() / CHUNK_UPLOAD_SIZE) + (file.length() % CHUNK_UPLOAD_SIZE == 0 ? 0 : 1);
    }

    /** What is left for the last chunk: the remainder, or a whole chunk when there is none. */
    private int getLastChunkSize() {
        return (int) (file.length() - (long) (getChunkCount(file) - 1) * CHUNK_UPLOAD_SIZE);
    }

    public static Uploader newInstance(){
        synchronized (Uploader.class) {
            return new Uploader();
        }
    }

    /**
     * Runs the oldest queued start request with the listener that queueUpload stored as its tag,
     * then drops it; an empty queue does nothing.
     */
    public static void executeNext(Context context){
        if(pendingRequests != null && pendingRequests.size() != 0){
            final Request<UploadStartResponse> request = pendingRequests.get(0);
            if(request != null){
                request.execute(context, (RequestListener) request.getTag());
            }

            // Removal happens even when the entry is null, so a null entry cannot block the queue.
            pendingRequests.remove(0);
        }
    }

    /**
     * Sends the chunk at this index. The next chunk is started only from this chunk's success
     * callback, so chunks go one at a time, and an index past the list returns without doing
     * anything.
     */
    private void uploadChunk(final Context context, final String uploadId, int offset) {
        if(chunkRequests != null){
            if(chunkRequests.size() <= offset){
                return;
            }
            final Request<ChunkUploadResponse> request = chunkRequests.get(offset);
            request.execute(context, new RequestListener<ChunkUploadResponse>() {
                @Override
                public void onSuccess(@NonNull ChunkUploadResponse chunkUploadResponse) {
                    synchronized (this) {
                        completedChunks += 1;

                        // While chunks remain, the count of finished chunks is the next index:
                        // after the first success, completedChunks is 1 and chunk index 1 starts.
                        if(chunkRequests == null || chunkRequests.size() <= completedChunks){
                        } else {
                            uploadChunk(context, uploadId, completedChunks);
                        }

                        if(listener != null){
                            listener.onProgress(completedChunks, chunkRequests.size());
                        }
                    }

                    // Once every chunk has succeeded, the chunk summary is sent to finish the file
                    // on the server.
                    if (completedChunks >= getChunkCount(file)) {
                        sendChunkInfo(context, uploadId);
                    }
                }

                // A failed chunk reports the error and starts no later chunk, so the upload stops
                // there.
                @Override
                public void onFailure(@NonNull PlugError plugError) {
                    if(listener != null){
                        listener.onError(null, plugError, request);
                    }
                }
            });
        }
    }

    /**
     * Cancels and removes only the start requests still waiting in the queue; requests already
     * running are not touched.
     */
    public static void cancelAll(){
        for(Request r : pendingRequests){
            r.cancel();
        }
        pendingRequests.clear();
    }

    /**
     * Fetches the server's video API list and stores one URL in UploadRequests; a missing or empty
     * list, or a failed request, leaves the stored URL unchanged.
     */
    public static void requestVideoUploadApi(Context context) {
        ArticleRequests.connectionsRequest.execute(context, new RequestListener<ConnectionsResponse>() {
            @Override
            public void onSuccess(@NonNull ConnectionsResponse connectionsResponse) {
                if(connectionsResponse.optional.apis.video == null){
                    return;
                }
                int count = connectionsResponse.optional.apis.video.size();
                if(count == 0){
                    return;
                }
                // Math.random is in [0, 1), so idx runs from 0 to count-1; with count 3, 0.99 * 3
                // gives 2.
                int idx = (int)(Math.random() * count);
                String url = connectionsResponse.optional.apis.video.get(idx);
                UploadRequests.setVideoApiUrl(url);
            }
        });

    }

    /**
     * Builds every chunk request first, each with a 1-based number, its size and its byte offset,
     * then starts only the first one.
     */
    private void enqueueChunks(Context context, String uploadId){
        int chunkCount = getChunkCount(file);
        int chunkOffset = 0;
        for(int i = 0; i < chunkCount; i++){
            // Every chunk is CHUNK_UPLOAD_SIZE except the last, which takes the rest. For
            // example, 12 MiB gives sizes 5, 5 and 2 MiB at offsets 0, 5 and 10 MiB; 10 MiB gives 5 and 5.
            final int chunkSize = i == chunkCount - 1 ? getLastChunkSize() : CHUNK_UPLOAD_SIZE;
            final Request<ChunkUploadResponse> request = UploadRequests.chunkRequest(i + 1, chunkSize, uploadId, file, chunkOffset);

            chunkOffset += chunkSize;

            chunkRequests.add(request);
        }
        uploadChunk(context, uploadId, 0);
    }

    /**
     * Builds a JSON array of {chunkNum, chunkSize} string pairs whose sizes match the sent chunks;
     * 12 MiB gives sizes 5242880, 5242880 and 2097152. A single-chunk file gives one entry with
     * the file length.
     */
    private String buildChunkInfoJson(){
        int lastChunkSize = getLastChunkSize();
        int chunkCount = getChunkCount(file);
        List<Map<String, String>> chunkInfoList = new ArrayList<>();
        for(int i = 0; i < chunkCount; i++) {
            Map<String, String> chunkInfo = new HashMap<>();
            chunkInfo.put("chunkNum", String.valueOf(i + 1));
            chunkInfo.put("chunkSize", String.valueOf(i == chunkCount - 1 ? lastChunkSize : CHUNK_UPLOAD_SIZE));

            chunkInfoList.add(chunkInfo);
        }

        return new GsonBuilder().create().toJson(chunkInfoList);
    }

    /**
     * A response with resultCode false is turned into a NETWORK PlugError with the upload-failed
     * message.
     */
    private void sendChunkInfo(Context context, final String uploadId){
        final Request<ChunkCompleteResponse> request = UploadRequests.chunkCompleteRequest(uploadId, file.getName(), buildChunkInfoJson());
        request.execute(context, new RequestListener<ChunkCompleteResponse>() {
            @Override
            public void onSuccess(@NonNull ChunkCompleteResponse chunkCompleteResponse) {
                if(chunkCompleteResponse.resultCode){
                    requestThumbnail(context, uploadId);
                } else if(listener != null){
                    listener.onError(null, new PlugError(PlugError.NETWORK, context.getString(R.string.write_video_upload_failed)), request);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                if(listener != null){
                    listener.onError(null, plugError, request);
                }
            }
        });
    }

    private void clearChunkRequests(){
        chunkRequests.clear();
    }

    /**
     * Needs a true resultCode and at least one thumbnail; otherwise the same upload-failed error
     * is reported.
     */
    private void requestThumbnail(Context context, final String uploadId){
        final Request<ThumbnailResponse> request = UploadRequests.thumbnailRequest(uploadId, file.getName());
        request.execute(context, new RequestListener<ThumbnailResponse>() {
            @Override
            public void onSuccess(@NonNull ThumbnailResponse thumbnailResponse) {
                if(thumbnailResponse.resultCode && thumbnailResponse.data.thumbnailList.size() != 0) {
                    String thumbnailPath = thumbnailResponse.data.thumbnailList.get(0);
                    completeUpload(context, uploadId, thumbnailPath);
                } else if(listener != null){
                    listener.onError(null, new PlugError(PlugError.NETWORK, context.getString(R.string.write_video_upload_failed)), request);
                }
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                if(listener != null){
                    listener.onError(null, plugError, request);
                }
            }
        });
    }

    /**
     * Stores the file before checking it. It returns null without queuing when the file is
     * missing, or when the video API URL is still needed; in that case it only starts fetching the
     * URL, so the file must be queued again later.
     */
    public Request queueUpload(final Context context, final File file, RequestListener<UploadStartResponse> listener){
        this.file = file;

        if(file == null || !file.exists()){
            return null;
        }
        if(!UploadRequests.needsVideoApiUrl()){
            final Request<UploadStartResponse> request = UploadRequests.startRequest(file.length(), file.getName());
            request.setTag(listener);
            pendingRequests.add(request);
            return request;
        } else {
            requestVideoUploadApi(context);
        }
        return null;
    }

    /**
     * Uses the file stored by queueUpload, and resets the chunk list, so it must run after
     * queueUpload for the same instance.
     */
    public void startUpload(final Context context, final String uploadId){
        chunkRequests = new Vector<>();

        // Files up to exactly 5 MiB use one request and report progress as 1 of 1.
        if(this.file.length() <= CHUNK_UPLOAD_SIZE){
            final Request<ChunkUploadResponse> request = UploadRequests.singleChunkRequest(1, this.file.length(), uploadId, file);
            request.execute(context, new RequestListener<ChunkUploadResponse>() {
                @Override
                public void onSuccess(@NonNull ChunkUploadResponse chunkUploadResponse) {
                    if(Uploader.this.listener != null){
                        Uploader.this.listener.onProgress(1, 1);
                    }
                    sendChunkInfo(context, uploadId);
                }

                @Override
                public void onFailure(@NonNull PlugError plugError) {
                    if(listener != null){
                        Uploader.this.listener.onError(null, plugError, request);
                    }
                }
            });
        } else {
            enqueueChunks(context, uploadId);
        }
    }

    public void setUploadListener(UploadListener listener){
        this.listener = listener;
    }

    /**
     * Sends the finish request with the chosen thumbnail. Only on success does it notify
     * onComplete and start the next queued upload; a failure clears the chunk list without
     * starting another.
     */
    private void completeUpload(final Context context, final String uploadId, String thumbnailPath) {
        final Request<UploadFinishResponse> request = UploadRequests.finishRequest(uploadId, file.getName(), thumbnailPath);
        request.execute(context, new RequestListener<UploadFinishResponse>() {
            @Override
            public void onSuccess(@NonNull UploadFinishResponse uploadFinishResponse) {
                super.onSuccess(uploadFinishResponse);
                if(Uploader.this.listener != null){
                    Uploader.this.listener.onComplete(uploadFinishResponse, request);
                }

                // Starts the next queued upload before the chunk list is cleared.
                executeNext(context);
                clearChunkRequests();
            }

            @Override
            public void onFailure(@NonNull PlugError plugError) {
                if(Uploader.this.listener != null){
                    Uploader.this.listener.onError(null, plugError, request);
                }
                clearChunkRequests();
            }
        });
    }

    /**
     * onProgress gets the number of completed chunks and the total, and onError gets the failed
     * request; the response argument is null in every onError call made here.
     */
    public interface UploadListener {
        void onProgress(int current, int total);
        void onError(Response response, PlugError plugError, Request request);
        void onComplete(Response response, Request request);
    }
}
