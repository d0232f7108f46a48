/*
 * Turns the SDK's push broadcasts into overridable callbacks for the app. intent() builds each
 * broadcast and limits it to this app's package. Each broadcast carries the message's extras and a
 * notification id. onReceive rebuilds the PushMessage from those extras and dispatches on the
 * action. The callbacks do nothing by default, except onRegisterNotice, which logs.
 */
package com.solvevia.mdclib.pushmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvevia.mdclib.pushmessage.push.PushMessage;
import com.solvevia.mdclib.util.Logger2;

/**
 * The app's receiver of MDC push events: the SDK's broadcasts (registration, push received,
 * notification posted, opened with or without an action button, dismissed) become these
 * callbacks, which the app overrides.
 */
public class MdcReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER = "com.solvevia.mdclib.push.REGISTER_NOTIFY";
    public static final String ACTION_RECEIVED = "com.solvevia.mdclib.push.RECEIVED";
    public static final String ACTION_POSTED = "com.solvevia.mdclib.push.POSTED";
    public static final String ACTION_OPENED = "com.solvevia.mdclib.push.OPENED";
    public static final String ACTION_DISMISSED = "com.solvevia.mdclib.push.DISMISSED";
    /**
     * A boolean extra on a RECEIVED broadcast that says whether a notification was also posted for
     * the push.
     */
    public static final String EXTRA_POSTED = "com.solvevia.mdclib.push.POSTED_FLAG";
    public static final String EXTRA_NOTIFICATION_ID = "com.solvevia.mdclib.push.NOTIFICATION_ID";
    /**
     * The extra is present only on an OPENED broadcast from an action button, which is how
     * onReceive picks the overload that takes a button.
     */
    public static final String EXTRA_BUTTON_ID = "com.solvevia.mdclib.push.BUTTON_ID";

    /** A posted notification and its message. */
    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        /**
         * The constructor is package-private, so only onReceive builds instances and apps only
         * read them.
         */
        NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    /** The action button tapped on a notification. */
    public static class ActionButtonInfo {
        private final String buttonId;

        ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }

    /** The SDK's broadcast of one push event to the app's receivers. */
    public static Intent intent(Context context, String action, PushMessage message, int notificationId) {
        Intent intent = new Intent(action);
        // Setting the package limits delivery to receivers in this app, and the package-name
        // category has to match the receiver's intent filter as well.
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtras(message.toExtras());
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The register broadcast is handled first because it carries only a "REGISTER_ID" string
        // and no message extras.
        if (ACTION_REGISTER.equals(action)) {
            onRegisterNotice(intent.getStringExtra("REGISTER_ID"));
            return;
        }
        // Any other broadcast without extras cannot hold a message, so it is ignored.
        if (intent.getExtras() == null) return;
        NotificationInfo info = new NotificationInfo(PushMessage.fromExtras(intent.getExtras()),
                intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
        if (ACTION_RECEIVED.equals(action)) {
            onPushReceived(context, info.getMessage(), intent.getBooleanExtra(EXTRA_POSTED, false));
        } else if (ACTION_POSTED.equals(action)) {
            onNotificationPosted(context, info);
        } else if (ACTION_OPENED.equals(action)) {
            String buttonId = intent.getStringExtra(EXTRA_BUTTON_ID);
            // A null button id means the notification body itself was tapped.
            if (buttonId == null) onNotificationOpened(context, info);
            else onNotificationOpened(context, info, new ActionButtonInfo(buttonId));
        } else if (ACTION_DISMISSED.equals(action)) {
            onNotificationDismissed(context, info);
        }
    }

    protected void onPushReceived(Context context, PushMessage message, boolean posted) {
    }

    protected void onNotificationPosted(Context context, NotificationInfo info) {
    }

    /**
     * Both opened overloads return false by default.
     */
    protected boolean onNotificationOpened(Context context, NotificationInfo info) {
        return false;
    }

    protected boolean onNotificationOpened(Context context, NotificationInfo info, ActionButtonInfo button) {
        return false;
    }

    protected void onNotificationDismissed(Context context, NotificationInfo info) {
    }

    protected void onRegisterNotice(String regId) {
        Logger2.debug("MdcReceiver", "Registered for push: " + regId);
    }
}
