/*
 * Counts the app's started activities through the lifecycle callbacks it is registered for, and
 * asks MDCApi to flush when the count drops back to zero.
 */
package com.solvevia.mdclib.mpmetrics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: when the last one stops, the events still queued are sent.
 */
public class BaseMetricsManager implements Application.ActivityLifecycleCallbacks {
    protected final MDCApi mdcApi;
    protected final MdcConfig config;
    /**
     * Started minus stopped activities; zero means that none of the app's activities is visible.
     */
    private int started;

    public BaseMetricsManager(MDCApi mdcApi, MdcConfig config) {
        this.mdcApi = mdcApi;
        this.config = config;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement tests the count after this stop, so only the stop that ends the last
        // visible activity flushes. This relies on registration before any activity starts;
        // otherwise the count can fall below zero and never reach zero again.
        if (--started == 0) mdcApi.flush();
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
