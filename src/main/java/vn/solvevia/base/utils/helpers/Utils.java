/*
 * Null-tolerant static helpers for a Handler and a list index.
 */
package vn.solvevia.base.utils.helpers;

import android.os.Handler;

import java.util.List;

public class Utils {

    public static void clearHandler(Handler handler) {
        // A null token drops every pending callback and message.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public static boolean validatePosition(int position, List<?> list) {
        return list != null && position >= 0 && position < list.size();
    }
}
