/*
 * Opens the HTML message that a DisplayState claim hands over. It loads the notification's web
 * link in a full-screen WebView with JavaScript on. Links to other hosts open outside the app, and
 * the page gets the JsBridge as window.JSBridgePlugin.
 */
package com.solvevia.mdclib.htmlMessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvevia.mdclib.mpmetrics.DisplayState;

/**
 * Shows an HTML in-app message from the overlay: the web link of the notification it claims.
 */
public class WebViewC extends Activity {
    public static final String INTENT_ID_KEY = "com_solvevia_mdclib.WebViewC.INTENT_ID_KEY";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id reads as -1; with no claimed state there is nothing to show, so the
        // activity closes at once.
        DisplayState state = DisplayState.claim(getIntent().getIntExtra(INTENT_ID_KEY, -1));
        if (state == null) {
            finish();
            return;
        }
        // The request must be a ProposalRequest, or the cast throws.
        final String link = ((DisplayState.DisplayProposal.ProposalRequest) state.getRequest()).getNotification().getWebLink();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return JsBridge.openElsewhere(WebViewC.this, link, url);
            }
        });
        // The client and the bridge are set before loadUrl, so the first page already has both.
        webView.addJavascriptInterface(new JsBridge(this, webView), "JSBridgePlugin");
        setContentView(webView);
        webView.loadUrl(link);
    }
}
