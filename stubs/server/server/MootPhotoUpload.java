package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /moot/lounges/{no}/photoUpload: a photo upload, the file "photo" with a key from
 * {@link MootPhotoUploadKey}; the reply is the stored picture's url, width and height.
 */
public final class MootPhotoUpload implements CommunitySite.Resource {
    private final StubServer server;

    public MootPhotoUpload(StubServer server) {
        this.server = server;
    }

    @Override
    public JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        MootPhotoUploadKey keys = server.part(MootPhotoUploadKey.class);
        synchronized (keys) {
            if (!keys.keys.contains(call.params.get("key"))) {
                throw new CommunitySite.Failure(403, "BAD_UPLOAD_KEY", "no such upload key");
            }
        }
        byte[] photo = call.files.get("photo");
        JSONObject image = photo == null ? null : server.part(UploadsSite.class).image(call.params.getOrDefault("name", "photo"), photo);
        if (image == null) {
            throw new CommunitySite.Failure(400, "NOT_IMAGE", "the photo is no picture");
        }
        return image;
    }
}
