/*
 * Displays an HTML in-app message in a WebView: the notification parcelled under "NOTIFICATION" is
 * wrapped in an InAppNotification and its web link is loaded with JavaScript enabled. A JsBridge
 * is exposed to page scripts as "JSBridgePlugin", and each navigation is passed to
 * JsBridge.openElsewhere along with the first loaded URL. The button and the back key both close
 * the activity.
 */
package com.solvevia.mdclib.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.solvevia.mdclib.htmlMessage.JsBridge;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.mpmetrics.entities.InAppNotification;
import com.solvevia.mdcsdk.R;

import org.json.JSONException;

public class HTMLActivity extends Activity {
    private WebView webView;
    private String messageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) showHtmlMessage(intent);
        else finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showHtmlMessage(Intent intent) {
        setContentView(R.layout.activity_jswebview);

        BaseMessage baseMessage = intent.getParcelableExtra("NOTIFICATION");
        final InAppNotification notification = new InAppNotification(baseMessage);
        Button button = findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading url itself; false lets it load in
                // place.
                return JsBridge.openElsewhere(HTMLActivity.this, messageUrl, url);
            }

        });
        webView.addJavascriptInterface(new JsBridge(this, webView), "JSBridgePlugin");
        try {
            // A JSONException while getting or loading the link prints the trace and closes the
            // screen.
            loadUrl(notification.getWebLink());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }

    }

    private void loadUrl(String url) throws JSONException {
        // Stored before loading starts so shouldOverrideUrlLoading already sees this page's URL.
        messageUrl = url;

        webView.loadUrl(url);

    }
}
