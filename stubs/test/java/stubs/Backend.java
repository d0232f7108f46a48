/*
 * Serves the app's backend routes on a StandIn mock server and keeps all it receives in memory:
 * saved posts, uploaded files, upload counts per pk, votes, comments, accounts and registered push
 * devices. The constructor registers every route; a route held as a hidden byte array gets its
 * path through RequestModel.convert, after the converted release-config route. Handlers build
 * their JSON answers from the request. Link info, categories, logout and saving a post need a
 * linkhay token, and without one they answer an ERROR with code 404. Uploads are stored as
 * pk_index.jpg and served back from /files, and saved posts get ids counting from 1.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import vcc.lib.requestlibrary.request.model.RequestModel;
import vn.solvevia.linkhayapp.controller.service.request.IRequestConfig;

/**
 * Stand-in for the app's backend (the request library's API that AppController calls). It learns
 * the hidden routes and parameter names at run time through the project's own decoder
 * (RequestModel.convert) and answers from what it receives: link info built from the posted link,
 * categories from its own list, uploads stored and answered with their URL and the post's pk, posts
 * saved and answered with their id; a missing token gets the "not signed in" code 404.
 */
public class Backend implements IRequestConfig {
    public static final String[][] CATEGORIES = {{"1", "Công nghệ", "Tin công nghệ"}, {"2", "Thể thao", "Tin thể thao"}};

    public final StandIn standIn;
    /** Saved posts, in order. */
    public final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<>());
    /** Stored uploads by file name. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
    /** Upload count by pk. */
    public final Map<String, Integer> pks = Collections.synchronizedMap(new HashMap<>());

    /** Devices registered with the notify host, by device id. */
    public final Map<String, JSONObject> pushDevices = Collections.synchronizedMap(new HashMap<>());

    /** The start-up version check's answer (config/android.html). */
    public JSONObject version = new JSONObject();
    /** Votes per link id: the tokens that voted. */
    public final Map<String, java.util.Set<String>> votes = Collections.synchronizedMap(new HashMap<>());

    /** Comments per link id, as the comment page holds them (a test adds some). */
    public final Map<String, List<String>> comments = Collections.synchronizedMap(new HashMap<>());

    /** Linkhay accounts by the VietID token they signed up with. */
    public final Map<String, JSONObject> accounts = Collections.synchronizedMap(new HashMap<>());

    public Backend(StandIn standIn) throws Exception {
        this.standIn = standIn;
        standIn.route(null, path(API_GET_LINK_INFO), this::linkInfo);
        standIn.route(null, path(API_GET_CATEGORY), this::category);
        standIn.route(null, path(API_GET_CAT_LIST_FOR_POST), this::catListForPost);
        standIn.route(null, path(API_POST_LINK), this::postLink);
        standIn.route(null, path(API_UPLOAD_IMAGE), this::upload);
        standIn.route(null, path(API_POST_IMAGE), this::postImage);
        standIn.route(null, path(API_LOGOUT), call -> signedIn(call, new JSONObject()));
        standIn.route(null, "/appApi/authentication/checklogin", call -> {
            JSONObject account = accounts.get(call.param("linkhay_token"));
            return StandIn.json(new JSONObject().put("result", "OK").put("data", account != null ? account : new JSONObject().put("login", 0)));
        });
        standIn.route(null, "/appApi/authentication/register", this::register);
        standIn.route(null, "/appApi/config/android.html", call -> StandIn.json(version));
        standIn.route(null, "/appApi/post_media/save", call -> saveMedia(new JSONObject(call.body)));
        standIn.route(null, "/linkhay/api/v2/notification/register", call -> {
            JSONObject device = new JSONObject(call.body);
            pushDevices.put(device.getString("deviceID"), device.put("user-id", call.request.getHeader("user-id")));
            return StandIn.json(new JSONObject().put("status", 1).put("result", "OK"));
        });
        standIn.route(null, "/linkhay/api/v2/notification/clear", call -> {
            pushDevices.remove(new JSONObject(call.body).getString("deviceID"));
            return StandIn.json(new JSONObject().put("status", 1));
        });
        standIn.route(null, "/appApi/post_media/saveVideo", call -> saveMedia(new JSONObject(call.body)));
        standIn.route(null, "/appApi/post_media/upload",
                call -> storeUpload(call.param("pk"), call.files.get("file"), call.param("linkhay_token")));
        standIn.route(null, "/appApi/link_item/getStats", this::stats);
        standIn.route(null, "/appApi/link_item/vote", this::vote);
        standIn.route(null, "/api/v3/kinghub-user/login-vietid", call -> {
            String vietIdToken = call.param("access_token");
            boolean known = vietIdToken != null && !vietIdToken.isEmpty();
            return StandIn.json(new JSONObject().put("status", known ? 1 : 0).put("data", known
                    ? new JSONObject().put("sessionId", "ls-" + vietIdToken).put("userID", "lu-" + vietIdToken) : new JSONObject()));
        });
        standIn.route(null, "/api/v3/group/member/get-all-group", call -> StandIn.json(new JSONObject().put("code", 200)
                .put("status", 1).put("data", new JSONObject().put("total_group", 1).put("groups", new JSONArray()
                        .put(new JSONObject().put("id", "g1").put("name", "Nhóm của " + call.param("owner_id")).put("avatar", ""))))));
        standIn.route(null, "/files", call -> {
            byte[] bytes = files.get(call.param("name"));
            return bytes == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new okio.Buffer().write(bytes));
        });
    }

    public static String name(byte[] hidden) throws UnsupportedEncodingException {
        return RequestModel.convert(hidden);
    }

    /** The path at which requests for this hidden route arrive. */
    public static String path(byte[] route) throws UnsupportedEncodingException {
        return StandIn.pathOf(name(API_LOAD_CONFIG_RELEASE) + name(route));
    }

    /** Answers {"result":"OK","data":data} when the call carries a token, else the "not signed in" answer. */
    private MockResponse signedIn(StandIn.Call call, Object data) throws Exception {
        if (!hasToken(call)) {
            return StandIn.json(new JSONObject().put("result", "ERROR").put("code", 404).put("message", "Bạn chưa đăng nhập")
                    .put("data", new JSONObject()));
        }
        return StandIn.json(new JSONObject().put("result", "OK").put("data", data));
    }

    private static boolean hasToken(StandIn.Call call) throws Exception {
        String token = call.param(name(PARAMS_LINKHAY_TOKEN));
        return token != null && !token.isEmpty();
    }

    private MockResponse register(StandIn.Call call) throws Exception {
        String vietIdToken = call.param("vietid_token");
        String userName = call.param("username");
        if (vietIdToken == null || vietIdToken.isEmpty() || userName == null || !userName.matches("[A-Za-z0-9_]{3,24}")) {
            return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Tên không hợp lệ"));
        }
        synchronized (accounts) {
            for (JSONObject account : accounts.values()) {
                if (userName.equals(account.getString("username"))) {
                    return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Tên đã có người dùng"));
                }
            }
            JSONObject account = new JSONObject().put("login", 1).put("user_id", String.valueOf(accounts.size() + 1))
                    .put("username", userName).put("linkhay_token", "lh-" + userName).put("APP_SYNC", "sync-" + userName);
            accounts.put(vietIdToken, account);
            return StandIn.json(new JSONObject().put("result", "OK").put("data", account));
        }
    }

    /** Saves a post of uploaded media (JSON body); each item with a file URL must be a file stored here. */
    private MockResponse saveMedia(JSONObject post) throws Exception {
        String token = post.optString(name(PARAMS_LINKHAY_TOKEN), post.optString("linkhay_token"));
        if (token.isEmpty()) return StandIn.json(new JSONObject().put("result", "ERROR").put("code", 404).put("message", "Bạn chưa đăng nhập"));
        JSONArray media = post.has("media_info") ? post.optJSONArray("media_info") : post.optJSONArray(name(PARAMS_MEDIA_INFO));
        if (media == null || media.length() == 0) return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Chưa có ảnh"));
        for (int i = 0; i < media.length(); i++) {
            HttpUrl url = HttpUrl.parse(media.getJSONObject(i).optString("file_url"));
            if (url != null && url.queryParameter("name") != null && !files.containsKey(url.queryParameter("name"))) {
                return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Ảnh không có trên máy chủ"));
            }
        }
        posts.add(post.put("id", posts.size() + 1));
        return StandIn.json(new JSONObject().put("result", "OK").put("data", new JSONObject().put("url", standIn.url("/link" + posts.size())))
                .put("message", ""));
    }

    private MockResponse stats(StandIn.Call call) throws Exception {
        String id = call.param("id");
        String token = call.param("linkhay_token");
        java.util.Set<String> voters = votes.computeIfAbsent(id, key -> Collections.synchronizedSet(new java.util.HashSet<>()));
        boolean canVote = token != null && !token.isEmpty() && !voters.contains(token);
        return StandIn.json(new JSONObject().put("result", "OK").put("data", new JSONObject().put("link_id", Integer.parseInt(id))
                .put("votes", new JSONObject().put("count", voters.size()).put("can_vote", canVote ? 1 : 0))
                .put("comments", new JSONObject().put("count", comments.getOrDefault(id, Collections.emptyList()).size()).put("can_comment", 1))
                .put("link_detail", "https://touch.linkhay.com/link/" + id + "/binh-luan")));
    }

    private MockResponse vote(StandIn.Call call) throws Exception {
        String id = call.param("id");
        String token = call.param("linkhay_token");
        java.util.Set<String> voters = votes.computeIfAbsent(id, key -> Collections.synchronizedSet(new java.util.HashSet<>()));
        if (token == null || token.isEmpty() || !voters.add(token)) {
            return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Bạn đã hay tin này"));
        }
        return StandIn.json(new JSONObject().put("result", "OK").put("data", new JSONObject().put("votes", voters.size())));
    }

    private JSONArray categories(boolean withDesc) throws Exception {
        JSONArray cats = new JSONArray();
        for (String[] cat : CATEGORIES) {
            JSONObject item = new JSONObject().put("id", Integer.parseInt(cat[0])).put("name", cat[1]);
            cats.put(withDesc ? item.put("desc", cat[2]) : item);
        }
        return cats;
    }

    private MockResponse linkInfo(StandIn.Call call) throws Exception {
        String link = call.param(name(PARAMS_LINK_URL));
        HttpUrl url = link == null ? null : HttpUrl.parse(link);
        if (url == null) return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Link không hợp lệ"));
        // The page's share image and its first picture, each a file served here.
        String shareImage = url.host() + "-og.png", pageImage = url.host() + "-1.png";
        files.put(shareImage, png(0x2e7d32));
        files.put(pageImage, png(0x1565c0));
        return signedIn(call, new JSONObject().put("url", link).put("domain", url.host())
                .put("title", "Tin từ " + url.host()).put("description", url.encodedPath())
                .put("images", new JSONArray().put(new JSONObject().put("url", standIn.url("/files?name=" + pageImage))))
                .put("fb_tags", new JSONObject().put("image", new JSONObject().put("url", standIn.url("/files?name=" + shareImage)))));
    }

    /** A small image of one colour, as a PNG file. */
    public static byte[] png(int rgb) throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private MockResponse category(StandIn.Call call) throws Exception {
        return signedIn(call, new JSONObject().put("cats", categories(false)).put("no_thumb", standIn.url("/files?name=no_thumb.png")));
    }

    private MockResponse catListForPost(StandIn.Call call) throws Exception {
        return signedIn(call, categories(true));
    }

    private MockResponse postLink(StandIn.Call call) throws Exception {
        String link = call.param(name(PARAMS_LINK_URL));
        if (link == null || HttpUrl.parse(link) == null) {
            return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Link không hợp lệ"));
        }
        return save(call, new JSONObject().put("link", link).put("title", call.param(name(PARAMS_TITLE)))
                .put("description", call.param(name(PARAMS_DESCRIPTION))).put("image", call.param(name(PARAMS_IMAGE_URL)))
                .put("cat_id", call.param(name(PARAMS_CAT_ID))));
    }

    private MockResponse save(StandIn.Call call, JSONObject post) throws Exception {
        if (!hasToken(call)) return signedIn(call, null);
        posts.add(post.put("id", posts.size() + 1));
        return signedIn(call, new JSONObject().put("id", posts.size()).put("url", standIn.url("/link" + posts.size())));
    }

    private MockResponse upload(StandIn.Call call) throws Exception {
        return storeUpload(call.param(name(PK)), call.files.get(name(PARAMS_FILE)), call.param(name(PARAMS_LINKHAY_TOKEN)));
    }

    /** Stores an uploaded image of a post: the first gets a new pk, the next ones must carry it. */
    private MockResponse storeUpload(String pk, byte[] file, String token) throws Exception {
        if (token == null || token.isEmpty()) {
            return StandIn.json(new JSONObject().put("result", "ERROR").put("code", 404).put("message", "Bạn chưa đăng nhập"));
        }
        if (file == null) return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "Không có ảnh"));
        if (pk == null || pk.isEmpty()) {
            pk = "pk" + (pks.size() + 1);
            pks.put(pk, 0);
        } else if (!pks.containsKey(pk)) {
            return StandIn.json(new JSONObject().put("result", "ERROR").put("message", "pk không đúng"));
        }
        int index = pks.get(pk) + 1;
        pks.put(pk, index);
        String key = pk + "_" + index;
        files.put(key + ".jpg", file);
        return StandIn.json(new JSONObject().put("result", "OK").put("data", new JSONObject().put("pk", pk).put("media_key", key)
                .put("media_key1", key).put("file_url", standIn.url("/files?name=" + key + ".jpg"))));
    }

    private MockResponse postImage(StandIn.Call call) throws Exception {
        if (call.body.startsWith("{")) return saveMedia(new JSONObject(call.body));
        return save(call, new JSONObject().put("title", call.param(name(PARAMS_TITLE)))
                .put("file_url", call.param(name(PARAMS_FILE_URL))).put("media_key", call.param(name(PARAMS_MEDIA_KEY)))
                .put("cat_id", call.param(name(PARAMS_CAT_ID))));
    }
}
