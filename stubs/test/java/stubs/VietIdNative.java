package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the VietID SDK's native library (libvietid_authen, which cannot be had): a
 * Robolectric shadow of VietIdAuthentication's seven natives, answering from their inputs in the
 * shapes the SDK's Java reads. The sign-in page is VietID's service and is not rebuilt: login gives
 * its address, and the page's part (redirecting to the redirect URI with a code and a state) is
 * played by the test or the launcher. A code becomes the token "vt-" + code; user info answers
 * for such tokens; the device keeps the sessions saved on it for quick login.
 */
@Implements(className = "com.solvevia.vietidsdk.VietIdAuthentication", isInAndroidSdk = false)
public class VietIdNative {
    public static final String SIGN_IN_PAGE = "https://login.vietid.example/authorize";
    /** Sessions saved per device id: the access tokens signed in on it. */
    public static final Map<String, List<String>> deviceSessions = new ConcurrentHashMap<>();

    @Implementation
    protected static String login(String clientId, boolean disablePhone, String appName, boolean debug, String language,
                                  String deviceInfo, String sdkVersion, String clientSecret, String sdkPackage, String checksum) {
        return SIGN_IN_PAGE + "?client_id=" + clientId + "&lang=" + language + "&device=" + deviceInfo;
    }

    @Implementation
    protected static String getToken(String clientId, String clientSecret, String redirectUri, String code, boolean debug) {
        if (code == null || code.isEmpty()) return "";
        return json(new JSONObject(), "access_token", "vt-" + code, "refresh_token", "rt-" + code, "expires_in", 3600);
    }

    @Implementation
    protected static String logout(boolean debug) {
        return json(new JSONObject(), "signal", 1);
    }

    @Implementation
    protected static String getUserInfo(String accessToken, boolean debug) {
        if (accessToken == null || !accessToken.startsWith("vt-")) {
            return json(new JSONObject(), "signal", 0, "error_code", 401, "message", "Invalid token");
        }
        String user = accessToken.substring(3);
        return json(new JSONObject(), "signal", 1, "message", "OK",
                "data_vietid", new JSONObject(Collections.singletonMap("username", user)));
    }

    @Implementation
    protected static String saveDeviceLogin(String androidId, String accessToken, String clientId, String service,
                                            String time, String sdkVersion, String appVersion, String signature) {
        deviceSessions.computeIfAbsent(String.valueOf(androidId), id -> Collections.synchronizedList(new ArrayList<>())).add(accessToken);
        return json(new JSONObject(), "signal", 1);
    }

    @Implementation
    protected static String getDeviceLogin(String androidId, String clientId, String checksum) {
        JSONArray accounts = new JSONArray();
        for (String token : deviceSessions.getOrDefault(String.valueOf(androidId), Collections.emptyList())) {
            accounts.put(new JSONObject(Collections.singletonMap("username", token.substring(3))));
        }
        return json(new JSONObject(), "code", "dc-" + androidId, "data", accounts);
    }

    @Implementation
    protected static String quickLogin(String androidId, String clientId, String clientSecret, String os, String authCode, String time) {
        return SIGN_IN_PAGE + "?quick=" + authCode + "&os=" + os;
    }

    private static String json(JSONObject object, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) object.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
