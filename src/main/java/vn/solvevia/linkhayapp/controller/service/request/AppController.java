/*
 * Issues the app's server calls. Each public method picks an AppController.Data entry and wraps
 * it, with the caller's callback and model class, in an LHRequestData. It then hands that object
 * and the argument values to the shared RequestController. The values passed to requestApi must
 * line up by position with the entry's ordered parameter names. Link URLs are form-encoded by
 * encodeUrl before sending, and other values go through as given. Replies are parsed into
 * classModel by LHRequestData.parseData.
 */
package vn.solvevia.linkhayapp.controller.service.request;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

import vcc.lib.requestlibrary.request.data.IRequestCallback;
import vcc.lib.requestlibrary.request.data.RequestHostType;

/**
 * Holds no state of its own; it uses the requestController and preference helper set up by
 * LHRequestController's constructor.
 */
public class AppController extends LHRequestController {

    /**
     * Each entry describes one endpoint: path, host type, HTTP method and parameter names.
     * LHRequestData reads all four from it, so a new call needs an entry whose key order matches
     * the argument order of its wrapper method.
     */
    public enum Data implements IRequestConfig, IRequestData {
        LOGIN(API_LOGIN, RequestHostType.REQUEST, REQUEST_GET,
                PARAMS_APP_SECRET, PARAMS_VIET_TOKEN, PARAMS_VERSION),

        LOGOUT(API_LOGOUT, RequestHostType.REQUEST, REQUEST_POST, PARAMS_LINKHAY_TOKEN),
        GET_INFO(API_GET_INFO, RequestHostType.REQUEST, REQUEST_GET, PARAMS_LINKHAY_TOKEN),
        GET_LINK_INFO(API_GET_LINK_INFO, RequestHostType.REQUEST, REQUEST_GET, PARAMS_MEMBER_ID, PARAMS_LINK_URL, PARAMS_LINKHAY_TOKEN),
        POST_LINK(API_POST_LINK, RequestHostType.REQUEST, REQUEST_GET, PARAMS_MEMBER_ID, PARAMS_TITLE, PARAMS_DESCRIPTION, PARAMS_LINK_URL, PARAMS_IMAGE_URL, PARAMS_CAT_ID, PARAMS_LINKHAY_TOKEN),
        REGISTER_FCM(API_REGISTER_FCM, RequestHostType.REQUEST, REQUEST_GET, PARAMS_SERVICE, PARAMS_ENDPOINT, PARAMS_LINKHAY_TOKEN),
        UPLOAD_IMAGE(API_UPLOAD_IMAGE, RequestHostType.UPLOAD_IMAGE, REQUEST_POST, PARAMS_LINKHAY_TOKEN, PARAMS_FILE),
        UPLOAD_MUTILIMAGE(API_UPLOAD_IMAGE, RequestHostType.UPLOAD_IMAGE, REQUEST_POST, PARAMS_LINKHAY_TOKEN, PK, PARAMS_FILE),
        POST_IMAGE(API_POST_IMAGE, RequestHostType.REQUEST, REQUEST_GET, PARAMS_MEMBER_ID, PARAMS_TITLE, PARAMS_DESCRIPTION, PARAMS_FILE_URL, PARAMS_MEDIA_KEY, PARAMS_CAT_ID, PARAMS_LINKHAY_TOKEN),
        POST_MULTI_IMAGE(API_POST_IMAGE, RequestHostType.POST_OBJECT, REQUEST_POST, PK, PARAMS_TITLE, PARAMS_DESCRIPTION, PARAMS_CAT_ID, PARAMS_LINKHAY_TOKEN, PARAMS_MEDIA_INFO),
        GET_NOTIFICATION_COUNTER(API_GET_NOTIFICATION_COUNTER, RequestHostType.REQUEST, REQUEST_GET, PARAMS_MEMBER_ID, PARAMS_LINKHAY_TOKEN),
        RESET_COUNTER(API_RESET_COUNTER, RequestHostType.REQUEST, REQUEST_GET, PARAMS_LINKHAY_TOKEN),
        GET_CAT_LIST_FOR_POST(API_GET_CAT_LIST_FOR_POST, RequestHostType.REQUEST, REQUEST_GET, PARAMS_MEMBER_ID, PARAMS_LINKHAY_TOKEN),
        GET_LIKE_COMMENT(API_GET_VOTE, RequestHostType.REQUEST, REQUEST_GET, ID, PARAMS_LINKHAY_TOKEN),
        REGIST_TOKEN_CATEGORY(API_GET_CATEGORY, RequestHostType.REQUEST, REQUEST_GET, PARAMS_LINKHAY_TOKEN),
        REGIST_TOKEN_NOTI(API_NOTI_REGISTER, RequestHostType.REQUEST, REQUEST_POST),
        UNREGIST_TOKEN_NOTI(API_NOTI_UNREGISTER, RequestHostType.REQUEST, REQUEST_POST),
        /**
         * Has a null path and no keys, and no method in this class uses it.
         */
        DO_NOTHING(null, RequestHostType.REQUEST, REQUEST_GET);

        /**
         * These initial values are replaced by the constructor for every entry.
         */
        public RequestHostType hostType = RequestHostType.REQUEST;
        public byte[] tag = null;
        public int type = 1;
        /**
         * Parameter names in send order; an entry that lists none gets an empty array from the
         * varargs, not null.
         */
        public byte[][] keys = null;

        private Data(byte[] tag, RequestHostType hostType, int type, byte[]... keys) {
            this.tag = tag;
            this.hostType = hostType;
            this.type = type;
            this.keys = keys;
        }
    }

    public AppController(Context context) {
        super(context);
    }

    /**
     * Sends the secret and token under LOGIN's first two keys and the fixed string "1.0" under its
     * version key, matching the three declared keys.
     */
    public void login(IRequestCallback callback, Class<?> classModel, String app_secret, String vietid_token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.LOGIN);
        requestController.requestApi(requestData, app_secret, vietid_token, "1.0");
    }

    public void getInfo(IRequestCallback callback, Class<?> classModel, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.GET_INFO);
        requestController.requestApi(requestData, token);
    }

    /**
     * Form-encodes with UTF-8, so spaces become '+' and reserved characters become %XX escapes;
     * for example "a b/c" gives "a+b%2Fc". A null url makes URLEncoder throw NullPointerException.
     * Null is returned only if UTF-8 were unsupported, which the Java platform rules out.
     */
    public static String encodeUrl(String url) {
        // Encode url
        String encodedUrl = null;
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedUrl;
    }

    /**
     * The link is encoded because it is itself a URL sent as a parameter value; the member id and
     * token pass unchanged.
     */
    public void getLinkInfo(IRequestCallback callback, Class<?> classModel, String userID, String linkURL, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.GET_LINK_INFO);
        requestController.requestApi(requestData, userID, encodeUrl(linkURL), token);
    }

    /**
     * Values map by position to member id, title, description, link url, image url, category id
     * and token. Only the link is encoded, and catID is passed as an int.
     */
    public void postLink(IRequestCallback callback, Class<?> classModel, String userID, String title, String des, String linkURL, String img, int catID, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.POST_LINK);
        requestController.requestApi(requestData, userID, title, des, encodeUrl(linkURL), img, catID, token);
    }

    /**
     * The service key gets a fixed string, and endPoint and token fill the remaining two keys.
     */
    public void registerFMC(IRequestCallback callback, Class<?> classModel, String endPoint, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.REGISTER_FCM);
        requestController.requestApi(requestData, "VCMDC", endPoint, token);
    }

    /**
     * A non-empty pk selects UPLOAD_MUTILIMAGE, whose keys include PK. A null or empty pk falls
     * back to UPLOAD_IMAGE, which sends only the token and the file.
     */
    public void uploadImage(IRequestCallback callback, Class<?> classModel, String token, String pk, String file) throws UnsupportedEncodingException {
        if(pk != null && pk.length() > 0){
            LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.UPLOAD_MUTILIMAGE);
            requestController.requestApi(requestData, token, pk, "", file);
        }else{
            LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.UPLOAD_IMAGE);
            requestController.requestApi(requestData, token, file);
        }
    }

    /**
     * Unlike postLink, linkURL is sent unencoded under the file url key, and img goes under the
     * media key.
     */
    public void postImage(IRequestCallback callback, Class<?> classModel, String userID, String title, String des, String linkURL, String img, int catID, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.POST_IMAGE);
        requestController.requestApi(requestData, userID, title, des, linkURL, img, catID, token);
    }

    /**
     * Uses the POST_OBJECT host type with POST. pk, the int category id and the media JSONArray
     * are passed as objects in key order, with the array last under the media info key.
     */
    public void postMultiImage(IRequestCallback callback, Class<?> classModel, String pk, String title, String des, int catID, String token, JSONArray jsonArrayMedia) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.POST_MULTI_IMAGE);
        requestController.requestApi(requestData, pk, title, des, catID, token, jsonArrayMedia);
    }


    /**
     * The member id goes before the token, matching GET_NOTIFICATION_COUNTER's key order.
     */
    public void getNotificationCounter(IRequestCallback callback, Class<?> classModel, String memberID, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.GET_NOTIFICATION_COUNTER);
        requestController.requestApi(requestData, memberID, token);
    }

    public void resetCounter(IRequestCallback callback, Class<?> classModel, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.RESET_COUNTER);
        requestController.requestApi(requestData, token);
    }

    /**
     * Unlike the other token-only calls here (GET_INFO, RESET_COUNTER, REGIST_TOKEN_CATEGORY),
     * LOGOUT is sent with POST.
     */
    public void logout(IRequestCallback callback, Class<?> classModel, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.LOGOUT);
        requestController.requestApi(requestData, token);
    }

    public void getCatListForPost(IRequestCallback callback, Class<?> classModel, String memberId, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.GET_CAT_LIST_FOR_POST);
        requestController.requestApi(requestData, memberId, token);
    }

    /**
     * Goes through REGIST_TOKEN_CATEGORY, whose only key is the token.
     */
    public void getCategory(IRequestCallback callback, Class<?> classModel, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.REGIST_TOKEN_CATEGORY);
        requestController.requestApi(requestData, token);
    }

    /**
     * The id goes under the ID key, ahead of the token.
     */
    public void getLikeComment(IRequestCallback callback, Class<?> classModel, String id, String token) throws UnsupportedEncodingException {
        LHRequestData requestData = new LHRequestData(callback, null, classModel, AppController.Data.GET_LIKE_COMMENT);
        requestController.requestApi(requestData, id, token);
    }

}
