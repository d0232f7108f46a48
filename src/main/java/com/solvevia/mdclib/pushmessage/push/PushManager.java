package com.solvevia.mdclib.pushmessage.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.NotificationCompat;

import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.pushmessage.MdcReceiver;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Shows the MDC pushes handed to it: each becomes a notification on the SDK's channel (when the app
 * has notifications on) and is told to the app's MdcReceiver (received, posted; opened and
 * dismissed come back from the notification).
 */
public class PushManager {
    private final Context context;
    private final Future<SharedPreferences> preferences;

    public PushManager(Context context, Future<SharedPreferences> preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /** A push's data as FCM delivers it: "alert" (the text) and "data" (JSON text). */
    public void onMessageReceived(Map<String, String> data) {
        PushMessage message = new PushMessage(data.get("alert"), data.get("data"));
        int notificationId = (message.getAlert() + message.getData()).hashCode();
        boolean post = Boolean.TRUE.equals(MDCApi.shared().getEnableNotification());
        if (post) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MDCApi.CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(MDCApi.getAppName())
                    .setContentText(message.getAlert())
                    .setAutoCancel(true)
                    .setContentIntent(pending(MdcReceiver.ACTION_OPENED, message, notificationId))
                    .setDeleteIntent(pending(MdcReceiver.ACTION_DISMISSED, message, notificationId));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
        }
        Intent received = MdcReceiver.intent(context, MdcReceiver.ACTION_RECEIVED, message, notificationId);
        received.putExtra(MdcReceiver.EXTRA_POSTED, post);
        context.sendBroadcast(received, MDCApi.getMdcLibPermission());
        if (post) {
            context.sendBroadcast(MdcReceiver.intent(context, MdcReceiver.ACTION_POSTED, message, notificationId),
                    MDCApi.getMdcLibPermission());
        }
    }

    private PendingIntent pending(String action, PushMessage message, int notificationId) {
        return PendingIntent.getBroadcast(context, (action + notificationId).hashCode(),
                MdcReceiver.intent(context, action, message, notificationId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
