/*
 * Turns push data messages into system notifications. onMessageReceived parses the "result" string
 * of the data payload as JSON and hands it to showCommonNotify, which walks a fixed nested path
 * for a title, a body, an image URL and a link built from link_id, slug and an optional
 * comment_id. sendNotification then broadcasts NOTI_INTENT and builds a notification that opens
 * MainActivity with the link as the "link" extra. It downloads the large icon synchronously
 * through getBitmapfromUrl and posts the notification under an id derived from the link id.
 */
package vn.solvevia.linkhayapp.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import vn.solvevia.base.utils.helpers.HostOverride;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Action of the broadcast sent at the start of every sendNotification call.
     */
    public static final String NOTI_INTENT = "noti_intent";
    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only data payloads that carry a "result" key are handled; anything else produces
        // nothing.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: -----------------" + remoteMessage
                    .getData());

            String result = remoteMessage.getData().get("result");
            if (result != null) {
                // Malformed JSON throws JSONException, which is only printed, so no notification
                // appears.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    showCommonNotify(jsonObject, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token:-------------------- " + token);
        sendRegistrationToServer(token);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }


    private void sendRegistrationToServer(String token) {
        LogUtils.e(" ________________sendRegistrationToServer: " + token);

    }

    private static void sendNotification(String text, String title, String imgUrlLink, String id, String link, Context context) {
        Intent intentSetBadge = new Intent(NOTI_INTENT);
        context.sendBroadcast(intentSetBadge);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        intent.putExtras(bundle);


        // The request code is the current time in seconds, so notifications from different seconds
        // get separate PendingIntents. Two in the same second share one, and FLAG_UPDATE_CURRENT
        // gives it the newer link extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() / 1000L), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = context.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification.Builder notificationBuilder = null;
        // If either part is empty, both are joined into the content text and no title is set:
        // title "" and text "Hi" give "Hi", and title "News" and text "" give "News".
        if (title.isEmpty() || text.isEmpty()) {
            text = title + text;
            notificationBuilder = new Notification.Builder(context)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setNumber(1)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setNumber(1)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }


        // Blocks until the download ends; if it fails, the notification is still posted without a
        // large icon.
        Bitmap largeIcon = getBitmapfromUrl(imgUrlLink);
        if (largeIcon != null) {
            notificationBuilder.setLargeIcon(largeIcon);
        }
        String deviceName = android.os.Build.MANUFACTURER;
        LogUtils.d("----------deviceName :" + deviceName);
        // Samsung and pre-Lollipop devices get the launcher icon; other devices get the app
        // drawable tinted with the action-bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (deviceName.equalsIgnoreCase("samsung")) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.ic_linkhay_vt);
                notificationBuilder.setColor(context.getResources().getColor(R.color.background_actionbar));
            }
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification must name a registered channel, so the channel is created
        // before its id goes on the builder. Creating it again for an existing id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }

        // The id is the hash of the link id string, so a later notification for the same link
        // replaces the one shown, while different links stack.
        if (notificationManager != null)
            notificationManager.notify(id.hashCode()/* ID of notification */, notificationBuilder.build());
    }

    /**
     * Opens the URL after passing it through HostOverride.rewrite and decodes the body on the
     * calling thread. Returns null on any exception or on undecodable data, and the finally block
     * disconnects any connection that was opened.
     */
    public static final Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(HostOverride.rewrite(imageUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Only event 0 is handled, and a missing "event" key also reads as 0. A missing object
     * anywhere along notification, data.linkhay.data_app or its link makes the method return
     * silently.
     */
    public static void showCommonNotify(JSONObject commonNotifyObject, Context context) {
        int iEvent = commonNotifyObject.optInt("event");
        if (iEvent == 0) {
            JSONObject oNoti = commonNotifyObject.optJSONObject("notification");
            if (oNoti == null) {
                return;
            }
            String title = oNoti.optString("title") == null ? "" : oNoti.optString("title");
            String body = oNoti.optString("body") != null ? oNoti.optString("body") : "";

            JSONObject oData = commonNotifyObject.optJSONObject("data");
            if (oData == null) {
                return;
            }
            JSONObject jsonObjectLinkHay = oData.optJSONObject("linkhay");
            if (jsonObjectLinkHay == null) {
                return;
            }
            JSONObject jsonObjectDataApp = jsonObjectLinkHay.optJSONObject("data_app");
            if (jsonObjectDataApp == null) {
                return;
            }
            // A missing, zero or negative comment_id leaves cmtId at 0, so no fragment is added.
            long cmtId = 0;
            long cmp = jsonObjectDataApp.optLong("comment_id");
            if (cmp > 0) {
                cmtId = jsonObjectDataApp.optLong("comment_id");
            }

            JSONObject linkObject = jsonObjectDataApp.optJSONObject("link");
            if (linkObject == null) {
                return;
            }
            int id = linkObject.optInt("link_id");
            String slug = linkObject.optString("slug");
            String sUrl = linkObject.optString("image_url");
            // link_id follows the fixed prefix directly, then a slash and the slug: link_id 42,
            // slug "abc" and comment_id 7 give a link ending in "42/abc#c7".
            String link = "http://touch.newsfeed.example/link" + id + "/" + slug;

            if (cmtId > 0) {
                link += "#c" + cmtId;
            }

            sendNotification(body, title, sUrl, String.valueOf(id), link, context);
        }
    }

    private void scheduleJob() {
    }
}
