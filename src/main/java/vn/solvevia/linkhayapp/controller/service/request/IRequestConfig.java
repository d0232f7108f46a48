/*
 * Holds the request constants shared by AppController.Data and LHRequestData, all stored as byte
 * arrays rather than strings. Base addresses choose the server, and endpoint paths are relative
 * and get appended to a base. Parameter names become the keys of each request. LHRequestData turns
 * paths into text with convert, and key tables are handed to setData as byte arrays.
 */
package vn.solvevia.linkhayapp.controller.service.request;

/**
 * REQUEST_GET and REQUEST_POST, used by AppController.Data, are not declared here and come from
 * the inherited interfaces.
 */
public interface IRequestConfig extends vcc.lib.requestlibrary.request.data.IRequestConfig {

    byte[] APP_ID = new byte[]{};

    /**
     * LHRequestData concatenates this release base directly in front of an endpoint path for
     * WEBVIEW and every other non-static host type.
     */
    byte[] API_LOAD_CONFIG_RELEASE = new byte[]
            {104, 116, 116, 112, 115, 58, 47, 47, 108, 105, 110, 107, 104, 97, 121, 46, 99, 111, 109, 47};

    byte[] API_LOAD_CONFIG_DEVELOPER = new byte[]
            {104, 116, 116, 112, 115, 58, 47, 47, 100, 101, 118, 46, 108, 105, 110, 107, 104, 97, 121, 46, 99, 111, 109, 47};

    byte[] API_LOAD_CONFIG_BETA = new byte[]
            {104, 116, 116, 112, 115, 58, 47, 47, 98, 101, 116, 97, 46, 108, 105, 110, 107, 104, 97, 121, 46, 99, 111, 109, 47};

    /**
     * Aliases the beta base; the URL building in LHRequestData reads the release constant
     * directly, so changing this alias does not change those URLs.
     */
    byte[] API_LOAD_CONFIG = API_LOAD_CONFIG_BETA;

    /**
     * Endpoint paths are relative. The two upload entries share API_UPLOAD_IMAGE and differ only
     * in keys; the two post-image entries share API_POST_IMAGE and also differ in host type and
     * method.
     */
    byte[] API_GET_LINK_INFO = new byte[]{97, 112, 112, 65, 112, 105, 47, 112, 111, 115, 116, 95, 108, 105, 110, 107, 47, 103, 101, 116, 76, 105, 110, 107, 73, 110, 102, 111};
    byte[] API_POST_LINK = new byte[]{97, 112, 112, 65, 112, 105, 47, 112, 111, 115, 116, 95, 108, 105, 110, 107, 47, 115, 97, 118, 101};
    byte[] API_REGISTER_FCM = new byte[]{97, 112, 112, 65, 112, 105, 47, 110, 111, 116, 105, 102, 105, 99, 97, 116, 105, 111, 110, 47, 114, 101, 103, 105, 115, 116, 101, 114, 80, 117, 115, 104, 65, 80, 73};
    byte[] API_UPLOAD_IMAGE = new byte[]{97, 112, 112, 65, 112, 105, 47, 112, 111, 115, 116, 95, 109, 101, 100, 105, 97, 47, 117, 112, 108, 111, 97, 100};
    byte[] API_POST_IMAGE = new byte[]{97, 112, 112, 65, 112, 105, 47, 112, 111, 115, 116, 95, 109, 101, 100, 105, 97, 47, 115, 97, 118, 101};
    byte[] API_LOGIN = new byte[]{97, 112, 112, 65, 112, 105, 47, 97, 117, 116, 104, 101, 110, 116, 105, 99, 97, 116, 105, 111, 110, 47, 108, 111, 103, 105, 110};
    byte[] API_LOGOUT = new byte[]{97, 112, 112, 65, 112, 105, 47, 97, 117, 116, 104, 101, 110, 116, 105, 99, 97, 116, 105, 111, 110, 47, 108, 111, 103, 111, 117, 116};
    byte[] API_GET_NOTIFICATION_COUNTER = new byte[]{97, 112, 112, 65, 112, 105, 47, 110, 111, 116, 105, 102, 105, 99, 97, 116, 105, 111, 110, 47, 99, 111, 117, 110, 116, 78, 101, 119};
    byte[] API_RESET_COUNTER = new byte[]{97, 112, 112, 65, 112, 105, 47, 110, 111, 116, 105, 102, 105, 99, 97, 116, 105, 111, 110, 47, 114, 101, 115, 101, 116, 78, 101, 119, 67, 111, 117, 110, 116, 101, 114};
    byte[] API_GET_CAT_LIST_FOR_POST = new byte[]{97, 112, 112, 65, 112, 105, 47, 112, 111, 115, 116, 95, 99, 111, 109, 109, 111, 110, 47, 103, 101, 116, 67, 97, 116, 76, 105, 115, 116};
    byte[] API_GET_INFO = new byte[]{97, 112, 112, 65, 112, 105, 47, 117, 115, 101, 114, 47, 103, 101, 116, 73, 110, 102, 111};
    byte[] API_GET_CATEGORY = new byte[]{97, 112, 112, 65, 112, 105, 47, 112, 111, 115, 116, 95, 108, 105, 110, 107, 47, 103, 101, 116, 67, 97, 116, 101, 103, 111, 114, 121};
    /**
     * Used by the REGIST_TOKEN_NOTI and UNREGIST_TOKEN_NOTI entries, which declare no parameter
     * keys.
     */
    byte[] API_NOTI_REGISTER = new byte[]{114, 101, 103, 105, 115, 116, 101, 114};
    byte[] API_NOTI_UNREGISTER = new byte[]{99, 108, 101, 97, 114};
    byte[] API_GET_VOTE = new byte[]{97, 112, 112, 65, 112, 105, 47, 108, 105, 110, 107, 95, 105, 116, 101, 109, 47, 103, 101, 116, 83, 116, 97, 116, 115};

    /**
     * AppController.Data lists these names in the order callers pass values, so reordering an
     * entry's keys reassigns which value goes under which name.
     */
    byte[] PARAMS_APP_SECRET = new byte[]{65, 80, 80, 95, 83, 69, 67, 82, 69, 84};
    byte[] PARAMS_VIET_ID = new byte[]{118, 105, 101, 116, 105, 100, 95, 105, 100};
    byte[] PARAMS_VIET_TOKEN = new byte[]{118, 105, 101, 116, 105, 100, 95, 116, 111, 107, 101, 110};
    byte[] PARAMS_VERSION = new byte[]{118, 101, 114, 115, 105, 111, 110};

    byte[] PARAMS_LINKHAY_TOKEN = new byte[]{108, 105, 110, 107, 104, 97, 121, 95, 116, 111, 107, 101, 110};
    byte[] PARAMS_LINK_URL = new byte[]{108, 105, 110, 107, 95, 117, 114, 108};
    byte[] PARAMS_FILE_URL = new byte[]{102, 105, 108, 101, 95, 117, 114, 108};
    byte[] PARAMS_MEMBER_ID = new byte[]{109, 101, 109, 98, 101, 114, 95, 105, 100};
    byte[] PARAMS_SERVICE = new byte[]{115, 101, 114, 118, 105, 99, 101};
    byte[] PARAMS_ENDPOINT = new byte[]{101, 110, 100, 112, 111, 105, 110, 116};
    byte[] PARAMS_TITLE = new byte[]{116, 105, 116, 108, 101};
    byte[] PARAMS_DESCRIPTION = new byte[]{100, 101, 115, 99, 114, 105, 112, 116, 105, 111, 110};
    byte[] PARAMS_IMAGE_URL = new byte[]{105, 109, 97, 103, 101, 95, 117, 114, 108};
    byte[] PARAMS_CAT_ID = new byte[]{99, 97, 116, 95, 105, 100};
    byte[] PARAMS_FILE = new byte[]{102, 105, 108, 101};
    byte[] PARAMS_MEDIA_KEY = new byte[]{109, 101, 100, 105, 97, 95, 107, 101, 121};
    byte[] PARAMS_MEDIA_INFO = new byte[]{109, 101, 100, 105, 97, 95, 105, 110, 102, 111};
    /**
     * PK and ID are the short keys used by the multi-image and like-comment entries.
     */
    byte[] PK = new byte[]{112, 107};
    byte[] PARAMS_MEDIA_KEY_1 = new byte[]{109, 101, 100, 105, 97, 95, 107, 101, 121, 49};
    byte[] ID = new byte[]{ 105, 100 };

}
