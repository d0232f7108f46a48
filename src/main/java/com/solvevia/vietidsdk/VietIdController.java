/*
 * Keeps one process-wide controller that holds the SDK settings in a BuilderConfig: context,
 * client credentials, language, debug flag, UI flags and callbacks. The login, Apple ID login,
 * update and quick login flows each build a URI through VietIdAuthentication, then start
 * VietIdAuthenActivity with that URI and some flags as extras. When these flows fail, they report
 * through the configured login callback. The token check, user-info and logout methods read or
 * clear the stored AccessToken, and the async variants do their network work on a new thread.
 * initialized must run before shared() returns anything. getArrayAccount must succeed before
 * quickLogin, because it stores the authCode that quickLogin needs.
 */
package com.solvevia.vietidsdk;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvevia.vietidsdk.entities.AccessToken;
import com.solvevia.vietidsdk.entities.ActionType;
import com.solvevia.vietidsdk.entities.DataViva;
import com.solvevia.vietidsdk.entities.ResponseUserInfo;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VietIdController {
    /**
     * The singleton created by initialized and returned by shared(); it stays null until
     * initialized has completed once.
     */
    private static VietIdController instance;
    /**
     * Starts at VI; the constructor overwrites it through detectLanguage before copying it into
     * config.
     */
    private String language = BuilderConfig.VI;
    /**
     * Set false by the constructor, logout and a successful logoutAsync; anything else must use
     * the package-private setter.
     */
    private boolean stateLogin;
    private BuilderConfig config;
    /**
     * Holds the dialog between showLoading and hideLoading; hideLoading always resets it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, written only by getArrayAccount from the response's "code" field. It keeps its last
     * value until the next successful parse, and quickLogin refuses to run while it is empty.
     */
    private static String authCode;
    private static final String className = VietIdController.class.getName();
    /**
     * The package name set through setPackageShareAcc; only update() reads it, passing it as an
     * intent extra. Defaults to an empty string.
     */
    private String packageShareAcc = "";

    /**
     * detectLanguage must run before setLanguageDisplay so that config receives the detected code
     * rather than the field default. Debug is forced off here, so callers must use setDebug
     * afterwards to change it.
     */
    private VietIdController(Context context, String clientId, String clientSecret) {
        config = new BuilderConfig();
        config.setContext(context);
        config.setClientId(clientId);
        config.setClientSecret(clientSecret);
        config.setPakageName(context.getPackageName());
        config.setDebug(false);
        setStateLogin(false);
        detectLanguage();
        config.setLanguageDisplay(language);
    }

    /**
     * Returns an empty string when the lookup throws; otherwise it returns whatever the secure
     * setting holds.
     */
    private static String getAndroidId(Context context) {
        String str = "";
        try {
            str = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Takes the default locale's language code, for example "en" for an English locale, and falls
     * back to VI when that code is empty or the lookup throws.
     */
    private void detectLanguage() {
        try {
            if (!TextUtils.isEmpty(Locale.getDefault().getLanguage())) {
                language = Locale.getDefault().getLanguage();
            } else {
                language = BuilderConfig.VI;
            }
        } catch (Exception e) {
            language = BuilderConfig.VI;
        }
    }

    /**
     * Returns an empty string without the BLUETOOTH permission, or when reading the adapter
     * throws. For example, getDefaultAdapter returns null on devices without Bluetooth, and the
     * resulting exception is caught here.
     */
    private static String getBluetoothName(Context context) {
        if (!hasBluetoothPermission(context)) {
            return "";
        }
        try {
            return BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the config context with the Holo light theme, and touching outside the dialog does not
     * dismiss it. Any exception while building or showing the dialog is swallowed, so no dialog
     * may appear and the calling flow still goes on.
     */
    private void showLoading() {
        try {
            progressDialog = new ProgressDialog(config.getContext(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getContext().getString(R.string.str_please_wait));
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * When no dialog exists, the null dereference is swallowed, so calling this without
     * showLoading has no effect beyond clearing the field.
     */
    private void hideLoading() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        progressDialog = null;
    }

    /**
     * Checks only the BLUETOOTH permission; getBluetoothName returns an empty name without it.
     */
    private static boolean hasBluetoothPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the device descriptor that the login-style flows URL-encode into the login URI. It
     * has three keys: the Android ID, a model string and the fixed platform value "android".
     */
    private String getDeviceInfo() {
        String deviceId = getAndroidId(getContext());
        String bluetoothName = getBluetoothName(getContext());

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(BuilderConfig.DEVICE_ID, deviceId);
            // The Bluetooth device name is preferred as the model; Build.MODEL is used only when
            // that name is empty, for example when permission is missing.
            jsonObject.put(BuilderConfig.DEVICE_MODEL, TextUtils.isEmpty(bluetoothName) ? Build.MODEL : bluetoothName);
            jsonObject.put(BuilderConfig.OS_PLATFORM, BuilderConfig.ANDROID);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If a put threw, the JSON built up to that point is still returned.
        return jsonObject.toString();
    }

    /**
     * On API 22 and later, cookies are removed asynchronously (null callback) and flush persists
     * the removal. Older versions wrap the removal in CookieSyncManager start, stop and sync so
     * that the change reaches storage.
     */
    private void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Both credentials are validated before anything else. An empty or null value throws
     * NullPointerException carrying a localized message. Only the first successful call builds the
     * instance, so credentials or a context passed in later calls are ignored.
     */
    public static VietIdController initialized(Context context, String clientId, String clientSecret) {
        if (TextUtils.isEmpty(clientId)) {
            throw new NullPointerException(context.getString(R.string.str_error_clientid_empty));
        }
        if (TextUtils.isEmpty(clientSecret)) {
            throw new NullPointerException(context.getString(R.string.str_error_clientsecret_empty));
        }

        // Runs on every call; the JVM treats loading an already-loaded library in the same class
        // loader as a no-op.
        System.loadLibrary("vietid_authen");

        if (instance == null) {
            instance = new VietIdController(context, clientId, clientSecret);
        }
        return instance;
    }

    /**
     * Returns null until initialized has been called.
     */
    public static VietIdController shared() {
        return instance;
    }

    void setStateLogin(boolean stateLogin) {
        this.stateLogin = stateLogin;
    }

    /**
     * Purely local: true only when a stored token exists and its access-token string is non-empty.
     */
    public boolean checkTokenOnLocal() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken(config.getContext());
        if (currentAccessToken != null) {
            if (!TextUtils.isEmpty(currentAccessToken.getAccessToken())) {
                return true;
            }
        }

        return false;
    }

    /**
     * With a usable local token, delegates to the asynchronous getUserInfo. Otherwise it fails
     * with 404 right away, on the caller's thread.
     */
    public void checkTokenOnServer(OnVietIdResponse<ResponseUserInfo> callback) {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken(config.getContext());
        if (currentAccessToken != null) {
            if (!TextUtils.isEmpty(currentAccessToken.getAccessToken())) {
                getUserInfo(callback);
                return;
            }
        }

        if (callback != null)
            callback.onFailed(new VietIdException(404, getContext().getString(R.string.str_user_not_logged_in)));
    }

    /**
     * Sends a local broadcast with action CLOSE_SDK; only receivers registered through
     * LocalBroadcastManager in this process for that action get it.
     */
    public void dismisVietIdActivity() {
        Intent intent = new Intent("CLOSE_SDK");
        LocalBroadcastManager.getInstance(config.getContext()).sendBroadcast(intent);
    }

    /**
     * Runs the device-login request synchronously on the caller's thread, with the loading dialog
     * around it. On success it saves the response's "code" into authCode for quickLogin and
     * returns its "data" array. An empty response, a parse error or a missing network each give an
     * empty array. With no network, the login callback, if set, also gets a 503.
     */
    public JSONArray getArrayAccount() {
        JSONArray jsonArray;
        if (SdkUtils.isNetworkAvailable(getContext())) {
            showLoading();

            String deviceId = getAndroidId(config.getContext());
            String clientId = config.clientId;
            // The request code is the MD5 hex of the device ID, the client ID and a fixed suffix,
            // joined in that order with no separators.
            String code = md5(deviceId + clientId + "@@124%%");
            String result = VietIdAuthentication.getDeviceLogin(deviceId, clientId, code);

            if (TextUtils.isEmpty(result)) {
                hideLoading();
                return new JSONArray();
            }

            try {
                JSONObject jsonObject = new JSONObject(result);

                // Read before "data": if "code" is missing, the JSONException skips the array
                // read, and the method returns an empty array with authCode unchanged.
                authCode = jsonObject.getString("code");

                jsonArray = jsonObject.getJSONArray("data");
                hideLoading();
                return jsonArray;
            } catch (JSONException e) {
                hideLoading();
                e.printStackTrace();
            }
        } else {
            if (config.onVietIdLoginCallback != null) {
                VietIdException e = new VietIdException(503, getContext().getString(R.string.str_network_unavaiable));
                config.onVietIdLoginCallback.onFailed(e);
                hideLoading();
            }
        }
        // Reached after a parse failure or when the network is unavailable.
        jsonArray = new JSONArray();

        return jsonArray;
    }

    public BuilderConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return config.getContext();
    }

    /**
     * Reads the non-public processState field through reflection and returns the name of the first
     * foreground process whose processState equals 2. If the field lookup fails, processState
     * stays null, each getInt throws and is caught, and the method returns null. It also returns
     * null when no process matches.
     */
    public String getCurrentPkgName(Context context) {
        Field processState = null;
        try {
            processState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo foregroundApp = null;

        for (int i = 0; i < processes.size(); i++) {

            ActivityManager.RunningAppProcessInfo app = processes.get(i);

            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Integer state = null;
                try {
                    state = processState.getInt(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (state != null && state == 2) {
                    foregroundApp = app;
                    break;

                }
            }
        }

        if (foregroundApp != null)
            return foregroundApp.processName;
        return null;

    }

    /**
     * Returns an empty string when no token is stored at all.
     */
    public String getCurrentToken() {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken(config.getContext());
        return currentAccessToken != null ? currentAccessToken.getAccessToken() : "";
    }

    public String getPackageShareAcc() {
        return packageShareAcc;
    }

    /**
     * Makes a synchronous user-info request. With no usable token, it returns an empty
     * ResponseUserInfo. A parsed response whose signal is not 1 is returned as parsed. If parsing
     * yields null, it builds a signal-0 object. The signal-1 branch writes every field back with
     * its own value, so that object also comes back as parsed.
     */
    public ResponseUserInfo getUserInfo() {
        ResponseUserInfo responseUserInfo = new ResponseUserInfo();
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken(config.getContext());
        if (currentAccessToken != null) {
            String accessToken = currentAccessToken.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                String userInfo = VietIdAuthentication.getUserInfo(accessToken, config.isDebug());
                responseUserInfo = ResponseUserInfo.convertToObj(userInfo);
                DataViva dataViva;
                if (responseUserInfo != null) {
                    if (responseUserInfo.getSignal() != 1) {
                        return responseUserInfo;
                    } else {
                        responseUserInfo.setSignal(1);
                        responseUserInfo.setMessage(responseUserInfo.getMessage());
                        responseUserInfo.setDataKingTalk(responseUserInfo.getDataKingTalk());
                        responseUserInfo.setDataVietId(responseUserInfo.getDataVietId());
                        dataViva = responseUserInfo.getDataViva();
                    }
                } else {
                    responseUserInfo = new ResponseUserInfo();
                    responseUserInfo.setSignal(0);
                    // The raw server response text is kept as the message, so the caller can see
                    // what failed to parse.
                    responseUserInfo.setMessage(userInfo);
                    dataViva = null;
                    responseUserInfo.setDataKingTalk(null);
                    responseUserInfo.setDataVietId(null);
                }
                responseUserInfo.setDataViva(dataViva);
            }
        }

        return responseUserInfo;
    }

    /**
     * Asynchronous variant: the network call and every callback run on a newly started thread, not
     * the main thread. Signal 1 calls onSuccess; any other signal calls onFailed with the server's
     * message and error code. A response that cannot be parsed gives 404, and a missing token
     * gives 500 synchronously on the caller's thread.
     */
    public void getUserInfo(OnVietIdResponse<ResponseUserInfo> callback) {
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken(config.getContext());
        if (currentAccessToken != null) {
            String accessToken = currentAccessToken.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The access token is captured from the enclosing scope; the debug flag is
                        // read when the thread runs, not when the request is queued.
                        ResponseUserInfo responseUserInfo = ResponseUserInfo.convertToObj(VietIdAuthentication.getUserInfo(accessToken, config.isDebug()));
                        if (responseUserInfo != null) {
                            if (responseUserInfo.getSignal() != 1) {
                                if (null != callback) {
                                    String message = config.getContext().getString(R.string.str_getuserinfo_failed);
                                    int errorCode = 404;
                                    try {
                                        message = responseUserInfo.getMessage();
                                        errorCode = responseUserInfo.getErrorCode();
                                    } catch (Exception e) {
                                    }

                                    VietIdException e = new VietIdException(errorCode, message);
                                    callback.onFailed(e);
                                }
                            } else {
                                if (null != callback) {
                                    callback.onSuccess(responseUserInfo);
                                }
                            }
                        } else {
                            if (null != callback) {
                                VietIdException e = new VietIdException(404, getContext().getString(R.string.str_getuserinfo_failed));
                                callback.onFailed(e);
                            }
                        }
                    }
                }).start();

                return;
            }
        }

        if (null != callback) {
            VietIdException e = new VietIdException(500, getContext().getString(R.string.str_token_invalid));
            callback.onFailed(e);
        }
    }

    /**
     * Reports the host app's versionName; returns an empty string when the package lookup fails.
     */
    public String getVersionApp() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public boolean isDebug() {
        return config.isDebug();
    }

    public boolean isDisableExitLogin() {
        return config.isDisableExitLogin();
    }

    /**
     * Despite the "is" prefix, this sets the Apple ID flag; it returns this for chaining.
     */
    public VietIdController isEnableLoginAppleId(boolean enableLoginAppleId) {
        config.isEnableLoginAppleId(enableLoginAppleId);

        return this;
    }

    public boolean isStateLogin() {
        return stateLogin;
    }

    /**
     * Needs a network connection, and with none it reports 503 to the login callback if one is
     * set. The checksum is the MD5 of the SDK package constant, the current time in milliseconds,
     * a fixed version tag and the client secret, joined with underscores. The time part gives a
     * different checksum on each call. Any exception while building the URI or starting the
     * activity is reported as 400.
     */
    public void login() {
        if (SdkUtils.isNetworkAvailable(getContext())) {
            try {
                Intent intent = new Intent(config.getContext(), VietIdAuthenActivity.class);
                intent.putExtra(BuilderConfig.ACTION_TYPE, config.getActionType().name());
                intent.putExtra("BACK_BUTTON", config.isDisableExitLogin());
                intent.putExtra("LOGIN_APPLE", config.isEnableLoginAppleId());
                String deviceInfo = getDeviceInfo();
                String clientSecret = config.clientSecret;
                String hashKey = BuilderConfig.PACKAGE_NAME + "_" + System.currentTimeMillis() + "_1.3.1.2-linkhay_" + clientSecret;
                String checksum = md5(hashKey);
                // The device JSON is URL-encoded as UTF-8 because it becomes part of the login
                // URI. The language is read through shared(), which is this same instance once
                // initialized has run.
                String uri = VietIdAuthentication.login(config.clientId, config.isDisablePhone(), SdkUtils.getAppName(getContext()), config.isDebug(), shared().getConfig().getLanguage(), URLEncoder.encode(deviceInfo, BuilderConfig.UTF), "1.3.1.2-linkhay", clientSecret, BuilderConfig.PACKAGE_NAME, checksum);
                intent.putExtra(BuilderConfig.URI, uri);
                config.getContext().startActivity(intent);
            } catch (Exception e) {
                if (config.onVietIdLoginCallback != null) {
                    VietIdException e2 = new VietIdException(400, getContext().getString(R.string.str_network_err));
                    config.onVietIdLoginCallback.onFailed(e2);
                }
            }
        } else if (config.onVietIdLoginCallback != null) {
            VietIdException e = new VietIdException(503, getContext().getString(R.string.str_network_unavaiable));
            config.onVietIdLoginCallback.onFailed(e);
        }
    }

    /**
     * Same flow as login, but it adds the Apple ID login value under the TYPE extra and does not
     * send the LOGIN_APPLE flag.
     */
    public void loginWithAppleId() {
        if (SdkUtils.isNetworkAvailable(getContext())) {
            try {
                Intent intent = new Intent(config.getContext(), VietIdAuthenActivity.class);
                intent.putExtra(BuilderConfig.ACTION_TYPE, config.getActionType().name());
                intent.putExtra(BuilderConfig.TYPE, BuilderConfig.TYPE_APPLEID_LOGIN);
                intent.putExtra("BACK_BUTTON", config.isDisableExitLogin());
                String deviceInfo = getDeviceInfo();
                String clientSecret = config.clientSecret;
                String hashKey = BuilderConfig.PACKAGE_NAME + "_" + System.currentTimeMillis() + "_1.3.1.2-linkhay_" + clientSecret;
                String checksum = md5(hashKey);
                String uri = VietIdAuthentication.login(config.clientId, config.isDisablePhone(), SdkUtils.getAppName(getContext()), config.isDebug(), shared().getConfig().getLanguage(), URLEncoder.encode(deviceInfo, BuilderConfig.UTF), "1.3.1.2-linkhay", clientSecret, BuilderConfig.PACKAGE_NAME, checksum);
                intent.putExtra(BuilderConfig.URI, uri);
                config.getContext().startActivity(intent);
            } catch (Exception e) {
                if (config.onVietIdLoginCallback != null) {
                    VietIdException e2 = new VietIdException(400, getContext().getString(R.string.str_network_err));
                    config.onVietIdLoginCallback.onFailed(e2);
                }
            }
        } else if (config.onVietIdLoginCallback != null) {
            VietIdException e = new VietIdException(503, getContext().getString(R.string.str_network_unavaiable));
            config.onVietIdLoginCallback.onFailed(e);
        }
    }

    /**
     * Runs the server logout synchronously on the caller's thread and ignores its result. The
     * local cleanup always runs: cookies, the stored token, preferences and the login state.
     */
    public void logout() {
        VietIdAuthentication.logout(config.isDebug());
        clearCookies(getContext());
        AccessToken.setAccessToken(config.getContext(), null);
        SdkUtils.clearPreferences(getContext());

        setStateLogin(false);
    }

    /**
     * Local state is cleared only when the server logout returns a non-empty response. Otherwise
     * the stored token is kept and the callback gets 404. Both callbacks run on the background
     * thread.
     */
    public void logoutAsync(OnVietIdResponse<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String s = VietIdAuthentication.logout(config.isDebug());
                if (!TextUtils.isEmpty(s)) {
                    clearCookies(getContext());
                    AccessToken.setAccessToken(config.getContext(), null);
                    SdkUtils.clearPreferences(getContext());
                    setStateLogin(false);
                    if (null != callback) {
                        callback.onSuccess("Logout successfully.");
                    }
                } else {
                    if (null != callback) {
                        VietIdException e = new VietIdException(404, getContext().getString(R.string.str_userlogout_failed));
                        callback.onFailed(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte; for example, "abc" gives
     * 900150983cd24fb0d6963f7d28e17f72. It returns an empty string if MD5 is unavailable. getBytes
     * uses the platform default charset.
     */
    public String md5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(input.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (byte b : digest.digest()) {
                buffer.append(String.format("%02x", b));
            }

            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Picks the OS value from callback if non-empty, else from model, else an empty string. For
     * example, ("", "X") gives "X" and ("a", "X") gives "a". The quick-login URI also needs the
     * authCode from an earlier getArrayAccount; without it the login callback gets 300.
     */
    public void quickLogin(String callback, String model) {
        String os;
        if (TextUtils.isEmpty(callback)) {
            if (!TextUtils.isEmpty(model)) {
                os = model;
            } else {
                callback = "";
                os = callback;
            }
        } else {
            os = callback;
        }

        try {
            Intent intent = new Intent(config.getContext(), VietIdAuthenActivity.class);
            if (!TextUtils.isEmpty(authCode)) {
                String androidId = getAndroidId(getContext());
                String clientId = getConfig().getClientId();
                String clientSecret = getConfig().getClientSecret();
                // The current time in milliseconds is sent as a timestamp, so each call produces a
                // different URI.
                String timeSt = String.valueOf(System.currentTimeMillis());
                String uri = VietIdAuthentication.quickLogin(androidId, clientId, clientSecret, os, authCode, timeSt);
                intent.putExtra(BuilderConfig.URI, uri);
                config.getContext().startActivity(intent);
            } else {
                config.onVietIdLoginCallback.onFailed(new VietIdException(300, config.getContext().getString(R.string.str_does_not_has_code)));
            }
        } catch (Exception e) {
            if (config.onVietIdLoginCallback != null) {
                VietIdException e2 = new VietIdException(400, getContext().getString(R.string.str_network_err));
                config.onVietIdLoginCallback.onFailed(e2);
            }
        }
    }

    /**
     * Replaces the whole settings object, so later calls use the new context, credentials and
     * callbacks.
     */
    public void setConfig(BuilderConfig config) {
        this.config = config;
    }

    /**
     * The chainable setters below only forward to config; they take effect for flows started
     * afterwards.
     */
    public VietIdController setDebug(boolean isDebug) {
        config.setDebug(isDebug);

        return this;
    }

    public VietIdController setDisableAuthViaPhone(boolean isDisablePhone) {
        config.setDisablePhone(isDisablePhone);

        return this;
    }

    public VietIdController setDisableExitLogin(boolean disableExitLogin) {
        config.setDisableExitLogin(disableExitLogin);

        return this;
    }

    /**
     * Besides storing the code in config, this rewrites the locale of the context's shared
     * Resources. Strings resolved afterwards through that context, including the SDK's own
     * messages, follow the new language. For example, "en" becomes new Locale("en").
     */
    public VietIdController setLanguageDisplay(String language) {
        config.setLanguageDisplay(language);
        Locale myLocale = new Locale(language);
        Resources res = getContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale);
        } else {
            conf.locale = myLocale;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            res.updateConfiguration(conf, dm);
        } else {
            res.updateConfiguration(conf, dm);
        }
        return this;
    }

    public VietIdController setOnVietIdLoginCallback(OnVietIdLoginCallback onVietIdLoginCallback) {
        config.setOnVietIdLoginCallback(onVietIdLoginCallback);

        return this;
    }

    public VietIdController setOnVietIdShareAcc(OnShareAcc onShareAccCallback) {
        config.setShareAccCallback(onShareAccCallback);

        return this;
    }

    /**
     * The parameter holds a package name, not a callback; update() sends it as the
     * PACKAGE_SHARE_ACC extra.
     */
    public VietIdController setPackageShareAcc(String callback) {
        packageShareAcc = callback;

        return this;
    }

    /**
     * Same flow as login, but it also sends the share-account package and the IS_UPDATE_LINKHAY
     * extra set to true.
     */
    public void update() {
        if (SdkUtils.isNetworkAvailable(getContext())) {
            try {
                Intent intent = new Intent(config.getContext(), VietIdAuthenActivity.class);
                intent.putExtra(BuilderConfig.ACTION_TYPE, config.getActionType().name());
                intent.putExtra("BACK_BUTTON", config.isDisableExitLogin());
                intent.putExtra("LOGIN_APPLE", config.isEnableLoginAppleId());
                String packageShareAcc = getPackageShareAcc();
                intent.putExtra(BuilderConfig.PACKAGE_SHARE_ACC, packageShareAcc);
                intent.putExtra(BuilderConfig.IS_UPDATE_LINKHAY, true);
                String deviceInfo = getDeviceInfo();
                String clientSecret = config.clientSecret;
                String hashKey = BuilderConfig.PACKAGE_NAME + "_" + System.currentTimeMillis() + "_1.3.1.2-linkhay_" + clientSecret;
                String checksum = md5(hashKey);
                String uri = VietIdAuthentication.login(config.clientId, config.isDisablePhone(), SdkUtils.getAppName(getContext()), config.isDebug(), shared().getConfig().getLanguage(), URLEncoder.encode(deviceInfo, BuilderConfig.UTF), "1.3.1.2-linkhay", clientSecret, BuilderConfig.PACKAGE_NAME, checksum);
                intent.putExtra(BuilderConfig.URI, uri);
                config.getContext().startActivity(intent);
            } catch (Exception e) {
                if (config.onVietIdLoginCallback != null) {
                    VietIdException e2 = new VietIdException(400, getContext().getString(R.string.str_network_err));
                    config.onVietIdLoginCallback.onFailed(e2);
                }
            }
        } else if (config.onVietIdLoginCallback != null) {
            VietIdException e = new VietIdException(503, getContext().getString(R.string.str_network_unavaiable));
            config.onVietIdLoginCallback.onFailed(e);
        }
    }

    /**
     * Non-static inner class, so each instance belongs to a controller; the controller's
     * constructor creates it and fills it. The outer class reads some of its private fields
     * directly, such as clientId, clientSecret and onVietIdLoginCallback.
     */
    public class BuilderConfig {

        /**
         * The keys below are the intent extras read on the activity side and the JSON keys of the
         * device descriptor; changing one breaks the matching reader.
         */
        static final String UTF = "UTF-8";
        static final String ACTION_TYPE = "ACTION_TYPE";
        /**
         * A fixed SDK package string used in checksums; it differs from pakageName, which holds
         * the host app's package.
         */
        static final String PACKAGE_NAME = "com.solvevia.vietidsdk";
        static final String PACKAGE_SHARE_ACC = "PACKAGE_SHARE_ACC";
        static final String IS_UPDATE_LINKHAY = "IS_UPDATE_LINKHAY";
        static final String TYPE = "TYPE";
        /**
         * The value loginWithAppleId sends under the TYPE extra.
         */
        static final int TYPE_APPLEID_LOGIN = 5;

        static final String DEVICE_ID = "device_id";
        static final String DEVICE_MODEL = "device_model";
        static final String OS_PLATFORM = "os_platform";
        static final String ANDROID = "android";
        static final String URI = "URI";

        /**
         * Language codes accepted by setLanguageDisplay; CN holds the code "zh".
         */
        public static final String VI = "vi";
        public static final String EN = "en";
        public static final String CN = "zh";

        /**
         * Sent as its enum name() in the ACTION_TYPE extra of the login-style flows.
         */
        private ActionType actionType = ActionType.NATIVE;
        private boolean debug = false;
        private String clientId;
        private String clientSecret;
        private Context context;
        private boolean enableLoginAppleId = false;
        private boolean disablePhone;
        private String language;
        /**
         * Filled by the controller's constructor with the host context's package name.
         */
        private String pakageName = "";
        private String redirectUri;
        private boolean disableExitLogin;
        private OnVietIdLoginCallback onVietIdLoginCallback;
        private OnShareAcc shareAccCallback;

        /**
         * Private, but still reachable from the enclosing controller's constructor and setDebug.
         */
        private void setDebug(boolean isDebug) {
            debug = isDebug;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        public Context getContext() {
            return context;
        }

        /**
         * Reads the stored token again on each call rather than caching it.
         */
        public AccessToken getCurrentToken() {
            return AccessToken.getCurrentAccessToken(context);
        }

        public String getLanguage() {
            return language;
        }

        public OnShareAcc getOnShareAccCallback() {
            return shareAccCallback;
        }

        public OnVietIdLoginCallback getOnVietIdLoginCallback() {
            return onVietIdLoginCallback;
        }

        public String getPakageName() {
            return pakageName;
        }

        /**
         * Lazily stores a fixed default URL when none is set, so later calls return that same
         * stored value.
         */
        public String getRedirectUri() {
            if (TextUtils.isEmpty(redirectUri)) {
                redirectUri = "https://api.vietid.net";
            }

            return redirectUri;
        }

        public boolean isDebug() {
            return debug;
        }

        public boolean isDisableExitLogin() {
            return disableExitLogin;
        }

        public boolean isDisablePhone() {
            return disablePhone;
        }

        /**
         * A setter despite its name; it is overloaded with the no-argument getter below.
         */
        public void isEnableLoginAppleId(boolean enableLoginAppleId) {
            this.enableLoginAppleId = enableLoginAppleId;
        }

        public boolean isEnableLoginAppleId() {
            return enableLoginAppleId;
        }

        public BuilderConfig setActionType(ActionType actionType) {
            this.actionType = actionType;

            return this;
        }

        public BuilderConfig setClientId(String clientId) {
            this.clientId = clientId;

            return this;
        }

        public BuilderConfig setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;

            return this;
        }

        public BuilderConfig setContext(Context context) {
            this.context = context;

            return this;
        }

        public void setDisableExitLogin(boolean disableExitLogin) {
            this.disableExitLogin = disableExitLogin;
        }

        public BuilderConfig setDisablePhone(boolean disablePhone) {
            this.disablePhone = disablePhone;

            return this;
        }

        public BuilderConfig setLanguageDisplay(String language) {
            this.language = language;

            return this;
        }

        public BuilderConfig setOnVietIdLoginCallback(OnVietIdLoginCallback onVietIdLoginCallback) {
            this.onVietIdLoginCallback = onVietIdLoginCallback;

            return this;
        }

        public void setPakageName(String pakageName) {
            this.pakageName = pakageName;
        }

        public BuilderConfig setShareAccCallback(OnShareAcc onShareAccCallback) {
            this.shareAccCallback = onShareAccCallback;

            return this;
        }
    }
}
