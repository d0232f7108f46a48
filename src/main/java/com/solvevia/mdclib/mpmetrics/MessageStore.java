package com.solvevia.mdclib.mpmetrics;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.mpmetrics.entities.CustomMessage;
import com.solvevia.mdclib.mpmetrics.entities.Survey;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The messages that have reached this device: the unseen in-app messages (the live list the overlay
 * shows), the app's custom messages by id, and the surveys waiting to be shown. Each change is told
 * to the listener.
 */
class MessageStore {

    interface OnMessagesUpdatedListener {
        void scheduleRun();

        void onMessagesUpdated(HashMap<String, CustomMessage> messages);

        void onInappUpdated(List<BaseMessage> inAppMessages);
    }

    private final String token;
    private final OnMessagesUpdatedListener listener;
    private final List<BaseMessage> unseen = new CopyOnWriteArrayList<>();
    private final LinkedHashMap<String, CustomMessage> customMessages = new LinkedHashMap<>();
    private final List<Survey> surveys = new CopyOnWriteArrayList<>();
    private String distinctId;

    MessageStore(String token, OnMessagesUpdatedListener listener) {
        this.token = token;
        this.listener = listener;
    }

    synchronized void setDistinctId(String distinctId) {
        if (this.distinctId != null && !this.distinctId.equals(distinctId)) clearMessages();
        this.distinctId = distinctId;
    }

    List<BaseMessage> getUnseenNotifications() {
        return unseen;
    }

    synchronized void clearMessages() {
        unseen.clear();
        customMessages.clear();
        surveys.clear();
    }

    /** A custom message joins the app's messages; any other, the unseen in-app messages. */
    void addUnseenMessage(BaseMessage message) {
        if (message instanceof CustomMessage) {
            HashMap<String, CustomMessage> messages;
            synchronized (this) {
                customMessages.put(message.getMessageId(), (CustomMessage) message);
                messages = new HashMap<>(customMessages);
            }
            listener.onMessagesUpdated(messages);
            listener.scheduleRun();
        } else {
            addInAppMessage(message);
        }
    }

    void addInAppMessage(BaseMessage message) {
        synchronized (this) {
            for (BaseMessage known : unseen) {
                if (known.getMessageId() != null && known.getMessageId().equals(message.getMessageId())) return;
            }
            unseen.add(message);
        }
        listener.onInappUpdated(unseen);
        listener.scheduleRun();
    }

    void markMessageRead(String messageId) {
        HashMap<String, CustomMessage> messages;
        synchronized (this) {
            CustomMessage message = customMessages.get(messageId);
            if (message == null) return;
            message.setOpen("1");
            messages = new HashMap<>(customMessages);
        }
        listener.onMessagesUpdated(messages);
    }

    synchronized void markNotificationSeen(String messageId) {
        for (BaseMessage message : unseen) {
            if (messageId.equals(message.getMessageId())) unseen.remove(message);
        }
    }

    synchronized CustomMessage getLastCustomMessage() {
        CustomMessage last = null;
        for (CustomMessage message : customMessages.values()) last = message;
        return last;
    }

    boolean hasUpdatesAvailable() {
        return !unseen.isEmpty() || !surveys.isEmpty();
    }

    /** Surveys the MDC server has for this user. */
    void setSurveys(List<Survey> newSurveys) {
        surveys.clear();
        surveys.addAll(newSurveys);
        if (!newSurveys.isEmpty()) listener.scheduleRun();
    }

    /** The next survey, which is then no longer offered (in test mode it stays). */
    synchronized Survey getSurvey(boolean testMode) {
        if (surveys.isEmpty()) return null;
        Survey survey = surveys.get(0);
        if (!testMode) surveys.remove(survey);
        return survey;
    }

    synchronized Survey getSurveyById(int id, boolean testMode) {
        for (Survey survey : surveys) {
            if (survey.getId() == id) {
                if (!testMode) surveys.remove(survey);
                return survey;
            }
        }
        return null;
    }

    /** The oldest unseen in-app message, which is then seen (in test mode it stays). */
    synchronized BaseMessage getNotification(boolean testMode) {
        if (unseen.isEmpty()) return null;
        BaseMessage message = unseen.get(0);
        if (!testMode) unseen.remove(message);
        return message;
    }

    /** This SDK runs no experiments: nothing to join. */
    void joinExperiments() {
    }
}
