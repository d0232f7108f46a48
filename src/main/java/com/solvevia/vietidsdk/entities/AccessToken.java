/*
 * Maps the token JSON with Gson and stores it, serialised, under one key of the SDK's private
 * preferences file, from which getCurrentAccessToken reads it back.
 */
package com.solvevia.vietidsdk.entities;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * A VietID access token, {"access_token","refresh_token","expires_in"}, kept in the SDK's
 * preferences until sign-out.
 */
public class AccessToken {
    /**
     * The same file SdkUtils.clearPreferences empties, so clearing it drops the stored token.
     */
    public static final String PREFS = "vietid_sdk";
    private static final String KEY = "access_token";

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns null for null input or malformed JSON, so callers must check the result.
     */
    public static AccessToken convertToObj(String json) {
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, AccessToken.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static AccessToken getCurrentAccessToken(Context context) {
        return convertToObj(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null));
    }

    public static void setAccessToken(Context context, AccessToken token) {
        // A null token writes null, which removes the key; commit writes at once rather than in
        // the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY, token == null ? null : new Gson().toJson(token)).commit();
    }
}
