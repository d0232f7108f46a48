package vn.solvevia.linkhayapp.ultility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in the "linkhay" preferences: when the Chrome-update prompt may show again,
 * whether Lotus offers "send to others", and the saved order of the chat apps of the share sheet.
 */
public class MySharePreference {
    private static final String NAME = "linkhay";
    private static final String UPDATE_CHROME = "UPDATE_CHROME";
    private static final String SHARE_LOTUS = "ENABLE_SHARE_LOTUS";
    private static final String POS_APP = "POS_APP";
    private static final String UPDATE_CHROME_ALLOWED = "ALLOW_UPDATE_CHROME";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The time (ms) before which the Chrome-update prompt stays hidden. */
    public static long checkUpdateChrome(Context context) {
        return preferences(context).getLong(UPDATE_CHROME, 0);
    }

    public static void setUpdateChrome(Context context, int days) {
        preferences(context).edit().putLong(UPDATE_CHROME, System.currentTimeMillis() + days * 24L * 60 * 60 * 1000).apply();
    }

    public static int getEnableButtonShareLUseLotus(Context context) {
        return preferences(context).getInt(SHARE_LOTUS, 0);
    }

    public static void setEnableButtonShareLUseLotus(Context context, int enable) {
        preferences(context).edit().putInt(SHARE_LOTUS, enable).apply();
    }

    /** Whether the pages' videos may ask for a Chrome update (the version check's flag). */
    public static boolean isAllowUpdateChrome(Context context) {
        return preferences(context).getBoolean(UPDATE_CHROME_ALLOWED, false);
    }

    public static void setAllowUpdateChrome(Context context, boolean allow) {
        preferences(context).edit().putBoolean(UPDATE_CHROME_ALLOWED, allow).apply();
    }

    public static String getPosApp(Context context) {
        return preferences(context).getString(POS_APP, "");
    }

    public static void setPosApp(Context context, String posApp) {
        preferences(context).edit().putString(POS_APP, posApp).apply();
    }
}
