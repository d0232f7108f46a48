/*
 * Small helpers: a network check delegated to ConnectionUtils, and hiding the soft keyboard from
 * whichever view has focus.
 */
package vn.solvevia.linkhayapp.ultility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import vn.solvevia.base.utils.helpers.ConnectionUtils;

public class CommonUtil {
    public static boolean isNetworkAvb(Context context) {
        return ConnectionUtils.checkConnect(context);
    }

    public static void hideKeyboard(Activity activity) {
        // A null activity, or an activity with no focused view, leaves the keyboard untouched.
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
