/*
 * Clears a LinkhayWebview's back-forward history once a load finishes while its flag is set, then
 * resets the flag so later pages keep their history. Both error callbacks pass the code,
 * description and URL to checkError, which only logs them.
 */
package vn.solvevia.linkhayapp.view.customview.webview;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vn.solvevia.linkhayapp.ultility.LogUtils;

public class LinkHayWebViewClient extends WebViewClient {

    private final String TAG = LinkHayWebViewClient.class.getSimpleName();

    private final int ERR_TIME_OUT = ERROR_TIMEOUT;
    private final int ERR_CONNECTION_RESET = ERROR_CONNECT;
    private final int ERR_CONNECTION = ERROR_HOST_LOOKUP;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The cast throws ClassCastException if this client is set on any WebView that is not a
        // LinkhayWebview.
        LinkhayWebview linkhayWebview = (LinkhayWebview) view;
        if (linkhayWebview.isFlagClearHistory()) {
            view.clearHistory();
            // Resetting here limits the clear to the single load that was flagged.
            linkhayWebview.setFlagClearHistory(false);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // This overload also fires when a subresource fails, so the logged URL may belong to an
        // image or script rather than the page.
        checkError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    /**
     * Deprecated variant of
     * {@link #onReceivedError(WebView, WebResourceRequest, WebResourceError)}.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Older platforms call this form instead, so both paths log the same three values.
        checkError(view, errorCode, description, failingUrl);
    }

    /**
     * Logs the details of a load error.
     */
    private void checkError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.d("checkError : errorCode - " + errorCode);
        LogUtils.d("checkError : description - " + description);
        LogUtils.d("checkError : url - " + failingUrl);
    }
}
