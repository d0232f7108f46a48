/*
 * Keeps the install's identity in one SharedPreferences file reached through a Future, so each
 * read or write first waits for that file to finish loading. Every public instance method is
 * synchronized on the store, which makes each read-modify-write of the super properties or of the
 * waiting people records atomic for this object. People records are appended while no people id is
 * known and handed out, stamped with that id, once one is set. The events id is created lazily on
 * its first read.
 */
package com.solvevia.mdclib.mpmetrics;

import android.content.SharedPreferences;

import com.solvevia.mdclib.mpmetrics.interfaces.SuperPropertyUpdate;
import com.solvevia.mdclib.util.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * The stored identity of this install: the events id (generated once), the people id, the super
 * properties, the people records waiting for a people id, and the push id; plus the referrer
 * properties stored by the app.
 */
class IdentityStore {
    private static final String LOGTAG = "MDCApi.IdentityStore";
    /**
     * Read only by getStoredProperties, which turns the whole file into the referrer map.
     */
    private final Future<SharedPreferences> referrerPreferences;
    /**
     * Holds every other key this class uses: events_distinct_id, people_distinct_id,
     * super_properties, waiting_array and push_id.
     */
    private final Future<SharedPreferences> storedPreferences;

    public IdentityStore(Future<SharedPreferences> referrerPreferences, Future<SharedPreferences> storedPreferences) {
        this.referrerPreferences = referrerPreferences;
        this.storedPreferences = storedPreferences;
    }

    /**
     * Static so a caller holding the preferences can read the queue without a store. Returns null
     * both when nothing waits and when the stored text is not a JSON array.
     */
    public static JSONArray readPendingPeopleRecords(SharedPreferences prefs) {
        String stored = prefs.getString("waiting_array", null);
        if (stored == null) return null;
        try {
            return new JSONArray(stored);
        } catch (JSONException e) {
            Logger2.error(LOGTAG, "Waiting people records were unreadable, dropping them");
            return null;
        }
    }

    /**
     * Blocks the calling thread until the loader has opened the file; an interruption or a failed
     * load reaches the calling public method as IllegalStateException.
     */
    private SharedPreferences prefs() {
        try {
            return storedPreferences.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("Cannot read the stored identity", e);
        }
    }

    public synchronized String getEventsDistinctId() {
        String id = prefs().getString("events_distinct_id", null);
        // The first read generates a random UUID and persists it, so later reads return the same
        // id until clearPreferences removes it.
        if (id == null) {
            id = UUID.randomUUID().toString();
            setEventsDistinctId(id);
        }
        return id;
    }

    public synchronized void setEventsDistinctId(String id) {
        prefs().edit().putString("events_distinct_id", id).apply();
    }

    public synchronized String getPeopleDistinctId() {
        // Null until setPeopleDistinctId has been called.
        return prefs().getString("people_distinct_id", null);
    }

    public synchronized void setPeopleDistinctId(String id) {
        prefs().edit().putString("people_distinct_id", id).apply();
    }

    /**
     * All super properties live as one JSON string; a missing key reads as "{}", and unreadable
     * text falls back to an empty object that the next store replaces.
     */
    private JSONObject superProperties() {
        try {
            return new JSONObject(prefs().getString("super_properties", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void storeSuperProperties(JSONObject properties) {
        prefs().edit().putString("super_properties", properties.toString()).apply();
    }

    /**
     * Copies each super property into the given object, overwriting keys it already has; a failure
     * midway keeps the keys copied so far.
     */
    public synchronized void addSuperPropertiesToObject(JSONObject object) {
        JSONObject properties = superProperties();
        Iterator<String> keys = properties.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                object.put(key, properties.get(key));
            }
        } catch (JSONException e) {
            Logger2.error(LOGTAG, "Cannot add super properties");
        }
    }

    /**
     * Stored values are overwritten: with {"a":1} stored and updates {"a":2,"b":3}, the result is
     * {"a":2,"b":3}. The merged object is stored even if copying stopped early.
     */
    public synchronized void registerSuperProperties(JSONObject updates) {
        JSONObject properties = superProperties();
        Iterator<String> keys = updates.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                properties.put(key, updates.get(key));
            }
        } catch (JSONException e) {
            Logger2.error(LOGTAG, "Cannot register super properties");
        }
        storeSuperProperties(properties);
    }

    /**
     * Existing keys win: with {"a":1} stored and updates {"a":2,"b":3}, the result is
     * {"a":1,"b":3}.
     */
    public synchronized void registerSuperPropertiesOnce(JSONObject updates) {
        JSONObject properties = superProperties();
        Iterator<String> keys = updates.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (!properties.has(key)) properties.put(key, updates.get(key));
            }
        } catch (JSONException e) {
            Logger2.error(LOGTAG, "Cannot register super properties");
        }
        storeSuperProperties(properties);
    }

    public synchronized void updateSuperProperties(SuperPropertyUpdate update) {
        // The callback receives a copy freshly read from storage; returning null leaves the stored
        // properties unchanged.
        JSONObject updated = update.update(superProperties());
        if (updated != null) storeSuperProperties(updated);
    }

    /** The referrer properties the app stored, sent with every event. */
    public synchronized Map<String, String> getStoredProperties() {
        Map<String, String> result = new HashMap<>();
        try {
            // Each value, whatever its stored type, becomes its String.valueOf text, so a stored
            // boolean true reads as "true". If the file fails to load, the map comes back empty.
            for (Map.Entry<String, ?> entry : referrerPreferences.get().getAll().entrySet()) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (InterruptedException | ExecutionException e) {
            Logger2.error(LOGTAG, "Cannot read the referrer properties");
        }
        return result;
    }

    public synchronized void clearPreferences() {
        // Removes every key of the identity file, the events id included, so the next
        // getEventsDistinctId generates a new one; the referrer file is untouched.
        prefs().edit().clear().apply();
    }

    public synchronized void storeWaitingPeopleRecord(JSONObject record) {
        // Appends to the stored array, starting a new one when none is stored or the stored text
        // is unreadable.
        JSONArray waiting = readPendingPeopleRecords(prefs());
        if (waiting == null) waiting = new JSONArray();
        waiting.put(record);
        prefs().edit().putString("waiting_array", waiting.toString()).apply();
    }

    /** The waiting people records, each given the people id now known; they are then forgotten. */
    public synchronized JSONArray getPendingPeopleRecords() {
        JSONArray waiting = readPendingPeopleRecords(prefs());
        String peopleId = getPeopleDistinctId();
        // With no people id yet, returns null and leaves the records stored, so a later call can
        // stamp them.
        if (waiting == null || peopleId == null) return null;
        try {
            // An entry that is not an object ends the loop with an exception, so later entries
            // keep no id; the array is still removed and returned.
            for (int i = 0; i < waiting.length(); i++) waiting.getJSONObject(i).put("distinct_id", peopleId);
        } catch (JSONException e) {
            Logger2.error(LOGTAG, "Malformed waiting people record");
        }
        prefs().edit().remove("waiting_array").apply();
        return waiting;
    }

    public synchronized String getPushId() {
        return prefs().getString("push_id", null);
    }

    public synchronized void storePushId(String pushId) {
        prefs().edit().putString("push_id", pushId).apply();
    }

    public synchronized void clearPushId() {
        prefs().edit().remove("push_id").apply();
    }
}
