package vn.solvevia.linkhayapp.ultility;

/**
 * The web pages of the tabs on the touch site, with the user's app-sync and token.
 */
public class API {
    public static final String WEB_HOST = "https://touch.linkhay.com/";

    public static String getApi(String page, String appSync, String token) {
        return WEB_HOST + page + "?app_sync=" + (appSync == null ? "" : appSync) + "&linkhay_token=" + (token == null ? "" : token);
    }
}
