package stubs;

import org.json.JSONObject;

import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the video host: its policy service hands out, for a file name, an upload policy
 * and its signature (HMAC-SHA256 with the host's own key) and the URL the video will have; its
 * media store accepts an upload only with a policy and the signature that goes with it, stores the
 * file under the policy's name and answers "OK".
 */
public class VideoHost {
    private static final byte[] KEY = "video-host-stand-in-key".getBytes();
    /** Stored videos by file name. */
    public final Map<String, byte[]> videos = Collections.synchronizedMap(new HashMap<>());
    private final StandIn standIn;

    public VideoHost(StandIn standIn) {
        this.standIn = standIn;
        standIn.route(null, "/video/policy", call -> {
            String name = call.param("filename");
            if (name == null || name.isEmpty()) return StandIn.json(new JSONObject().put("status", 0).put("message", "No file name"));
            String policy = Base64.getEncoder().encodeToString(new JSONObject().put("filename", name).toString().getBytes("UTF-8"));
            return StandIn.json(new JSONObject().put("status", 1).put("result", "OK").put("url", standIn.url("/videos/" + name))
                    .put("policy", new JSONObject().put("encoded_policy", policy).put("signature", sign(policy))));
        });
        standIn.route(null, "/upload", call -> {
            String policy = call.param("policy");
            byte[] file = call.files.get("filedata");
            if (policy == null || file == null || !sign(policy).equals(call.param("signature"))) {
                return StandIn.json(new JSONObject().put("status", "DENIED"));
            }
            String name = new JSONObject(new String(Base64.getDecoder().decode(policy), "UTF-8")).getString("filename");
            videos.put(name, file);
            return StandIn.json(new JSONObject().put("status", "OK"));
        });
    }

    private static String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(policy.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
