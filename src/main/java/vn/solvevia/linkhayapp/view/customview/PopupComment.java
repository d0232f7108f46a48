/*
 * Runs a comment page in a WebView inside a bottom sheet on the main activity, and keeps the sheet
 * either expanded or hidden at rest. loadWebviewComment expands the sheet, attaches the JSBridge
 * object and loads the page. Hiding the sheet, whether by back press, an on-site link or a
 * closePopup message, blanks the WebView and detaches the bridge. Links tapped in the page go
 * either to the activity's own screens or load in place, and the page's sendLink message opens a
 * share dialog for the link stored in rootLink.
 */
package vn.solvevia.linkhayapp.view.customview;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonParseException;

import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.ultility.GsonUtil;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.customview.popupshare.DialogActionSend;
import vn.solvevia.linkhayapp.view.customview.webview.LinkhayWebview;
import vn.solvevia.linkhayapp.view.customview.webview.MessagerJsHandle;
import vn.solvevia.linkhayapp.view.customview.webview.ObservableScrollViewCallbacks;
import vn.solvevia.linkhayapp.view.customview.webview.ScrollState;

public class PopupComment {
    public MainActivity mainActivity;
    private String KEY_JS_WEB ="JSBridge";
    private ConstraintLayout rootView;
    private LinkhayWebview webviewPopupComment;
    private BottomSheetBehavior sheetBehaviorComment;
    private ProgressBar progressPopupComment;
    /**
     * Last vertical scroll offset of the comment page; the scroll callback writes it and the drag
     * handling reads it.
     */
    private int mCurrentWebViewComment=0;
    /**
     * Base link for sharing. It stays empty until loadWebviewComment is called, and while it is
     * empty, sendLink does nothing.
     */
    private String rootLink="";

    public PopupComment(MainActivity mainActivity, ConstraintLayout rootView){
        this.rootView = rootView;
        this.mainActivity = mainActivity;

        progressPopupComment = rootView.findViewById(R.id.progress_popup_comment);
        webviewPopupComment = rootView.findViewById(R.id.wv_popup_comment);
        webviewPopupComment.setWebViewClient(new LHClientPopupComment());
        webviewPopupComment.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                mCurrentWebViewComment= scrollY;
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        webviewPopupComment.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows while loading is under 100 and hides once it reaches 100.
                progressPopupComment.setProgress(newProgress);
                if(newProgress<100){
                    progressPopupComment.setVisibility(View.VISIBLE);
                }
                else{
                    progressPopupComment.setVisibility(View.GONE);
                }

            }
        });

        // The sheet starts hidden, so nothing shows until a page is loaded.
        sheetBehaviorComment = BottomSheetBehavior.from(rootView);
        sheetBehaviorComment.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehaviorComment.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {

                switch (newState) {
                    // A collapsed sheet goes straight on to hidden, which leaves expanded and
                    // hidden as the only resting states.
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        sheetBehaviorComment.setState(BottomSheetBehavior.STATE_HIDDEN);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        // Keep the sheet open while the comment page is scrolled down
                        if (mCurrentWebViewComment > 0) {
                            sheetBehaviorComment.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // Each time the sheet opens, the WebView cache is cleared, disk files
                        // included.
                        webviewPopupComment.clearCache(true);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        // Blanking the page keeps old comments from showing on the next open. The
                        // bridge is detached here, so it must be added again before the next load.
                        webviewPopupComment.loadUrl("about:blank");
                        webviewPopupComment.removeJavascriptInterface(KEY_JS_WEB);

                        break;
                }

            }

            @Override
            public void onSlide(View view, float v) {

            }
        });
    }

    /**
     * Call this to open the sheet on a page. The bridge is added before loadUrl because WebView
     * exposes an added object only to pages loaded after the call, and it is added again on each
     * call because hiding removes it.
     */
    public void loadWebviewComment(String url, String baseUrl){
        rootLink= baseUrl;
        sheetBehaviorComment.setState(BottomSheetBehavior.STATE_EXPANDED);
        webviewPopupComment.addJavascriptInterface(new WebViewJavaScriptInterface(mainActivity), KEY_JS_WEB);
        LogUtils.e("--LHClientPopupComment --loadUrl----:" + url );
        webviewPopupComment.loadUrl(url);

    }
    /**
     * Hides the sheet and returns true only when it is expanded, so the caller can skip its own
     * back handling; in any other state it returns false.
     */
    public boolean onBackPress(){
        if (sheetBehaviorComment.getState() == BottomSheetBehavior.STATE_EXPANDED ) {
            sheetBehaviorComment.setState(BottomSheetBehavior.STATE_HIDDEN);

            return true;
        }
        return false;
    }
    public class LHClientPopupComment extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.e("--LHClientPopupComment --shouldOverrideUrlLoading----:" + url );

            if(url.contains("https://touch.linkhay.com")) {
                if (url.contains("target=popup")) {
                    mainActivity.showBottomSheet(true, url, "");
                }else {
                    mainActivity.showDetailFragment(url);
                }

                sheetBehaviorComment.setState(BottomSheetBehavior.STATE_HIDDEN);

                return true;
            }else {
                if (url.contains("target=popup")) {
                    mainActivity.showBottomSheet(true, url, "");
                    return true;
                }else {
                    return false;
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.e("--LHClientPopupComment ---onPageFinished---:" + url );
        }
    }

    private class WebViewJavaScriptInterface {

        private Context context;
        public WebViewJavaScriptInterface(Context context){
            this.context=context;
        }
        /**
         * WebView calls this on a background thread. The message is JSON; null, empty or unreadable
         * messages and unknown actions are ignored.
         */
        @JavascriptInterface
        public void showMessageInNative(String message) {
            if(message != null && message.length()>0 ){
                MessagerJsHandle data;
                try {
                    data = GsonUtil.asT(MessagerJsHandle.class, message);
                } catch (JsonParseException e) {
                    return;
                }
                if (data == null || data.action == null) return;
                if(data.action.equals("closePopup")){
                    // The sheet and, through its callback, the web view change on the main thread.
                    mainActivity.runOnUiThread(() -> sheetBehaviorComment.setState(BottomSheetBehavior.STATE_HIDDEN));
                }else if(data.action.equals("sendLink")){
                    // The user counts as logged in when the activity returns a non-empty token,
                    // and the dialog gets this flag together with rootLink.
                    boolean isLogged = (mainActivity.getLinkhayToken() != null && mainActivity.getLinkhayToken().length() > 0);
                    if (!rootLink.isEmpty()) {
                        DialogActionSend.newInstance(rootLink,isLogged).checkShow(mainActivity.getSupportFragmentManager());
                    }
                }
            }

        }
    }
}
