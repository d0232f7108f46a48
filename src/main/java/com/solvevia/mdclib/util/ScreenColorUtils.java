package com.solvevia.mdclib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

/**
 * Methods for retrieving color of screen
 */
public class ScreenColorUtils {
    /**
     * Method to darken a color since MDC requires a dark color and not
     * all screen colors are good candidates
     *
     * @param color The original color
     * @return A darker version of the color suitable for MDC dialogs
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 0.3f;
        return Color.HSVToColor(0xf2, hsv);     // 0xf2 = 0.95 * 255
    }

    /**
     * Returns an appropriately dark color from the Activity screenshot
     *
     * @param activity The current activity
     * @return The appropriately dark color calculated from the screenshot of the Activity
     */
    public static int getScreenDarkColor(final Activity activity) {
        final Bitmap screenShot = captureActivityScreenshot(activity, 1, 1, false);
        return darkenColor(screenShot != null ? screenShot.getPixel(0, 0) : Color.BLACK);
    }

    /**
     * Returns an appropriately dark color from the image
     *
     * @param image The image
     * @return The appropriately dark color calculated from the provided image
     */
    public static int getBitmapDarkColor(final Bitmap image) {
        final Bitmap screenShot = image != null ? Bitmap.createScaledBitmap(image, 1, 1, false) : null;
        return darkenColor(screenShot != null ? screenShot.getPixel(0, 0) : Color.BLACK);
    }

    /**
     * Returns an image that contains a screenshot of the activity.
     *
     * @param activity          The activity of the screenshot
     * @return The screenshot image
     */
    public static Bitmap captureActivityScreenshot(Activity activity, int scaledWidth, int scaledHeight, boolean useScaleFactor) {
        final View v = activity.findViewById(android.R.id.content).getRootView();
        final boolean wasCacheEnabled = v.isDrawingCacheEnabled();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap screenShot = v.getDrawingCache();
        Bitmap scaled = null;
        if (screenShot != null && screenShot.getWidth() > 0 && screenShot.getHeight() > 0) {
            if (useScaleFactor) {
                scaledWidth = screenShot.getWidth() / scaledWidth;
                scaledHeight = screenShot.getHeight() / scaledHeight;
            }

            if (scaledWidth > 0 && scaledHeight > 0) {
                // Scale image to reduce memory usage
                try {
                    scaled = Bitmap.createScaledBitmap(screenShot, scaledWidth, scaledHeight, false);
                } catch (OutOfMemoryError e) {
                    Logger2.warn("MDCApi.ActImgUtils", "Not enough memory to produce scaled image, returning a null screenshot");
                }
            }
        }

        if (!wasCacheEnabled) {
            v.setDrawingCacheEnabled(false);
        }
        return scaled;
    }
}
