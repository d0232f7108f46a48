/*
 * Reads three flags once, on the first getInstance call, from the application's manifest meta-data
 * and keeps them in one shared instance. Later calls return that instance whatever context they
 * pass.
 */
package com.solvevia.mdclib.mpmetrics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import javax.net.ssl.SSLSocketFactory;

/**
 * The SDK's settings, read from the app's manifest meta-data: com.solvevia.mdclib.DisableDecideChecker,
 * com.solvevia.mdclib.OptOutTrackingDefault and com.solvevia.mdclib.TestMode (all false when absent).
 */
public class MdcConfig {
    private static MdcConfig instance;
    private final boolean decideCheckerDisabled;
    private final boolean optOutTrackingDefault;
    private final boolean testMode;

    private MdcConfig(Bundle metaData) {
        // A key that is present but holds no boolean also reads as false, since Bundle.getBoolean
        // falls back to the default.
        decideCheckerDisabled = metaData.getBoolean("com.solvevia.mdclib.DisableDecideChecker", false);
        optOutTrackingDefault = metaData.getBoolean("com.solvevia.mdclib.OptOutTrackingDefault", false);
        testMode = metaData.getBoolean("com.solvevia.mdclib.TestMode", false);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized MdcConfig getInstance(Context context) {
        if (instance == null) {
            Bundle metaData = null;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // no meta-data: the defaults
            }
            // A package without meta-data tags gives a null bundle; the empty one keeps the
            // constructor's getBoolean calls valid and every flag false.
            instance = new MdcConfig(metaData == null ? new Bundle() : metaData);
        }
        return instance;
    }

    public boolean isDecideCheckerDisabled() {
        return decideCheckerDisabled;
    }

    public boolean getOptOutTrackingDefault() {
        return optOutTrackingDefault;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /** The platform's default. */
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }
}
