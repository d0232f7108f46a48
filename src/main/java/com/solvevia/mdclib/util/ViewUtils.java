package com.solvevia.mdclib.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {
    /** Runs action once view has been laid out: at once when it already is. */
    public static void runAfterLayout(final View view, final Runnable action) {
        if (view.isLaidOut()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
