/*
 * Opens named private preference files on one background thread and returns a Future that callers
 * block on until the file is ready.
 */
package com.solvevia.mdclib.mpmetrics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads preference files off the main thread, telling a listener once each is loaded.
 */
class PrefsLoader {
    /**
     * One thread, so loads run one after another in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    interface Listener {
        void onPrefsLoaded(SharedPreferences prefs);
    }

    public Future<SharedPreferences> loadPreferences(final Context context, final String name, final Listener listener) {
        return executor.submit(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                // The listener runs on the loader thread before the Future completes; null means
                // no one is told.
                if (listener != null) listener.onPrefsLoaded(prefs);
                return prefs;
            }
        });
    }
}
