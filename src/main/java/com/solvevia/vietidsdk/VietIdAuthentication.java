/*
 * Declares static native methods, each returning a String, that the activity uses for the token
 * exchange (getToken) and the device-session record (saveDeviceLogin). They have no Java body, so
 * their work happens in a native library, and calling them before that library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.solvevia.vietidsdk;

class VietIdAuthentication {

    static native String login(String sso, boolean bool, String retUrl, boolean appleID, String language, String ua, String action, String checksum, String colorText, String colorBG);

    static native String getToken(String clientID, String clientSecret, String redirecturi, String authen_code, boolean bool);

    static native String logout(boolean bool);

    static native String getUserInfo(String accessToken, boolean bool);

    static native String saveDeviceLogin(String domain_android_id, String subject, String ip, String username, String url, String data, String referer, String ua);

    static native String getDeviceLogin(String userAgent, String checksum,String company);

    static native String quickLogin(String deviceID, String CheckSum, String packageName, String clientId, String Timestamp,String versionApp);
}
