/*
 * Declares the people-profile operations for the current user: identity, profile property edits,
 * charges, push registration, and the showing and tracking of surveys and notifications. Callers
 * get it through MDCApi.getPeople(). The in-app fragment and the survey activity both use it to
 * track a tapped notification.
 */
package com.solvevia.mdclib.mpmetrics.interfaces;

import android.app.Activity;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.mpmetrics.entities.Survey;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The people profile of the current user, its push registration and its messages.
 */
public interface People {
    String getDistinctId();

    void identify(String distinctId);

    People withIdentity(String distinctId);

    Survey getSurveyIfAvailable();

    /**
     * Returns a BaseMessage, and the same type is taken by the tracking methods below.
     */
    BaseMessage getNotificationIfAvailable();

    void joinExperimentIfAvailable();

    void showSurveyIfAvailable(Activity parent);

    void showNotificationIfAvailable(Activity parent);

    /**
     * One overload looks a notification up by an int id and the other by a String id.
     */
    void showNotificationById(int id, Activity parent);

    void showNotificationById(String id, Activity parent);

    void showGivenNotification(BaseMessage notification, Activity parent);

    void showSurveyById(int id, Activity parent);

    void set(JSONObject properties);

    void setMap(Map<String, Object> properties);

    void setOnce(String propertyName, Object value);

    void setOnceMap(Map<String, Object> properties);

    void setOnce(JSONObject properties);

    void set(String propertyName, Object value);

    void unset(String name);

    void unset(String key, String value);

    void increment(String name, double increment);

    void increment(Map<String, ? extends Number> properties);

    void union(String name, JSONArray value);

    void merge(String name, JSONObject updates);

    void append(String name, Object value);

    void trackCharge(double amount, JSONObject properties);

    void clearCharges();

    void deleteUser();

    void initPushHandling(String senderID);

    void setPushRegistrationId(String registrationId);

    void clearPushRegistrationId();

    /**
     * The shown callers pass the type "3" when a notification's call to action is tapped.
     */
    void trackNotification(BaseMessage notification, String type);

    void trackNotificationSeen(BaseMessage notification);

    void trackNotificationSeenHistory(BaseMessage notification);

    void trackReplyClick(BaseMessage notification, String replyData);

    void changeMessageStatus(BaseMessage notification);

    /**
     * Listeners are told through onMdcUpdatesReceived when new messages reach the message store.
     */
    void addOnMdcUpdatesReceivedListener(OnMdcUpdatesReceivedListener listener);

    void removeOnMdcUpdatesReceivedListener(OnMdcUpdatesReceivedListener listener);
}
