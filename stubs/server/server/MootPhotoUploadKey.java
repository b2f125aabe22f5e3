package server;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET /moot/lounges/{no}/photoUploadKey: a key for uploading a member's photos, and where to
 * (POST the file "photo" with the key to /moot/lounges/{no}/photoUpload, see {@link MootPhotoUpload}).
 */
public final class MootPhotoUploadKey implements CommunitySite.Resource {
    final Set<String> keys = new HashSet<>();

    public MootPhotoUploadKey(StubServer server) {
    }

    @Override
    public synchronized JSONObject answer(CommunitySite site, CommunitySite.Call call) throws JSONException {
        CommunitySite.member(call);
        String key = UUID.randomUUID().toString();
        keys.add(key);
        return new JSONObject().put("data", new JSONObject().put("key", key)
                .put("uploadPath", "/moot/lounges/" + CommunitySite.community(call).id + "/photoUpload"));
    }
}
