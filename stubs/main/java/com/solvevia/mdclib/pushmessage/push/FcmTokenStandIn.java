package com.solvevia.mdclib.pushmessage.push;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's token service (Google's servers and Play services, which
 * cannot be reached here): gives this install a token of its own for the sender id, stable for the
 * device.
 */
public class FcmTokenStandIn {
    public static String getToken(Context context, String senderId) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "fcm:" + senderId + ":" + UUID.nameUUIDFromBytes((senderId + androidId).getBytes()).toString();
    }
}
