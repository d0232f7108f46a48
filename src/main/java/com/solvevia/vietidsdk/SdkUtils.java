/*
 * Small static helpers for the SDK: a network check, the app label, clearing the stored sign-in,
 * splitting a URL query into decoded pairs, and an MD5 hash handed to the shared controller.
 */
package com.solvevia.vietidsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.solvevia.vietidsdk.entities.AccessToken;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import vn.solvevia.base.utils.helpers.ConnectionUtils;

/**
 * The SDK's helpers.
 */
class SdkUtils {

    static boolean isNetworkAvailable(Context context) {
        return ConnectionUtils.checkConnect(context);
    }

    static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A label set as a string resource is resolved through the context; otherwise the plain
        // label is used, through String.valueOf.
        return info.labelRes == 0 ? String.valueOf(info.nonLocalizedLabel) : context.getString(info.labelRes);
    }

    /** Forgets the SDK's stored sign-in. */
    static void clearPreferences(Context context) {
        context.getSharedPreferences(AccessToken.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    static Map<String, String> parseQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        if (url.getQuery() == null) return result;
        // For ?a=1&b&c=x%20y this yields a→1, b→"" and c→"x y"; a repeated key keeps its first
        // position but takes the last value.
        for (String pair : url.getQuery().split("&")) {
            int index = pair.indexOf('=');
            String key = URLDecoder.decode(index < 0 ? pair : pair.substring(0, index), "UTF-8");
            result.put(key, index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
        }
        return result;
    }

    static String md5(String text) {
        return VietIdController.shared().md5(text);
    }
}
