/*
 * Builds the steps of a chunked video upload against a host set at runtime. startRequest is sent
 * first, and its answer carries the uploadId that every later step passes. The file then goes up
 * as numbered chunks; complete names the file and the chunk list, thumbnail lists still images,
 * and finish returns the videoId. All steps come from one builder, so they share the method code
 * and host. setVideoApiUrl must run before any request is built, because the host is read at build
 * time.
 */
package com.naver.plug.cafe.api.requests;

import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestBuilder;

import java.io.File;
import java.util.List;

/**
 * The video upload API, on the host the connections answer names: start, the chunks, the chunk
 * list, the thumbnail, finish.
 */
public class UploadRequests {
    /**
     * Shared by every request built afterwards; it is null until set, which is what
     * needsVideoApiUrl reports.
     */
    private static String videoApiUrl;

    public static class UploadStartResponse extends Response {
        public String uploadId;
    }

    public static class ChunkUploadResponse extends Response {
    }

    public static class ChunkCompleteResponse extends Response {
        public boolean resultCode;
    }

    public static class ThumbnailResponse extends Response {
        public boolean resultCode;
        public Data data;

        public static class Data {
            public List<String> thumbnailList;
        }
    }

    /** The uploaded video: its id, which an article names, and its still image. */
    public static class UploadFinishResponse extends Response {
        public String videoId;
        public String thumbnail;
    }

    public static void setVideoApiUrl(String url) {
        videoApiUrl = url;
    }

    public static boolean needsVideoApiUrl() {
        return videoApiUrl == null;
    }

    private static <T extends Response> RequestBuilder<T> step(String step, String uploadId, Class<T> type) {
        RequestBuilder<T> builder = new RequestBuilder<T>().method(1).host(videoApiUrl).path("/upload/" + step)
                .responseClass(type);
        // Only startRequest passes null here, so it alone goes without an uploadId parameter.
        return uploadId == null ? builder : builder.parameter("uploadId", uploadId);
    }

    public static Request<UploadStartResponse> startRequest(long fileSize, String fileName) {
        return step("start", null, UploadStartResponse.class).parameter("fileSize", fileSize)
                .parameter("fileName", fileName).toRequest();
    }

    /** The chunk chunkNum (from 1): chunkSize bytes of the file from offset. */
    public static Request<ChunkUploadResponse> chunkRequest(int chunkNum, int chunkSize, String uploadId, File file, int offset) {
        // The same chunkSize both names the part's length in the parameters and bounds the bytes
        // read from offset.
        return step("chunk", uploadId, ChunkUploadResponse.class).parameter("chunkNum", chunkNum)
                .parameter("chunkSize", chunkSize).file("chunk", file, offset, chunkSize).toRequest();
    }

    /**
     * Sends the file from offset 0 as one chunk; size is a long, so unlike chunkRequest the length
     * is not held to the int range.
     */
    public static Request<ChunkUploadResponse> singleChunkRequest(int chunkNum, long size, String uploadId, File file) {
        return step("chunk", uploadId, ChunkUploadResponse.class).parameter("chunkNum", chunkNum)
                .parameter("chunkSize", size).file("chunk", file, 0, size).toRequest();
    }

    public static Request<ChunkCompleteResponse> chunkCompleteRequest(String uploadId, String fileName, String chunkInfo) {
        return step("complete", uploadId, ChunkCompleteResponse.class).parameter("fileName", fileName)
                .parameter("chunkInfo", chunkInfo).toRequest();
    }

    public static Request<ThumbnailResponse> thumbnailRequest(String uploadId, String fileName) {
        return step("thumbnail", uploadId, ThumbnailResponse.class).parameter("fileName", fileName).toRequest();
    }

    public static Request<UploadFinishResponse> finishRequest(String uploadId, String fileName, String thumbnailPath) {
        return step("finish", uploadId, UploadFinishResponse.class).parameter("fileName", fileName)
                .parameter("thumbnailPath", thumbnailPath).toRequest();
    }
}
