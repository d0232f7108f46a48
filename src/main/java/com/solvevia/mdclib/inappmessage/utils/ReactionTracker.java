/*
 * Keeps one shared map from message id to chosen reaction index, alongside two static helpers: one
 * hides the soft keyboard and one holds the screen height.
 */
package com.solvevia.mdclib.inappmessage.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the reaction chosen for each message, hides the keyboard, and knows the screen height.
 */
public class ReactionTracker {
    /**
     * Read once when the class loads, from the system display metrics, so it is the full display
     * height in pixels and does not change after a later rotation.
     */
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    private static final ReactionTracker instance = new ReactionTracker();
    private final Map<String, Integer> reactions = new HashMap<>();

    public static ReactionTracker getInstance() {
        return instance;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public synchronized void trackReaction(Context context, String messageId, int index) {
        // Synchronized so that calls from several threads don't corrupt the HashMap; a later
        // reaction for the same message replaces the earlier one.
        reactions.put(messageId, index);
    }
}
