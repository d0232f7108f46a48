/*
 * Builds the background a survey shows on and hands it to the listener on the parent's UI thread.
 */
package com.solvevia.mdclib.mpmetrics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.solvevia.mdclib.util.ScreenColorUtils;

/**
 * Prepares a survey's screen: the parent's screen, darkened, as its background.
 */
class SurveyDisplay {

    interface Listener {
        void onImageReady(Bitmap image, int buttonPos);
    }

    static void show(final Activity parent, final Listener listener) {
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One pixel filled with the parent's dark screen colour forms the whole image; the
                // button position passed on is always 0.
                Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                new Canvas(image).drawColor(ScreenColorUtils.getScreenDarkColor(parent));
                listener.onImageReady(image, 0);
            }
        });
    }
}
