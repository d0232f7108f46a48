/*
 * Groups app-wide constant values: URL query fragments for web-page targets, custom-scheme
 * prefixes, request and result codes, byte-size units, animation durations, regex patterns, asset
 * paths, preference keys and layout numbers. Because they are declared in an interface, every
 * field is implicitly public, static and final, and callers read them as AppConstants.NAME. The
 * nested ActivityRequestCode holds the activity and permission request codes. FileUtils uses
 * SIZE_KB and SIZE_MB as its size thresholds, and PermissionUtils passes
 * PERMISSION_WRITE_EXTERNAL_STORAGE_REQ_CODE when it requests storage access.
 */
package vn.solvevia.base.utils.datas;

public interface AppConstants {
    /**
     * The first five TARGET_ values start with a question mark, so each forms the whole query
     * string when appended to a URL that has none; the CONSTANTS_ group further down repeats those
     * five pairs without the question mark.
     */
    String TARGET_POPUP_Comm = "?target=popup-comment";
    String TARGET_POPUP_Vote_Comm = "?target=popup-vote-comment";
    String TARGET_POPUP_Vote = "?target=popup-vote";
    String TARGET_POPUP = "?target=popup";
    String TARGET_RELOAD = "?target=reload";
    String TARGET_COMMENT = "?layout=popup-comment";
    /**
     * The hyphen in this pattern is the same character as FORMAT_SPACE_DATE, so splitting a
     * formatted date on FORMAT_SPACE_DATE yields day, month and four-digit year in that order.
     */
    String FORMAT_DATE = "dd-MM-yyyy";
    String FORMAT_SPACE_DATE = "-";

    /**
     * Custom-scheme prefixes; in prefixGetGiftCode the gift code text follows the trailing gc=.
     */
    String prefixGetGiftCode = "sohagameapp://getGifCode?gc=";
    String prefixGetAddScoin = "sohagame://payment-success";
    String reloadWebviewGiftcode = "sohagameapp://reloadWebview";

    /**
     * These request codes must stay distinct from one another so that a result or permission
     * callback can tell which request it answers.
     */
    interface ActivityRequestCode {
        int MULTIPLE_IMAGE_PICKER = 1;
        int PERMISSION_READ_EXTERNAL_STORAGE_REQ_CODE = 2;
        int PERMISSION_WRITE_EXTERNAL_STORAGE_REQ_CODE = 3;
        int REQUEST_REGISTER_NAME_LINKHAY = 919;
    }

    // define out of index errorMessage
    String ERROR_OUT_OF_INDEX = "error out of index : %s - array size : %s";

    String KEY_FULL_NAME = "fullname";
    /**
     * 1024 and 1024 * 1024 bytes; FileUtils compares file lengths against these two values to
     * choose a B, KB or MB unit.
     */
    int SIZE_KB = 1024;
    int SIZE_MB = 1048576;
    String SPEED_KB_S = "Kb/s";
    String SPEED_MB_S = "Mb/s";

    String INTENT_TYPE_INSTALL_APK = "application/vnd.android.package-archive";
    String FILE_TYPE_APK = ".apk";

    int NO_DATA = -1;
    int SHORT_ANIMATION_TIME = 200;         // the value of the time in milliseconds of short animations.
    int MEDIUM_ANIMATION_TIME = 300;        // the value of the time in milliseconds of medium animations.
    int LONG_ANIMATION_TIME = 500;          // the value of the time in milliseconds of long animations.
    int NO_ANIMATION = 0;                   // no animation;

    /**
     * The match is greedy and runs from "/link" up to the last slash that follows it: in
     * "/a/link/123/x" it matches "/link/123".
     */
    String REGEX_ID = "/link.*(?=/)";
    /**
     * Matches every single character that is not a lowercase letter, slash or dot, so on
     * "/link/123" the matches are the digits 1, 2 and 3.
     */
    String REGEX_NUMBER = "[^a-z/.]";

    /**
     * Takes one %s argument for String.format.
     */
    String ERROR_DEVICE_NOT_ENOUGH = "Máy bạn không đủ cấu hình để cài app %s";
    String ERROR_PATH = "file:///android_asset/web_err/index.html";
    String ERROR_PAGE = "web_err/index.html";

    String ACTION_COMMENT_WEBVIEW = "commentLink";
    String ACTION_LIKE_WEBVIEW = "voteLink";

    String CONSTANTS_POPUP = "target=popup";
    String CONSTANTS_RELOAD = "target=reload";
    String CONSTANTS_POPUP_Comm = "target=popup-comment";
    String CONSTANTS_POPUP_Vote_Comm = "target=popup-vote-comment";
    String CONSTANTS_POPUP_Vote = "target=popup-vote";

    String API_LOGIN_CLIENT_ID = "YOUR_API_LOGIN_CLIENT_ID";
    String API_LOGIN_SECRET_KEY = "YOUR_API_LOGIN_SECRET_KEY";

    // API auth register
    String SPR_ACCESS_TOKEN = "SPR_ACCESS_TOKEN";
    String SPR_SATE_LOGIN = "STATE_LOGIN";
    String KEY_ACCESS_TOKEN = "KEY_ACCESSTOKEN";

    String KEY_APP_SHARE = "key_app_share";

    int GIFTCODE_RESULT_CODE = 999;
    String KEY_UPDATE_NAME_LOTUS = "UPDATE_NAME_LOTUS";
    String SHOP_BY_TAG_EGG = "egg";
    String SHOP_BY_TAG_SCOIN = "scoin";
    String REGISTER_NAME_LH = "@check_name";
    String SHOP_BUY_ITEM_CLIPBOARD_GIFTCODE = "giftcode";
    String WEBVIEW_MIME = "text/html";
    String WEBVIEW_ENCODE = "utf-8";
    String ENCODE = "UTF-8";

    // value rate title view game hot
    float GAME_HOT_RATIO = 0.5625f;

    // number column view service
    int SHOP_COLUMN = 3;
    int USER_MENU_COLUMN = 3;

    int VERTICAL_LIST = 1;        // vertical list
    int HORIZONTAL_LIST = 0;        // horizontal list

    int VERSION_UNALLOW = 0;
    int APP_TAG_ALL_ID = -1;
    String RELOAD_TOKEN = "LoginSuccess";
    int USER_RESULT_CODE = 1;
    /**
     * Encoded with the platform default charset once, when the interface is first initialised, and
     * the same array is returned on every read.
     */
    byte[] SOHASDK_APP_ID = "YOUR_SOHASDK_APP_ID".getBytes();

    String ACTION_RELOAD_POPUP_DETAIL_SCREEN = "ReloadPopupDetailFragment";
    String ACTION_RELOAD_DETAIL_SCREEN = "ReloadDetailFragment";

    String META_DATE_FILE_PATH = "META-INF/app_id.txt";
}
