/*
 * Sets up process-wide services when the app starts: shared preferences, a crash handler, install
 * logging, the tracking module, and the MDC analytics and push client. It listens for the app
 * moving between foreground and background and sends pause and resume events. The isAppOpen and
 * isAppClose flags each skip one such event after they are set, such as the pause that follows a
 * crash. It also owns one lazily created Volley request queue and image loader, which other code
 * reaches through the static getInstance.
 */
package vn.solvevia.linkhayapp;

import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.mesglog.sdk.MesgLog;
import com.solvevia.mdclib.mpmetrics.MDCApi;

import mine.tracking.core.util.Logger;

import vcc.tracking.module.adm.Module;
import vn.solvevia.base.utils.helpers.HostOverride;
import vn.solvevia.linkhayapp.checking.CrashApp;
import vn.solvevia.linkhayapp.checking.PauseApp;
import vn.solvevia.linkhayapp.checking.ResumeApp;
import vn.solvevia.linkhayapp.ultility.LinkHayPreference;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.LruBitmapCache;
import vn.solvevia.linkhayapp.ultility.track.CheckApplicationEnterBackground;
import vn.solvevia.linkhayapp.ultility.track.GlobalVars;

public class MainApplication extends MultiDexApplication implements CheckApplicationEnterBackground.Listener {


    public static final String TAG = MainApplication.class
            .getSimpleName();

    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String API_KEY_FCM = "YOUR_FCM_API_KEY";
    public static final String SENDER_ID_FCM = "YOUR_FCM_SENDER_ID";
    public static final String MDC_APP_KEY = "YOUR_MDC_APP_KEY";
    public static final String MDC_TOKEN = "YOUR_MDC_TOKEN";

    private RequestQueue mRequestQueue;

    private ImageLoader mImageLoader;

    /**
     * Set in onCreate, so getInstance returns null before the application object has been created.
     */
    private static MainApplication mInstance;
    public boolean isAppRunBackground;

    /**
     * When true, the next foreground callback skips its resume event and then clears the flag;
     * isAppClose does the same for the next background callback and is set by the crash handler.
     */
    public boolean isAppOpen = false;
    public boolean isAppClose = false;

    private Module module;

    private Thread.UncaughtExceptionHandler defaultUEH;
    public MDCApi mdcApi;

    /**
     * Records the crash with its message text, then hands the exception to the handler that was
     * installed before this one, so the platform's usual crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler unCaughtExceptionHandler =
            new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    // Marks the app as closing so that a following onBecameBackground does not
                    // also send a PauseApp event.
                    isAppClose = true;
                    module.track(new CrashApp(getErrorMessage(ex)));
                    defaultUEH.uncaughtException(thread, ex);

                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        LinkHayPreference.init(getApplicationContext());
        mInstance = this;
        LogUtils.e(getPackageName());
        LogUtils.e("");

        // Captured before the replacement below; read afterwards, it would be this class's own
        // handler, and the delegation at the end of uncaughtException would call itself again.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

        // setup handler for uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(unCaughtExceptionHandler);

        MultiDex.install(this);
        CheckApplicationEnterBackground.init(this).addListener(this);
        MesgLog.sendLogInstall(getApplicationContext(), "");
        module = Module.getInstance(this);
        module.build(result ->{
            LogUtils.e("-------send log success--------" + result);
        });

        setupMDC();
    }

    private void setupMDC() {
        mdcApi =
                MDCApi.getInstance(this, MDC_TOKEN, MDC_APP_KEY);
        // The same distinct id from the SDK identifies both the event stream and the people
        // profile before push handling is set up with the sender id.
        String distinctId = mdcApi.getDistinctId();
        mdcApi.setEnableNotification(true);
        mdcApi.identify(distinctId);
        mdcApi.getPeople().identify(distinctId);
        mdcApi.getPeople().initPushHandling(SENDER_ID_FCM);
    }

    /**
     * called when the app comes to the foreground
     */
    @Override
    public void onBecameForeground() {
        Logger.d("Application:", "onBecameForeground");
        // A set isAppOpen suppresses this one resume event. The event is also skipped while
        // GlobalVars has no user id, though the background flag is still cleared in that case.
        if (!isAppOpen) {
            Logger.d("Application:", "App is RESUME");
            if (GlobalVars.getUserID() != null) {
                module.track(new ResumeApp());
            }
            isAppRunBackground = false;
        }
        isAppOpen = false;
    }

    /**
     * called when the app goes to the background
     */
    @Override
    public void onBecameBackground() {
        Logger.d("Application:", "onBecameBackground");
        // A set isAppClose suppresses this one pause event. With no user id in GlobalVars the
        // event is not sent, but the app is still marked as running in the background.
        if (!isAppClose) {
            Logger.d("Application:", "App is PAUSE");
            if (GlobalVars.getUserID() != null) {
                module.track(new PauseApp());
            }
            isAppRunBackground = true;
        }
        isAppClose = false;
    }

    /**
     * Flattens the exception into one string: its toString, each stack frame wrapped in " -- "
     * separators, then the direct cause and its frames; deeper causes are not walked. For an
     * exception with no cause, the string ends with the Cause heading and nothing after it.
     */
    private String getErrorMessage(Throwable e) {
        StackTraceElement[] stackTrace = e.getStackTrace();
        String msg = "";

        msg += e.toString() + " -- ";
        msg += "--------- Stack trace ---------";
        for (int i = 0; i < stackTrace.length; i++) {
            msg += " -- " +  stackTrace[i].toString() + " -- ";
        }

        msg += "--------- Cause ---------";
        Throwable cause = e.getCause();
        if (cause != null) {
            msg += cause.toString() + " -- ";
            StackTraceElement []stackTraceCause = cause.getStackTrace();
            for (int i = 0; i < stackTraceCause.length; i++) {
                msg += " -- " + stackTraceCause[i].toString() + " -- ";
            }
        }

        return msg;
    }


    public static synchronized MainApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on first use. The HurlStack passes every request URL through
            // HostOverride.rewrite before a connection is opened, and a null result makes Volley
            // fail that request.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(HostOverride::rewrite));
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect, so mRequestQueue is non-null before the loader is built on
        // that field.
        getRequestQueue();
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.mRequestQueue,
                    new LruBitmapCache());
        }
        return this.mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // Requests added here are neither stored in nor answered from Volley's cache.
        req.setShouldCache(false);
        // With a 2500 ms timeout, one retry and a backoff multiplier of 1.0, the retry waits 2500
        // + 2500 × 1.0 = 5000 ms, so a request fails after at most two attempts.
        int socketTimeout = 2500;//2.5 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        req.setRetryPolicy(policy);
        getRequestQueue().add(req);
    }

    /**
     * Unlike the two-argument form, always tags with TAG and keeps the request's own cache and
     * retry settings.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before the queue exists there is nothing to cancel, so this does nothing; cancelAll
        // drops every queued request whose tag equals the given one.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
