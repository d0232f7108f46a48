/*
 * Robolectric tests of three push paths. An FCM message given to MyFirebaseMessagingService
 * becomes a notification and a NOTI_INTENT broadcast, and the notification's tap intent is fed to
 * a new MainActivity. A REGISTER_NOTIFY broadcast sends the MDC push token on to the backend's
 * pushDevices. An MDC push received while the app is open shows an AlertDialog whose positive
 * button opens the pushed URL.
 */
package vn.solvevia.linkhayapp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.solvevia.mdclib.mpmetrics.MDCApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.gcm.MyFirebaseMessagingService;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.fragment.ContentPopupFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A10, M8 in the app, MDC push display: push notifications and the push token. */
public class PushTest extends AppTest {

    @Test
    public void anFcmMessageBecomesANotificationWhoseTapOpensItsLink() throws Exception {
        // The image_url below names push.png through its name query parameter. Storing the PNG
        // first gives the notification a large icon to fetch.
        backend.files.put("push.png", stubs.Backend.png(0x2e7d32));
        JSONObject result = new JSONObject().put("event", 0)
                .put("notification", new JSONObject().put("title", "Tin mới").put("body", "Có bình luận"))
                .put("data", new JSONObject().put("linkhay", new JSONObject().put("data_app", new JSONObject().put("comment_id", 9)
                        .put("link", new JSONObject().put("link_id", 77).put("slug", "tin-moi").put("image_url", "https://img.example/files?name=push.png")))));
        // The whole payload travels as one JSON string under the "result" key of the message data.
        Bundle data = new Bundle();
        data.putString("result", result.toString());
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash of the link_id written as a string, "77".hashCode().
        Notification shown = shadowOf(manager).getNotification("77".hashCode());
        assertEquals("Tin mới", shadowOf(shown).getContentTitle().toString());
        assertNotNull(shown.getLargeIcon());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> MyFirebaseMessagingService.NOTI_INTENT.equals(intent.getAction())));
        // getSavedIntent returns the intent held by the PendingIntent, which starts the activity
        // exactly as a tap would.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        ContentPopupFragment detail = (ContentPopupFragment) MainActivityTest.top(activity);
        // The URL is built from link_id 77, slug tin-moi and comment_id 9 as link77/tin-moi#c9.
        assertEquals("http://touch.newsfeed.example/link77/tin-moi#c9", detail.getArguments().getString("url"));
    }

    @Test
    public void aRegisteredPushTokenReachesTheNotifyHost() {
        MainActivity activity = MainActivityTest.start();
        // The package and category are both set to the app's package, and REGISTER_ID carries the
        // token.
        Intent register = new Intent("com.solvevia.mdclib.push.REGISTER_NOTIFY").setPackage(activity.getPackageName())
                .addCategory(activity.getPackageName()).putExtra("REGISTER_ID", "token-42");
        // The broadcast is sent with the MDC library's permission. The token reaches the backend
        // later, so the test polls pushDevices.
        activity.sendBroadcast(register, MDCApi.getMdcLibPermission());
        Wait.until(() -> backend.pushDevices.values().stream().anyMatch(device -> "token-42".equals(device.optString("deviceToken"))));
    }

    @Test
    public void anMdcPushIsShownByTheOpenApp() throws Exception {
        MainActivity activity = MainActivityTest.start();
        String payload = new JSONObject().put("title", "Khuyến mãi").put("url", "https://touch.linkhay.com/link/5/km").toString();
        // The data value is itself a JSON string holding the title and URL, next to the "alert"
        // text.
        MDCApi.shared().getPushManager().onMessageReceived(new java.util.HashMap<>(
                java.util.Map.of("alert", "Khuyến mãi", "data", payload)));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Khuyến mãi", shadowOf(shown).getMessage().toString());
        // The positive button opens the pushed URL as the top fragment.
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("https://touch.linkhay.com/link/5/km", MainActivityTest.top(activity).getArguments().getString("url"));
    }
}
