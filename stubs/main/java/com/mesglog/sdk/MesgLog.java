package com.mesglog.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vn.solvevia.base.utils.helpers.HostOverride;

/**
 * Stand-in for the MesgLog SDK (an outside SDK that no registry serves): sendLogInstall posts the
 * install record (package, version, device id and model, referrer) to the install-log server, on a
 * thread of its own, through the app's host setting.
 */
public class MesgLog {
    public static final String INSTALL_URL = "https://log.mesglog.example/install";

    public static void sendLogInstall(Context context, String referrer) {
        new Thread(() -> {
            try {
                JSONObject record = new JSONObject()
                        .put("package", context.getPackageName())
                        .put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName)
                        .put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .put("device_model", Build.MODEL)
                        .put("referrer", referrer);
                HttpURLConnection connection = (HttpURLConnection) new URL(HostOverride.rewrite(INSTALL_URL)).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(record.toString().getBytes("UTF-8"));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
