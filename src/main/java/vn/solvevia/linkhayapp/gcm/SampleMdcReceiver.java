/*
 * Bridges callbacks from the MdcReceiver push library into the app. Received push data is parsed
 * with Gson into a NotifyResponse and published on the default EventBus as a SHOW_NOTIFY
 * MessageEvent. A new registration id is published the same way, as REGISTER_PUSH_NOTIFICATION.
 * Opening a notification reads "url" from its data and starts MainActivity with that value as the
 * "link" extra. The posted, dismissed and action-button callbacks only log.
 */
package vn.solvevia.linkhayapp.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.solvevia.mdclib.pushmessage.MdcReceiver;
import com.solvevia.mdclib.pushmessage.push.PushMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.model.dto.NotifyResponse;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

public class SampleMdcReceiver extends MdcReceiver {

    private static final String TAG = "SampleMdcReceiver";

    @Override
    protected void onPushReceived(Context context, PushMessage pushMessage, boolean posted) {
        // Publish a message to the console
        Log.i(TAG, "Received push message. Alert: " + pushMessage.getAlert() + ". posted notification: " + posted);
        LogUtils.e(pushMessage.getData());
        // Any parse failure is caught and logged, so nothing is posted. Null or empty data makes
        // Gson return null, and the getTitle call then throws into the same catch.
        try {
            Gson gson = new Gson();
            NotifyResponse notifyResponse = gson.fromJson(pushMessage.getData(), NotifyResponse.class);
            LogUtils.e(notifyResponse.getTitle());
            EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.SHOW_NOTIFY", notifyResponse));
        } catch (Exception ex) {
            LogUtils.e(ex.getMessage());
            ex.printStackTrace();
        }


    }

    @Override
    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
        Log.i(TAG, "Notification posted. Alert: " + notificationInfo.getMessage().getAlert() + ". NotificationId: " + notificationInfo.getNotificationId());

    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        Log.i(TAG, "Notification opened. Alert: " + notificationInfo.getMessage().getAlert() + ". NotificationId: " + notificationInfo.getNotificationId());
        try {
            JSONObject jsonObject = new JSONObject(notificationInfo.getMessage().getData());
            // getString throws when "url" is missing, which skips the launch; true is returned
            // either way.
            String link = jsonObject.getString("url");

            Intent i = new Intent(context, MainActivity.class);
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("link", link);
            context.startActivity(i);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        Log.i(TAG, "Notification action button opened. Button ID: " + actionButtonInfo.getButtonId() + ". NotificationId: " + notificationInfo.getNotificationId());

        return false;
    }

    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
        Log.i(TAG, "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert() + ". Notification ID: " + notificationInfo.getNotificationId());

    }

    @Override
    protected void onRegisterNotice(String regId) {
        // The library's own handling runs first, then the id is posted for EventBus subscribers.
        super.onRegisterNotice(regId);
        Log.i(TAG, "Notification registryID: " + regId);
        EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.REGISTER_PUSH_NOTIFICATION", regId));
    }


}
