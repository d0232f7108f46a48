/*
 * Checks the app's own package for the INTERNET permission, the push broadcast permission and a
 * declared SurveyActivity. For whichever is missing, it logs a warning through Logger2 and returns
 * false.
 */
package com.solvevia.mdclib.mpmetrics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solvevia.mdclib.surveys.SurveyActivity;
import com.solvevia.mdclib.util.Logger2;

/**
 * Checks the app's manifest for what each part of the SDK needs.
 */
public class ConfigurationChecker {
    public static final String LOGTAG = "MDCApi.ConfigurationChecker";

    /** The SDK needs the INTERNET permission. */
    public static boolean checkBasicConfiguration(Context context) {
        // Asks the package manager about the app's own package name, so the check is whether the
        // manifest requests the permission and it is granted.
        if (context.getPackageManager().checkPermission(android.Manifest.permission.INTERNET, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            Logger2.warn(LOGTAG, "Package does not have permission android.permission.INTERNET - MDC will not work at all!");
            return false;
        }
        return true;
    }

    /** Surveys and take-over messages need SurveyActivity declared. */
    public static boolean checkSurveyActivityAvailable(Context context) {
        Intent intent = new Intent(context, SurveyActivity.class);
        // An explicit intent resolves only to a declared activity, so an empty list means
        // SurveyActivity is absent from the manifest.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            Logger2.warn(LOGTAG, SurveyActivity.class.getName() + " is not registered as an activity in your application");
            return false;
        }
        return true;
    }

    /** Push needs the SDK's broadcast permission (package.permission.SH_DATA) declared and used. */
    public static boolean checkPushConfiguration(Context context) {
        // The permission name is built from the package name, so for package com.example.app the
        // check is for com.example.app.permission.SH_DATA.
        String permission = context.getPackageName() + ".permission.SH_DATA";
        if (context.getPackageManager().checkPermission(permission, context.getPackageName())
                != PackageManager.PERMISSION_GRANTED) {
            Logger2.warn(LOGTAG, "Package does not have permission " + permission + " - push will not work");
            return false;
        }
        return true;
    }
}
