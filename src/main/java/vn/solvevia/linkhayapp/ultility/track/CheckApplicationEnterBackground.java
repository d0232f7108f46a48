/*
 * Counts started activities: it fires foreground when the count leaves zero and background when it
 * returns to zero. It works only after init has registered the instance with the application.
 */
package vn.solvevia.linkhayapp.ultility.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app comes to the foreground (the first activity started) and goes
 * to the background (the last one stopped).
 */
public class CheckApplicationEnterBackground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Number of activities between onStart and onStop.
     */
    private int started;

    public static CheckApplicationEnterBackground init(Application application) {
        CheckApplicationEnterBackground instance = new CheckApplicationEnterBackground();
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public void addListener(Listener listener) {
        // Listeners are called in the order they were added, and a listener added twice is called
        // twice.
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the step from 0 to 1 fires foreground.
        if (started++ == 0) {
            for (Listener listener : listeners) listener.onBecameForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count goes 1, 2, 1 and no background event fires.
        if (--started == 0) {
            for (Listener listener : listeners) listener.onBecameBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
