package vn.solvevia.linkhayapp.view.customview.edittext;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Fallback for {@link View#generateViewId()} on platforms that lack it.
     */
    private static int generateViewId() {
        while (true) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            // Another thread may change the counter between get and compareAndSet, so retry until
            // the swap succeeds and no two callers get the same id.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int generateId() {
        // View.generateViewId exists only from API 17, so older devices use the local counter.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                ? generateViewId() : View.generateViewId();
    }
}
