package com.solvevia.mdclib.mpmetrics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.solvevia.mdclib.mpmetrics.entities.Survey;
import com.solvevia.mdclib.pushmessage.push.FcmTokenStandIn;
import com.solvevia.mdclib.util.HttpClient;
import com.solvevia.mdclib.util.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends what the SDK records to the MDC server, on its own thread: events (queued, sent by flush
 * or a minute after the first), people records, the login and logout records (whose answer goes
 * to MDCApi.handleRegState), message logs; fetches the surveys waiting for the user (the decide
 * check) and the device's push token. Each request is a form POST whose field "data" holds the JSON.
 */
class EventDispatcher {
    static final String BASE_URL = "https://appmdc.sohatv.vn/";
    private static final String LOGTAG = "MDCApi.EventDispatcher";
    private static final long FLUSH_INTERVAL = 60;
    private static EventDispatcher instance;

    private final Context context;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<JSONObject> events = new ArrayList<>();

    /** One tracked event. */
    static class EventDescription {
        private final String eventName;
        private final JSONObject properties;
        private final String token;
        private final String appKey;

        EventDescription(String eventName, JSONObject properties, String token, String appKey) {
            this.eventName = eventName;
            this.properties = properties;
            this.token = token;
            this.appKey = appKey;
        }
    }

    private EventDispatcher(Context context) {
        this.context = context;
    }

    static synchronized EventDispatcher getInstance(Context context) {
        if (instance == null) instance = new EventDispatcher(context.getApplicationContext());
        return instance;
    }

    void sendEvent(EventDescription event) {
        try {
            JSONObject record = new JSONObject().put("event", event.eventName).put("properties", event.properties)
                    .put("token", event.token).put("app_key", event.appKey);
            synchronized (events) {
                events.add(record);
                if (events.size() == 1) executor.schedule(this::sendEvents, FLUSH_INTERVAL, TimeUnit.SECONDS);
            }
        } catch (JSONException e) {
            Logger2.warn(LOGTAG, "Cannot record event " + event.eventName, e);
        }
    }

    void flush() {
        executor.execute(this::sendEvents);
    }

    private void sendEvents() {
        JSONArray batch;
        synchronized (events) {
            if (events.isEmpty()) return;
            batch = new JSONArray(events);
            events.clear();
        }
        if (post("track", batch) == null) {
            synchronized (events) {
                for (int i = 0; i < batch.length(); i++) events.add(i, batch.optJSONObject(i));
            }
        }
    }

    void sendPeopleRecord(JSONObject record) {
        executor.execute(() -> post("engage", new JSONArray().put(record)));
    }

    /** Sends the login (kind 0) or logout (kind 1) records and hands the answer to handleRegState. */
    void sendPeopleRecords(final JSONArray records, final int kind) {
        executor.execute(() -> {
            final String answer = post(kind == 0 ? "engage/login" : "engage/logout", records);
            mainHandler.post(() -> {
                JSONObject reply = null;
                try {
                    reply = answer == null ? null : new JSONObject(answer);
                } catch (JSONException e) {
                    Logger2.warn(LOGTAG, "Unreadable registration answer", e);
                }
                MDCApi.shared().handleRegState(reply);
            });
        });
    }

    void sendMessageLog(JSONObject log) {
        executor.execute(() -> post("messagelog", log));
    }

    /** The decide check: fetches the surveys the MDC server holds for this user into the store. */
    void registerDecideCheck(final MessageStore store) {
        executor.execute(() -> {
            try {
                MDCApi api = MDCApi.shared();
                String url = BASE_URL + "decide?token=" + URLEncoder.encode(api.getToken(), "UTF-8")
                        + "&distinct_id=" + URLEncoder.encode(api.getDistinctId(), "UTF-8");
                byte[] body = new HttpClient().performRequest(url, null, null);
                if (body == null) return;
                JSONArray array = new JSONObject(new String(body, "UTF-8")).optJSONArray("surveys");
                List<Survey> surveys = new ArrayList<>();
                for (int i = 0; array != null && i < array.length(); i++) surveys.add(new Survey(array.getJSONObject(i)));
                store.setSurveys(surveys);
            } catch (Exception e) {
                Logger2.warn(LOGTAG, "Decide check failed", e);
            }
        });
    }

    /** Gets the device's push token (from FCM, else from its stand-in) and registers it. */
    void registerForPush(final String senderId) {
        try {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this::onPushToken);
        } catch (IllegalStateException noFirebaseApp) {
            onPushToken(FcmTokenStandIn.getToken(context, senderId));
        }
    }

    private void onPushToken(final String token) {
        mainHandler.post(() -> MDCApi.shared().getPeople().setPushRegistrationId(token));
    }

    /** Posts data to the MDC server; returns the answer, or null when it failed. */
    private String post(String path, Object data) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", data.toString());
        try {
            byte[] body = new HttpClient().performRequest(BASE_URL + path, params, null);
            return body == null ? null : new String(body, "UTF-8");
        } catch (Exception e) {
            Logger2.warn(LOGTAG, "Cannot send to " + path, e);
            return null;
        }
    }
}
