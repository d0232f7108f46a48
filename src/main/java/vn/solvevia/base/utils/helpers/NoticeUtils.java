package vn.solvevia.base.utils.helpers;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import vn.solvevia.base.R;
import vn.solvevia.base.utils.MyPreference;

public class NoticeUtils {
    public static final String TAG = NoticeUtils.class.getName();

    /**
     * check time reload toast
     *
     * @param context
     * @param keyCheckTime
     * @return true if guaranteeTime > 2sec or false
     * @throws Exception
     */
    public static boolean checkToastShowTime(Context context, String keyCheckTime) throws Exception {
        // Throttles toasts per key. It returns true and stores now when there is no stored time,
        // the stored time is not positive, or more than 2000 ms have passed. A rejected call
        // leaves the stored time as it was.
        boolean result = true;
        MyPreference myPreference = new MyPreference(context);
        long time = 0;
        long currentTime = System.currentTimeMillis();  // get current time in ms
        long guaranteeTime = 2000;                      // in ms = 2000 / 1000 = 2 sec
        // check toast show time was not null
        try {
            // A missing key (unboxing null) or a value that is not a Long throws. That counts as
            // first use: the time is stored and true is returned.
            time = (long) myPreference.getByKey(keyCheckTime);
        } catch (Exception e) {
            myPreference.saveByKey(keyCheckTime, currentTime);
            return true;
        }
        // The comparison is strict, e.g. stored 10000 rejects now 11500 and 12000 but accepts
        // 12001.
        if (time <= 0 || (time > 0 && currentTime - time > guaranteeTime))
            myPreference.saveByKey(keyCheckTime, currentTime);
        else
            result = false;
        return result;
    }

    /**
     * simple toast notify messages with parameter is string messages, length toast' show is short
     *
     * @param context
     * @param messages
     * @throws Exception
     */
    public static void notifyToast(Context context, String messages) throws Exception {
        notifyToast(context, messages, Toast.LENGTH_SHORT);
    }

    /**
     * @param context
     * @param messages
     * @param duration
     * @throws Exception
     */
    public static void notifyToast(Context context, String messages, int duration) throws Exception {
        // Toast.makeText must run on a thread with a Looper, normally the main thread.
        Toast.makeText(context, messages, duration).show();
    }

    /**
     * @param view
     * @param messages
     * @param duration
     * @param actionTitle
     * @param clickListener
     */
    public static Snackbar showMessageNotify(View view, String messages, int duration, String actionTitle, View.OnClickListener clickListener) {
        // A null or empty message shows nothing and returns null, so callers must check the
        // result.
        if (TextUtils.isEmpty(messages))
            return null;
        // show SnackBar
        Snackbar snackbar = Snackbar.make(view, messages, duration)
                .setAction(actionTitle, clickListener);
        snackbar.show();
        return snackbar;
    }

    /**
     * @param view
     * @param messages
     * @param duration
     * @param clickListener
     */
    public static Snackbar showMessageNotify(View view, String messages, int duration, View.OnClickListener clickListener) {
        return showMessageNotify(view, messages, duration, view.getContext().getString(R.string.common_snack_bar_close), clickListener);
    }

    /**
     * @param view
     * @param messageID
     * @param duration
     * @param clickListener
     */
    public static Snackbar showMessageNotify(View view, int messageID, int duration, View.OnClickListener clickListener) {
        return showMessageNotify(view, view.getContext().getString(messageID), duration, clickListener);
    }

    /**
     * @param view
     * @param messages
     */
    public static Snackbar showMessageNotify(View view, String messages) {
        // Passing a null listener means Snackbar hides the action, so this variant has no button.
        return showMessageNotify(view, messages, Snackbar.LENGTH_SHORT, null);
    }

    /**
     * Shows after 500 ms on the given handler. With a null handler the snackbar is built and
     * returned but never shown.
     */
    public static Snackbar showMessageNotifyWithDelay(View view, final String messages, Handler handler) throws Exception {
        if (TextUtils.isEmpty(messages))
            return null;
        // show SnackBar
        final Snackbar snackbar = Snackbar.make(view, messages, Snackbar.LENGTH_SHORT);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        snackbar.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        }

        return snackbar;
    }

    /**
     * reduce code
     *
     * @param view
     * @param messageID
     */
    public static Snackbar showMessageNotify(View view, int messageID) {
        return showMessageNotify(view, view.getContext().getString(messageID));
    }

    /**
     * close the snackbar after sometime
     *
     * @param snackbar  view
     * @param timeClose time to close
     */
    public static void closeSnackBarWithTime(final Snackbar snackbar, long timeClose) {
        // Only onFinish matters, so the snackbar is dismissed after timeClose ms. The timer must
        // be started on a thread with a Looper.
        new CountDownTimer(timeClose, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                snackbar.dismiss();
            }
        }.start();
    }
}
