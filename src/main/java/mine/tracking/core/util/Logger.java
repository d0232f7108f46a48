/*
 * Static wrappers over android.util.Log for each level; every one-argument form logs under the
 * fixed TAG, and every two-argument form passes its own tag straight through.
 */
package mine.tracking.core.util;

import android.util.Log;

@SuppressWarnings("unused")
public class Logger {

    /**
     * The default tag for every one-argument call; it is static, so it is shared by all callers.
     */
    private static String TAG = "test.com.track";
    private static boolean isDebug = true;

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
