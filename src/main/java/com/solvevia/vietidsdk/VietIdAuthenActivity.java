/*
 * Runs the login web flow inside a WebView. onCreate builds url from the launch extras and
 * setupWebView loads it, after which the WebViewClient callbacks drive everything else. When a
 * page starts at the configured redirect URI, its code and state are exchanged on a background
 * thread by fetchAccessToken, which stores the token, reports to loginCallback and, when a
 * callback is set, posts a signed device record through saveLoginSession. After each page
 * finishes, handleShareAccountResult may read user rows from another app's content provider and
 * pass them as JSON to the page's script. If read access is missing, startShareAccountActivity
 * asks that app for it and onActivityResult retries the read. A local "CLOSE_SDK" broadcast,
 * registered in onCreate and removed in onDestroy, can close the screen from elsewhere.
 */
package com.solvevia.vietidsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvevia.vietidsdk.entities.AccessToken;
import com.solvevia.vietidsdk.entities.ActionType;
import com.solvevia.vietidsdk.entities.UserSync;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class VietIdAuthenActivity extends Activity {
    // region Public Properties
    public OnVietIdLoginCallback loginCallback;
    // endregion

    // region Private Properties
    private static final String logTag = VietIdAuthenActivity.class.getName();
    /**
     * Static, so every instance of the activity shares it. showProgress replaces it with a new
     * dialog and dismissProgress sets it back to null.
     */
    private static ProgressDialog progressDialog;
    private WebView fallbackWebView;
    private WebView nativeWebView;
    private RelativeLayout fallbackLayout;
    private RelativeLayout nativeLayout;
    private ImageView closeDialogImage;
    private ImageView backImage;
    private TextView emptyTextView;
    /**
     * Defaults to WEB_DIALOG when neither the launch extra nor the saved state names a value. It
     * is saved again in onSaveInstanceState.
     */
    private ActionType actionType;
    /**
     * Start address built in onCreate from the URI extra plus appended query parts. It is restored
     * from the saved bundle on recreation, and onBackPressed checks it for the chooseAccountKenh14
     * marker.
     */
    private String url = "";
    /**
     * Production value until onCreate picks the debug or production address from the controller
     * config. A page starting at this address ends the flow with a failure.
     */
    private String invalidAppUrl = "https://oauth.vietid.net/notice/invalidApp";
    private boolean backButtonEnabled = false;
    /**
     * Appended to the start URL as the appleID query value, so it must be set before url is built
     * in onCreate.
     */
    private boolean loginApple = false;
    /**
     * Set by onBackPressed and cleared by handleShareAccountResult. Together with isUpdateLinkhay
     * it makes the next onPageFinished re-read the shared accounts exactly once.
     */
    private boolean chooseAccountPending = false;
    /**
     * onPageFinished calls addKeyboardListener after every page; this flag keeps the global layout
     * listener from being attached more than once.
     */
    private boolean keyboardListenerAdded = false;
    LocalBroadcastManager localBroadcastManager;
    private Boolean isUpdateLinkhay = false;
    /**
     * Package of the app whose content provider and grant activity are used for account sharing.
     * When it is empty, handleShareAccountResult reports "Package share is null".
     */
    private String sharePackage = "";
    /**
     * Last finished page URL, written in onPageFinished. onBackPressed branches on it rather than
     * on the start url.
     */
    private String currentUrl = "";
    /**
     * Set only by blockGoBack and reset by onPageStarted, so a block lasts only until the next
     * page starts loading.
     */
    private boolean goBackBlocked = false; // khoi tao trang thai back gia la ko cho back loi trang
    // endregion

    // region Private Methods
    @Override
    public void onBackPressed() {
        // On any page whose URL lacks apple.com, the press is handed to the page's getBackPhysic
        // script and nothing native happens here. Only apple.com pages use WebView history, the
        // disable-exit setting or finish.
        if (!currentUrl.contains("apple.com")) {
            nativeWebView.loadUrl("javascript:getBackPhysic('sampleuser');");
        } else {
            if (nativeWebView.canGoBack() && !goBackBlocked) { // khi token het han nhung navigate history van lui dc ve trang cu
                nativeWebView.goBack();
                // When the start url carries the account-choice marker, going back sets the
                // pending flag so the next finished page triggers handleShareAccountResult again.
                if (url.contains("&chooseAccountKenh14=true")) {
                    chooseAccountPending = true;
                }
            } else if (VietIdController.shared() != null && VietIdController.shared().isDisableExitLogin()) {
                // With exit disabled in the controller, the press is ignored and the activity
                // stays open.
                return;
            } else {
                // Otherwise, with no history to go back to, the screen closes and the host is told
                // the login was cancelled.
                finish();

                if (this.loginCallback != null) {
                    this.loginCallback.onCancel();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viet_id_authen);
        // The receiver is registered before anything else can fail, and it is paired with the
        // unregister call in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_SDK");
        localBroadcastManager.registerReceiver(closeSdkReceiver, filter);

        // Extras are read only on a fresh launch. A recreated activity takes just actionType and
        // url from the bundle, so the other flags keep their field defaults.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            actionType = ActionType.WEB_DIALOG;
            if (intent.hasExtra("ACTION_TYPE")) {
                // valueOf throws IllegalArgumentException for a name that is not an ActionType
                // constant.
                actionType = ActionType.valueOf(intent.getStringExtra("ACTION_TYPE"));
            }
            if (intent.hasExtra("BACK_BUTTON")) {
                backButtonEnabled = intent.getBooleanExtra("BACK_BUTTON", false);
            }
            if (intent.hasExtra("LOGIN_APPLE")) {
                loginApple = intent.getBooleanExtra("LOGIN_APPLE", false);
            }
            if (intent.hasExtra("PACKAGE_SHARE_ACC")) {
                sharePackage = intent.getStringExtra("PACKAGE_SHARE_ACC");
            }

            if (intent.hasExtra("URI")) {
                url = intent.getStringExtra("URI");
                assert url != null;
                url = url.concat("&appleID=" + loginApple);
            }
            if (intent.hasExtra("IS_UPDATE_LINKHAY")) {
                isUpdateLinkhay = intent.getBooleanExtra("IS_UPDATE_LINKHAY", false);
                // The marker is appended whenever the extra is present, even if its value is
                // false. onBackPressed looks for this exact text in url.
                url = url.concat("&chooseAccountKenh14=true");
            }

        } else {
            // Falls back to WEB_DIALOG when the bundle has no saved name.
            actionType = ActionType.valueOf(savedInstanceState.getString("ACTION_TYPE", ActionType.WEB_DIALOG.name()));
            url = savedInstanceState.getString("URI");
        }


        progressDialog = new ProgressDialog(this);

        fallbackLayout = findViewById(R.id.layout_fallback);
        nativeLayout = findViewById(R.id.layout_native);

        closeDialogImage = findViewById(R.id.imageview_close_dialog);
        backImage = findViewById(R.id.imageview_back);
        emptyTextView = findViewById(R.id.textview_empty);

        fallbackWebView = findViewById(R.id.webview_login_fallback);
        nativeWebView = findViewById(R.id.webview_login_native);
        // Without a shared controller, the production invalidAppUrl stays in place and
        // loginCallback keeps whatever value the public field already holds.
        if (VietIdController.shared() != null) {
            VietIdController.BuilderConfig configBuilder = VietIdController.shared().getConfig();
            invalidAppUrl = configBuilder.isDebug() ? "https://oauth.vietidv2.net/notice/invalidApp" : "https://oauth.vietid.net/notice/invalidApp";
            loginCallback = configBuilder.getOnVietIdLoginCallback();
        }
        // setupViews ends by loading url, so the views, url and callback must all be assigned
        // before this call.
        setupViews();
    }

    /**
     * Returns the platform ANDROID_ID, or "" if the lookup throws. saveLoginSession uses the
     * result both as the device id and inside the signed string.
     */
    private String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            return "";
        }
    }

    private void fetchAccessToken(String code, String redirectUri, String state) {
        // Runs off the main thread because getToken is a blocking native call. Its string result
        // is parsed with AccessToken.convertToObj.
        Thread tokenThread = new Thread(new Runnable() {
            @Override
            public void run() {

                VietIdController.BuilderConfig configBuilder = VietIdController.shared().getConfig();
                String tokenString = VietIdAuthentication.getToken(configBuilder.getClientId(), configBuilder.getClientSecret(), redirectUri, code, configBuilder.isDebug());
                final AccessToken token = AccessToken.convertToObj(tokenString);

                // A missing token or an empty access-token value counts as failure. The activity
                // closes and onFailed gets code 404 with the invalid-token message.
                if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            if (loginCallback != null) {
                                VietIdException exception = new VietIdException(404, getString(R.string.str_token_invalid));
                                loginCallback.onFailed(exception);
                            }
                        }
                    });
                    return;
                }
                // The token is stored through the config's context before success is reported;
                // saveLoginSession later reads it back with AccessToken.getCurrentAccessToken.
                AccessToken.setAccessToken(configBuilder.getContext(), token);
                // finish and the host callbacks must run on the UI thread, so results are posted
                // back from the worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        if (loginCallback != null) {
                            loginCallback.onSuccess(token);
                            // The logged-in state and the device-session post both happen only
                            // when a callback is set, and only after onSuccess returns.
                            VietIdController.shared().setStateLogin(true);
                            saveLoginSession();
                        }
                    }
                });
            }
        });
        tokenThread.start();
    }

    private boolean isPackageInstalled(String packagename) {
        try {
            // Flags 0 only checks presence; NameNotFoundException is the signal that the package
            // is absent.
            getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Runs after every finished page but does work only when a flag is set. Both flags are cleared
     * first, so one request causes one read even if later pages finish.
     */
    private void handleShareAccountResult() {
        if (isUpdateLinkhay || chooseAccountPending) {
            chooseAccountPending = false; //clear cờ
            isUpdateLinkhay = false; //clear cờ
            if (!TextUtils.isEmpty(sharePackage)) {

                if (isPackageInstalled(sharePackage)) {
                    try {
                        // Reading another app's provider can throw SecurityException when no read
                        // grant exists. That path asks the other app for access instead, and the
                        // read is retried in onActivityResult.
                        String data = loadUserSyncJson();
                        deliverShareAccountData(data);
                        VietIdController.shared().getConfig().getOnShareAccCallback().onSuccess(data);
                    } catch (SecurityException securityException) {
                        // Không được cấp quyền đọc KingId
                        startShareAccountActivity();
                    } catch (Exception e) {
                        // Lỗi gì ko biết khi đọc ContentProvider
                        VietIdException kingIdException = new VietIdException(404, "Error unknown : " + e.toString());
                        if (VietIdController.shared().getConfig().getOnShareAccCallback() != null) {
                            VietIdController.shared().getConfig().getOnShareAccCallback().onFail(kingIdException);
                        }
                    }
                } else {
                    VietIdException kingIdException = new VietIdException(404, "Package share not installed yet");
                    if (VietIdController.shared().getConfig().getOnShareAccCallback() != null) {
                        VietIdController.shared().getConfig().getOnShareAccCallback().onFail(kingIdException);
                    }
                    // The page is still given an empty list, so its script gets an answer even
                    // when the package is missing.
                    nativeWebView.loadUrl("javascript:getDataLotusNative('" + "[]" + "');");
                }
            } else {
                VietIdException kingIdException = new VietIdException(404, "Package share is null");
                if (VietIdController.shared().getConfig().getOnShareAccCallback() != null) {
                    VietIdController.shared().getConfig().getOnShareAccCallback().onFail(kingIdException);
                }
            }
        }
    }

    private void deliverShareAccountData(String data) {
        String argument = new Gson().toJson(" " + data).replace("%", "\\u0025");
        nativeWebView.loadUrl("javascript:getDataLotusNative(" + argument + ");");
    }

    private void dismissProgress() {
        // Any failure is swallowed, including a null dialog or a window that is gone. This makes
        // repeated calls harmless, and the field is nulled so showProgress builds a fresh dialog.
        try {
            progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        progressDialog = null;
    }

    private void showProgress() {
        try {
            // A new dialog is built on every call. Cancelling it with the back key finishes the
            // activity, while touches outside it are ignored.
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.str_please_wait));
            progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    private void setupViews() {

        fallbackLayout.setVisibility(View.GONE);
        nativeLayout.setVisibility(View.VISIBLE);

        // The on-screen back image runs the same logic as the hardware back key.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setupWebView();
    }

    private void setupWebView() {
        emptyTextView.setVisibility(View.GONE);
        nativeWebView.setVisibility(View.VISIBLE);
        // History and cache are cleared, and no-cache mode is set above API 18, so each login
        // loads fresh from the network rather than from earlier sessions.
        nativeWebView.clearHistory();
        nativeWebView.clearCache(true);
        if (Build.VERSION_CODES.JELLY_BEAN_MR2 < Build.VERSION.SDK_INT) {
            nativeWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        nativeWebView.getSettings().setAppCacheEnabled(false);
        nativeWebView.getSettings().setDomStorageEnabled(true);
        nativeWebView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript must stay on, because native code talks to the page by loading javascript:
        // URLs (getBackPhysic, getDataLotusNative, onResizeScrollKeyBoardFromNative).
        nativeWebView.getSettings().setJavaScriptEnabled(true);
        nativeWebView.getSettings().setLoadWithOverviewMode(true);
        nativeWebView.getSettings().setUseWideViewPort(true);

        // JS bridge used for account sharing
        nativeWebView.addJavascriptInterface(new JsBridge(nativeWebView, this), "KingBridgeHandler");

        String userAgent = nativeWebView.getSettings().getUserAgentString();
        // The default agent string is kept and a fixed SDK tag is appended after it.
        String newUserAgent = userAgent + " KingIDSDk-Android/1.3.1.2-linkhay";
        nativeWebView.getSettings().setUserAgentString(newUserAgent);
        nativeWebView.setWebViewClient(new WebViewClient() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                updateCloseButton(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateCloseButton(view);
                // currentUrl is recorded before the share-account check and the input-mode choice.
                // The listener is attached once, apple.com pages resize for the keyboard while
                // others pan, and the spinner shown at page start is dismissed last.
                currentUrl = view.getUrl();
                addKeyboardListener();
                handleShareAccountResult();
                if(view.getUrl().contains("apple.com")){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                // Bat cookies
                flushCookies();
                dismissProgress();
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                goBackBlocked = false; // khi trang bat dau tai thi reset lai neu co setGoBack(true) o trang apple khi tra ve thi ko bi bi loi ve trang trang chu
                emptyTextView.setVisibility(View.GONE);
                // The spinner from the previous page is cleared before the checks below.
                // showProgress at the end of this method puts up a new one.
                dismissProgress();

                // An exact match, ignoring case, on the invalid-app notice closes the screen and
                // reports code 100.
                if (url.equalsIgnoreCase(invalidAppUrl)) {
                    finish();
                    if (loginCallback != null) {
                        VietIdException kingIdException = new VietIdException(100, getString(R.string.str_invalid_application));
                        loginCallback.onFailed(kingIdException);
                    }
                    return;
                }

                String redirectUri = VietIdController.shared().getConfig().getRedirectUri();
                if (url.startsWith(redirectUri.toLowerCase())) {
                    // The WebView is hidden so the redirect page is not shown while the token is
                    // fetched or the failure is reported.
                    nativeWebView.setVisibility(View.INVISIBLE);
                    try {
                        // Any parse failure, including MalformedURLException from java.net.URL for
                        // a scheme it does not know, ends in the catch below with code 401.
                        Map<String, String> params = SdkUtils.parseQuery(new URL(url));
                        if (params.containsKey("code")) {
                            final String code = params.get("code");
                            final String state = params.get("state");

                            // Both code and state must be non-empty. Otherwise the flow ends with
                            // code 505 and no token request is made.
                            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(state)) {
                                dismissProgress();
                                finish();
                                if (loginCallback != null) {
                                    finish();
                                    VietIdException kingIdException = new VietIdException(505, getString(R.string.str_getauthen_code));
                                    loginCallback.onFailed(kingIdException);
                                }
                                return;
                            }
                            fetchAccessToken(code, redirectUri, state);
                        } else {
                            // A redirect with no code parameter ends the flow with code 401.
                            finish();
                            if (loginCallback != null) {
                                VietIdException kingIdException = new VietIdException(401, getString(R.string.str_getauthen_code));
                                loginCallback.onFailed(kingIdException);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finish();
                        if (loginCallback != null) {
                            VietIdException kingIdException = new VietIdException(401, getString(R.string.str_getauthen_code));
                            loginCallback.onFailed(kingIdException);
                        }
                    }
                }
                // On the redirect path with a code, this spinner stays up while fetchAccessToken
                // runs, until finish closes the screen.
                showProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                updateCloseButton(view);
                dismissProgress();
                nativeWebView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
                emptyTextView.setText(description);
                finish();
                if (loginCallback != null) {
                    VietIdException kingIdException = new VietIdException(errorCode, description);
                    loginCallback.onFailed(kingIdException);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Only main-frame failures on pages outside apple.com end the flow. Subresource
                // errors, and errors on apple.com pages, are ignored.
                if(request.isForMainFrame() && !view.getUrl().contains("apple.com")){
                    updateCloseButton(view);
                    dismissProgress();
                    nativeWebView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.GONE);
                    String message = getString(R.string.unknown_error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    // Code 300 and the generic text are used below API 23, where WebResourceError
                    // offers no code or description.
                    int errorCode = 300;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        emptyTextView.setText(error.getDescription());
                        message = String.valueOf(error.getDescription());
                        errorCode = error.getErrorCode();
                    } else {
                        emptyTextView.setText(getString(R.string.unknown_error));
                    }
                    if (loginCallback != null) {
                        VietIdException kingIdException = new VietIdException(error != null ? errorCode : 300, message);
                        loginCallback.onFailed(kingIdException);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request)
            {
                // The input mode is chosen from the page being left (view.getUrl), not the
                // request's target. Returning super lets the WebView load the request itself.
                if(view.getUrl().contains("apple.com")){
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        nativeWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The start url is loaded last, after the client is installed, so the first page's
        // callbacks are handled.
        nativeWebView.loadUrl(url);
    }

    /**
     * Triggers the saving of all web objects including cookies
     */
    private void flushCookies() {
        // API 21 and newer flush through CookieManager; older platforms use CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }


    private void addKeyboardListener() {
        // Attached at most once per activity, and it fires on every layout pass from then on.
        if (nativeWebView != null && !keyboardListenerAdded) {
            keyboardListenerAdded = true;
            try {
                nativeWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        nativeWebView.getWindowVisibleDisplayFrame(r);
                        int screenHeight = nativeWebView.getRootView().getHeight();

                        // r.bottom is the position above soft keypad or device button.
                        // if keypad is shown, the r.bottom is smaller than that before.
                        int keypadHeight = screenHeight - r.bottom;



                        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                            // Example: root height 2000 and r.bottom 1200 give a keypad of 800,
                            // which is above 300 (0.15 × 2000). The ratio is then 0.4 and '0.4' is
                            // sent. With r.bottom 1900 the keypad is 100, so '0' is sent instead.
                            float ratio = (float) keypadHeight / screenHeight;
                            // keyboard is opened
                            if (nativeWebView.getUrl() != null && !nativeWebView.getUrl().contains("apple.com")) {
                                // Nothing is sent on apple.com pages or while the WebView has no
                                // URL.
                                nativeWebView.loadUrl("javascript:onResizeScrollKeyBoardFromNative('" + ratio + "')");
                            }
                        } else {
                            // keyboard is closed
                            if (nativeWebView.getUrl() != null && !nativeWebView.getUrl().contains("apple.com")) {
                                nativeWebView.loadUrl("javascript:onResizeScrollKeyBoardFromNative('0')");
                            }

                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens a named activity in sharePackage with the provider URI and a read-grant flag.
     * Alongside them it sends the caller package, the client id, a timestamp and an MD5 over
     * client id, client secret, timestamp and a fixed suffix.
     */
    private void startShareAccountActivity() {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("content://" + sharePackage + ".CookieSyncContentProvider/users"));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setClassName(sharePackage, "com.solvevia.kingidsdk.KingIdGrantPassiveShareAccountActivity");
            intent.putExtra("PACKAGE_SHARE", VietIdController.shared().getConfig().getPakageName());
            intent.putExtra("CLIENT_ID", VietIdController.shared().getConfig().getClientId());
            // The timestamp put into the TIMESTAMP extra is the same one hashed into CHECK_SUM.
            String timestamp = String.valueOf(System.currentTimeMillis());
            intent.putExtra("CHECK_SUM", SdkUtils.md5(VietIdController.shared().getConfig().getClientId() + VietIdController.shared().getConfig().getClientSecret() + timestamp + "packagename"));
            intent.putExtra("TIMESTAMP", timestamp);
            intent.putExtra("SECRET_KEY", "");
            // Request code 200 is the only one onActivityResult treats as a share-account result.
            startActivityForResult(intent, 200);
        } catch (Exception e) {
            VietIdException kingIdException = new VietIdException(404, "Error unknown startGrandActivity : " + e.toString());
            VietIdController.shared().getConfig().getOnShareAccCallback().onFail(kingIdException);
            // If the launch fails (for example, no such activity), the host gets onFail and the
            // page still gets an empty list.
            nativeWebView.loadUrl("javascript:getDataLotusNative('" + "[]" + "');");
        }
    }

    private void saveLoginSession(){
        // kiem tra tinh trang mang
        if(!SdkUtils.isNetworkAvailable(this)){
            if(loginCallback != null){
                VietIdException kingIdException = new VietIdException(503, getString(R.string.str_network_unavaiable));
                loginCallback.onFailed(kingIdException);
            }

            return;
        }
        // lay token hien tai
        AccessToken token = AccessToken.getCurrentAccessToken(this);
        // lay config cua client
        VietIdController.BuilderConfig configBuilder = VietIdController.shared().getConfig();
        // lay androidID
        String deviceId = getAndroidId(this);
        // Expects a stored token, which fetchAccessToken saves just before calling this.
        String accessToken = token.getAccessToken();
        //client id
        String clientId = configBuilder.getClientId();
        //app name
        String appName = "VietID";
        //timeStamp
        String timeStamp = String.valueOf(System.currentTimeMillis());
        //sdk version
        String sdkVersion = "1.3.1.2-linkhay";
        //app version
        String versionApp = VietIdController.shared().getVersionApp();
        //signature
        String signatureReal = "CheckSession" + deviceId + accessToken + clientId + appName + timeStamp + sdkVersion + versionApp + "EndCheckToken";
        // The signed text is the fields in a fixed order between fixed start and end markers. For
        // example, device "d", token "t", client "c", time "1" and app version "v" give
        // "CheckSessiondtcVietID1" + sdkVersion + "vEndCheckToken".
        String signature = SignatureUtils.generateSignature(signatureReal);
        // Arguments are positional, so their order must match the native declaration's order. The
        // returned string is not used.
        VietIdAuthentication.saveDeviceLogin(deviceId, accessToken, clientId, appName, timeStamp, sdkVersion, versionApp, signature);
    }

    /**
     * Rows come newest first (id DESC) and are mapped by column name into UserSync objects, then
     * serialized as a JSON array. A null cursor or no rows gives "[]".
     */
    private String loadUserSyncJson() {
        ArrayList<UserSync> userSyncArrayList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(Uri.parse("content://" + sharePackage + ".CookieSyncContentProvider/users"), null, null, null, "id DESC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UserSync userSync = new UserSync();
                    userSync.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    userSync.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                    userSync.setName(cursor.getString(cursor.getColumnIndex("name")));
                    userSync.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    userSync.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                    userSync.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    userSync.setCreateAt(cursor.getString(cursor.getColumnIndex("create_at")));
                    userSync.setUpdateAt(cursor.getString(cursor.getColumnIndex("update_at")));
                    userSyncArrayList.add(userSync);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is rethrown after logging, so callers see SecurityException and can
            // ask for a grant. The finally block still closes the cursor.
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<UserSync>>() {
        }.getType();
        return gson.toJson(userSyncArrayList, type);
    }

    /**
     * Closes the screen without calling any loginCallback method.
     */
    BroadcastReceiver closeSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CLOSE_SDK")) {
                Log.d("=== ", "Finish SDK");
                finish();
            }
        }
    };

    /**
     * Stops onBackPressed from using WebView history until the next page starts, when
     * onPageStarted clears the flag.
     */
    public void blockGoBack() {
        goBackBlocked = true;
    }

    // back button update
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void updateCloseButton(WebView mWebView) {
        // The back image is always enabled. INVISIBLE, unlike GONE, keeps its layout space when
        // exit is disabled.
        backImage.setEnabled(true);
        // hide the back button when exiting the login is disabled
        boolean blockExitButton = VietIdController.shared().isDisableExitLogin();
        backImage.setVisibility(blockExitButton ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other request code is also reported to the share callback as a failure.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK && intent != null) {
                try {
                    // A successful result is taken to mean read access was granted, so the
                    // provider is read again and the data goes to both the page and the host.
                    String data = loadUserSyncJson();
                    deliverShareAccountData(data);
                    VietIdController.shared().getConfig().getOnShareAccCallback().onSuccess(data);
                } catch (Exception e) {
                    VietIdException kingIdException = new VietIdException(404, " onActivityResult Exception :  " + e.toString());
                    VietIdController.shared().getConfig().getOnShareAccCallback().onFail(kingIdException);
                }
            } else {
                VietIdException kingIdException = new VietIdException(404, " onActivityResult (resultCode == RESULT_OK && data != null) false ");
                VietIdController.shared().getConfig().getOnShareAccCallback().onFail(kingIdException);
            }
        } else {
            VietIdException kingIdException = new VietIdException(404, " onActivityResult (requestCode == 200) false ");
            VietIdController.shared().getConfig().getOnShareAccCallback().onFail(kingIdException);
        }
    }

    // endregion

    // region Life Cycle Methods
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        localBroadcastManager.unregisterReceiver(closeSdkReceiver);
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Only actionType and url are saved; onCreate restores just these two on recreation.
        bundle.putString("ACTION_TYPE", actionType.name());
        bundle.putString("URI", url);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    // endregion
}
