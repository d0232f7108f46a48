/*
 * Exercises the MDCApi singleton against the `mdc` server object inherited from AppTest. Tests
 * call the API, then poll with Wait.until until the matching record shows up in that object's
 * events, people records, broadcasts or subscriptions, and check its fields. login, shared with
 * InAppMessagesTest, registers a user and returns only once the realtime login has succeeded and
 * the user's system channel is subscribed. The private helpers scan those shared record lists
 * while holding each list's monitor.
 */
package com.solvevia.mdclib.mpmetrics;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.mpmetrics.entities.CustomMessage;
import com.solvevia.mdclib.mpmetrics.entities.MessageHistory;
import com.solvevia.mdclib.realtime.cluster.Socket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import testing.AppTest;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1-M4, M6's fetch, M8, M9, M10's tweaks: the MDC SDK as MainApplication starts it, against its stand-ins. */
public class MdcTest extends AppTest {

    /** Records what the SDK tells the app. */
    static class Listener implements MDCApi.UpdateMessageListener {
        /**
         * Each callback is stored as "success:message". The lists are synchronized because
         * Wait.until reads them from the test thread while callbacks may arrive from other
         * threads.
         */
        final List<String> logins = Collections.synchronizedList(new ArrayList<>());
        final List<String> logouts = Collections.synchronizedList(new ArrayList<>());

        public void updateListMesg(HashMap<String, CustomMessage> message) {}
        public void updateListInapp(List<BaseMessage> inApp) {}
        public void onError(String msg) {}
        public void onLogIn(boolean success, String msg) { logins.add(success + ":" + msg); }
        public void onLogout(boolean success, String msg) { logouts.add(success + ":" + msg); }
        public void onReconnecting(Socket socket) {}
        public void onCommentMesg(JSONObject mesg) {}
    }

    /**
     * Returns the first record whose value for key equals value, or null if none does; value must
     * not be null. The scan holds the list's own monitor, the lock a Collections.synchronizedList
     * uses for its calls, so appends wait until the scan ends.
     */
    private static JSONObject find(List<JSONObject> records, String key, Object value) {
        synchronized (records) {
            for (JSONObject record : records) if (value.equals(record.opt(key))) return record;
        }
        return null;
    }

    /** Signs the user in with the MDC server and waits for the realtime gateway to accept the device. */
    static Listener login(MDCApi api) {
        Listener listener = new Listener();
        // The listener is set before registerUser so the login callback cannot be missed.
        api.setListener(listener);
        api.registerUser("u1", "u1@example.com");
        Wait.until(() -> listener.logins.contains("true:Connect successful!"));
        // Waiting for the subscription as well lets callers publish on the user's system channel
        // as soon as this returns.
        Wait.until(() -> mdc.subscribed("system:" + stubs.Mdc.APP_ID + ":" + api.getRealtimeUid()));
        return listener;
    }

    @Test
    public void startTracksAppOpenAndCreatesTheChannel() {
        MDCApi api = MDCApi.shared();
        // flush pushes queued events out so the app_open record can reach the server.
        api.flush();
        Wait.until(() -> opened(api.getDistinctId()));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(MDCApi.CHANNEL_ID));
    }

    @Test
    public void eventsCarrySuperPropertiesAndTheirDuration() throws Exception {
        MDCApi api = MDCApi.shared();
        api.registerSuperPropertiesMap(Collections.singletonMap("plan", "free"));
        api.recordSendTime("read");
        api.track("read", new JSONObject().put("article", "a1"));
        // alias goes out after read, so its create_alias event is used as the sign that read has
        // been recorded too.
        api.alias("reader", api.getDistinctId());
        Wait.until(() -> find(mdc.events, "event", "create_alias") != null);
        JSONObject read = find(mdc.events, "event", "read").getJSONObject("properties");
        assertEquals("free", read.getString("plan"));
        assertEquals("a1", read.getString("article"));
        // duration is present because recordSendTime was called for read before read was tracked.
        assertTrue(read.has("duration"));
    }

    @Test
    public void peopleRecordsCarryTheDeviceAndTheirOperation() throws Exception {
        MDCApi api = MDCApi.shared();
        api.getPeople().set("name", "An");
        api.getPeople().increment("visits", 2);
        // increment is recorded under the add operation; waiting for it also covers the set sent
        // just before.
        Wait.until(() -> hasOp("add"));
        JSONObject set = recordWith("set", "name");
        assertEquals("An", set.getJSONObject("set").getString("name"));
        // The SDK adds lib_version, here 2.2.2, to the set record next to the user's own property.
        assertEquals("2.2.2", set.getJSONObject("set").getString("lib_version"));
        assertEquals(api.getPeople().getDistinctId(), set.getString("distinct_id"));
    }

    /**
     * True once an app_open event carries this distinct id in its properties; each app_open event
     * is expected to have a properties object.
     */
    private static boolean opened(String distinctId) {
        synchronized (mdc.events) {
            for (JSONObject event : mdc.events) {
                if ("app_open".equals(event.optString("event"))
                        && distinctId.equals(event.optJSONObject("properties").optString("distinct_id"))) return true;
            }
        }
        return false;
    }

    private static boolean hasOp(String op) {
        synchronized (mdc.people) {
            for (JSONObject record : mdc.people) if (record.has(op)) return true;
        }
        return false;
    }

    /**
     * Finds a people record whose operation object (set, add and so on) has the given key. For
     * example, recordWith("set", "pushToken") finds the record that set the token.
     */
    private static JSONObject recordWith(String op, String key) {
        synchronized (mdc.people) {
            for (JSONObject record : mdc.people) {
                JSONObject value = record.optJSONObject(op);
                if (value != null && value.has(key)) return record;
            }
        }
        return null;
    }

    @Test
    public void loginConnectsTheRealtimeChannelAndLogoutIsAnswered() throws Exception {
        MDCApi api = MDCApi.shared();
        Listener listener = login(api);
        JSONObject mini = new JSONObject().put("message_id", "m-login").put("type", "mini")
                .put("data", new JSONObject().put("title", "Xin chào"));
        mdc.publish("system:" + stubs.Mdc.APP_ID + ":" + api.getRealtimeUid(), new JSONObject().put("data", mini));
        Wait.until(() -> !api.getListNotificationUnseen().isEmpty());
        assertEquals("m-login", api.getListNotificationUnseen().get(0).getMessageId());
        // reset logs the user out, which the listener sees as "true:Logout ok". A people record
        // setting userId must exist by then.
        api.reset();
        Wait.until(() -> listener.logouts.contains("true:Logout ok"));
        assertNotNull(recordWith("set", "userId"));
    }

    @Test
    public void pushRegistrationBroadcastsTheToken() throws Exception {
        Wait.until(() -> recordWith("set", "pushToken") != null);
        String token = recordWith("set", "pushToken").getJSONObject("set").getString("pushToken");
        Intent broadcast = null;
        // The loop keeps the last REGISTER_NOTIFY broadcast. If none was sent, broadcast stays
        // null and the assert throws.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.solvevia.mdclib.push.REGISTER_NOTIFY".equals(intent.getAction())) broadcast = intent;
        }
        assertEquals(token, broadcast.getStringExtra("REGISTER_ID"));
    }

    @Test
    public void historyIsFetchedPageByPage() throws Exception {
        mdc.history.clear();
        for (int i = 1; i <= 3; i++) {
            mdc.history.add(new JSONObject().put("message_id", "h" + i).put("type", i == 2 ? "normal" : "mini")
                    .put("open", i == 1 ? "1" : "0").put("data", new JSONObject().put("title", "T" + i)));
        }
        // An empty string asks for the first page.
        MessageHistory first = MDCApi.shared().fetchMessageHistory("");
        assertEquals(2, first.getMessages().size());
        // Unread is 2, matching the two records with open 0, h2 and h3, even though h3 sits on the
        // next page.
        assertEquals("2", first.getUnread());
        MessageHistory second = MDCApi.shared().fetchMessageHistory(first.getNextPage());
        assertEquals("h3", second.getMessages().get(0).getMessageId());
        // An empty next page marks the last one.
        assertEquals("", second.getNextPage());
    }

    @Test
    public void roomsJoinChatAndKeepTheirHistory() throws Exception {
        MDCApi api = MDCApi.shared();
        login(api);
        // One-element arrays hold callback results, since lambdas can only capture effectively
        // final locals.
        Object[] joined = new Object[1];
        // The callback stores "ok" or the error, so null means no answer yet.
        api.joinRoom2("room1", (name, error, data) -> joined[0] = error == null ? "ok" : error, true);
        Wait.until(() -> joined[0] != null && mdc.subscribed("room1"));
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        api.listenRoomMessage("room1", (name, data) -> heard.add(data));
        api.sendChatMessage("room1", "hello", "u1", "An", null);
        Wait.until(() -> !heard.isEmpty());
        assertEquals("hello", ((JSONObject) heard.get(0)).getString("content"));
        Object[] history = new Object[1];
        // Asks for up to 10 messages before now; the reply nests them under response.messages.
        api.getRoomHistory("room1", 10, "now", (name, error, data) -> history[0] = data);
        Wait.until(() -> history[0] != null);
        JSONArray messages = ((JSONObject) history[0]).getJSONObject("response").getJSONArray("messages");
        assertEquals("hello", messages.getJSONObject(0).getString("content"));
        Object[] left = new Object[1];
        api.leaveRoom2("room1", (name, error, data) -> left[0] = error);
        Wait.until(() -> left[0] != null);
        // Leaving is confirmed twice: the callback fires, and the server no longer lists room1 as
        // subscribed.
        Wait.until(() -> !mdc.subscribed("room1"));
    }

    @Test
    public void tweaksGiveTheirDeclaredValue() {
        // With nothing overriding them, tweaks yield the defaults they were declared with, a null
        // default included.
        assertEquals(Integer.valueOf(3), MDCApi.intTweak("columns", 3).get());
        assertNull(MDCApi.stringTweak("title", null).get());
    }
}
