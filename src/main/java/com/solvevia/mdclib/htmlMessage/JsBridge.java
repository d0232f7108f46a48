package com.solvevia.mdclib.htmlMessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * What an HTML message's page may ask of the app (as window.JSBridgePlugin): close the message,
 * or open a link outside it.
 */
public class JsBridge {
    private final Activity activity;
    private final WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * For a message page's web view client: a link within the message's own site (that of
     * messageUrl) loads in place, where the bridge serves it; a link elsewhere opens outside the app.
     */
    public static boolean openElsewhere(Activity activity, String messageUrl, String url) {
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(messageUrl).getHost())) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(activity::finish);
    }

    @JavascriptInterface
    public void openUrl(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
