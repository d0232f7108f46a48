package com.solvevia.vietidsdk;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * What the sign-in page may ask of the screen (as window.KingBridgeHandler): close it (the user
 * cancelled), or keep the back key on the page.
 */
class JsBridge {
    private final WebView webView;
    private final VietIdAuthenActivity activity;

    JsBridge(WebView webView, VietIdAuthenActivity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(() -> {
            activity.finish();
            OnVietIdLoginCallback callback = VietIdController.shared().getConfig().getOnVietIdLoginCallback();
            if (callback != null) callback.onCancel();
        });
    }

    @JavascriptInterface
    public void blockBack() {
        activity.runOnUiThread(activity::blockGoBack);
    }
}
