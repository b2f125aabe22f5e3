package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video upload API (the host the cafe's connections name): POST /video/upload/start (fileSize,
 * fileName) gives an uploadId; /video/upload/chunk (uploadId, chunkNum, chunkSize, the file part
 * "chunk") takes one chunk; /video/upload/complete (uploadId, fileName, chunkInfo: JSON of each
 * chunkNum and chunkSize) checks that the chunks make the whole file; /video/upload/thumbnail
 * gives its still image and /video/upload/finish (uploadId, fileName, thumbnailPath) stores the
 * video, whose id (the uploadId) an article then names. POST /video/vod/count/{videoId} counts a
 * play.
 */
public final class VideoSite implements HttpHandler {
    private final StubServer server;
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, String> playKeys = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private int last;

    private static final class Upload {
        long size;
        String fileName;
        final Map<Integer, byte[]> chunks = new TreeMap<>();
        boolean complete;
        String path;
    }

    public VideoSite(StubServer server) {
        this.server = server;
    }

    public synchronized boolean isFinished(String videoId) {
        return uploads.containsKey(videoId) && uploads.get(videoId).path != null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = answer(new CommunitySite.Call(exchange)).toString();
        } catch (CommunitySite.Failure failure) {
            status = failure.status;
            body = "{\"errorCode\":" + JSONObject.quote(failure.code) + ",\"errorMessage\":" + JSONObject.quote(failure.getMessage()) + "}";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.reply(exchange, status, body);
    }

    /** How many times the video was played. */
    public synchronized int plays(String videoId) {
        return plays.getOrDefault(videoId, 0);
    }

    /** Keeps a finished video, as an upload's last step does; its id. */
    public synchronized String store(String fileName, byte[] bytes) {
        Upload upload = new Upload();
        upload.fileName = fileName;
        upload.size = bytes.length;
        upload.complete = true;
        upload.path = server.part(UploadsSite.class).store(fileName, bytes);
        String id = "v" + (++last);
        uploads.put(id, upload);
        return id;
    }

    /** A new play key of a stored video, which its play addresses ask for. */
    public synchronized String playKey(String videoId) {
        if (!isFinished(videoId)) {
            throw new CommunitySite.Failure(404, "NO_VIDEO", "no video " + videoId);
        }
        String key = "key-" + videoId + "-" + (++last);
        playKeys.put(videoId, key);
        return key;
    }

    /** The address of a stored video's file. */
    public synchronized String source(String videoId) {
        return server.address() + uploads.get(videoId).path;
    }

    /** GET /video/vod/play/v2.0/{videoId}?key=: the video's one source, a file the server serves. */
    private JSONObject play(CommunitySite.Call call) throws JSONException {
        String videoId = call.segments.get(call.segments.size() - 1);
        if (!isFinished(videoId) || !call.params.getOrDefault("key", "").equals(playKeys.get(videoId))) {
            throw new CommunitySite.Failure(403, "BAD_KEY", "no play key for " + videoId);
        }
        return new JSONObject().put("videos", new JSONObject().put("list", new JSONArray().put(new JSONObject()
                .put("source", source(videoId)).put("isDefault", true)
                .put("encodingOption", new JSONObject().put("name", "720p").put("isEncodingComplete", true)))));
    }

    private synchronized JSONObject answer(CommunitySite.Call call) throws JSONException {
        if (call.segments.contains("play")) {
            return play(call);
        }
        if (call.segments.contains("count")) {
            String videoId = call.segments.get(call.segments.size() - 1);
            if (!isFinished(videoId)) {
                throw new CommunitySite.Failure(404, "NO_VIDEO", "no video " + videoId);
            }
            plays.merge(videoId, 1, Integer::sum);
            return new JSONObject();
        }
        String step = call.resource();
        if (step.equals("start")) {
            Upload upload = new Upload();
            upload.size = Long.parseLong(call.params.getOrDefault("fileSize", "0"));
            upload.fileName = call.params.get("fileName");
            if (upload.size <= 0 || upload.fileName == null) {
                throw new CommunitySite.Failure(400, "BAD_FILE", "no file to upload");
            }
            String id = "v" + (++last);
            uploads.put(id, upload);
            return new JSONObject().put("uploadId", id);
        }
        Upload upload = uploads.get(call.params.get("uploadId"));
        if (upload == null) {
            throw new CommunitySite.Failure(404, "NO_UPLOAD", "no upload " + call.params.get("uploadId"));
        }
        switch (step) {
            case "chunk": {
                byte[] chunk = call.files.get("chunk");
                if (chunk == null || chunk.length != Integer.parseInt(call.params.getOrDefault("chunkSize", "-1"))) {
                    throw new CommunitySite.Failure(400, "BAD_CHUNK", "the chunk is not of its size");
                }
                upload.chunks.put(Integer.parseInt(call.params.get("chunkNum")), chunk);
                return new JSONObject();
            }
            case "complete": {
                JSONArray info = new JSONArray(call.params.getOrDefault("chunkInfo", "[]"));
                long total = 0;
                for (int i = 0; i < info.length(); i++) {
                    byte[] chunk = upload.chunks.get(info.getJSONObject(i).getInt("chunkNum"));
                    if (chunk == null || chunk.length != info.getJSONObject(i).getInt("chunkSize")) {
                        return new JSONObject().put("resultCode", false);
                    }
                    total += chunk.length;
                }
                upload.complete = total == upload.size && info.length() == upload.chunks.size();
                return new JSONObject().put("resultCode", upload.complete);
            }
            case "thumbnail":
                return new JSONObject().put("resultCode", upload.complete).put("data", new JSONObject()
                        .put("thumbnailList", new JSONArray().put(server.address() + "/images/video-" + call.params.get("uploadId") + ".png")));
            case "finish": {
                if (!upload.complete) {
                    throw new CommunitySite.Failure(400, "NOT_COMPLETE", "the chunks are not all there");
                }
                ByteArrayOutputStream video = new ByteArrayOutputStream();
                for (byte[] chunk : upload.chunks.values()) {
                    video.write(chunk, 0, chunk.length);
                }
                upload.path = server.part(UploadsSite.class).store(upload.fileName, video.toByteArray());
                return new JSONObject().put("videoId", call.params.get("uploadId")).put("url", upload.path)
                        .put("thumbnail", call.params.get("thumbnailPath"));
            }
            default:
                throw new CommunitySite.Failure(404, "NOT_FOUND", "no step " + step);
        }
    }
}
