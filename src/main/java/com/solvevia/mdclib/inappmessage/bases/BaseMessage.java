/*
 * Holds one server message as raw strings, plus its sender and its data object, filled from JSON
 * or from a Parcel. getType and getPreview turn the raw type and preview strings into enums,
 * falling back to UNKNOWN. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them: the sender travels as two strings and the data as its JSON text. Subclasses can
 * take over another message's whole record through copyFrom.
 */
package com.solvevia.mdclib.inappmessage.bases;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvevia.mdclib.inappmessage.models.reply.MessageSender;
import com.solvevia.mdclib.realtime.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of the MDC server, as the history and the realtime channel send it:
 * {"message_id","type","time","time_sent","system_event","preview","token","web_link","distinct_id",
 * "last_seen","open","reply","sender":{"name","avatar_url"},"data":{...}}. "open" is "1" once seen.
 */
public class BaseMessage implements Parcelable {

    /**
     * Display kinds for the "type" field, as mapped by getType; UNKNOWN covers a missing or
     * unlisted value.
     */
    public enum DisplayType {
        MINI, TAKEOVER, HTML, NORMAL, CUSTOM, UNKNOWN
    }

    /** How the overlay first shows the message: a badge, a card, or the message itself. */
    public enum Preview {
        BADGE, SNIPPET, FULL, UNKNOWN
    }

    /**
     * The string fields keep the server's values exactly as received and unparsed, time and
     * last_seen included.
     */
    private String typeMessage;
    private String time;
    private String timeSent;
    private String systemEventType;
    private String previewType;
    private String token;
    private String messageId;
    private String webLink;
    private String distinctId;
    private String lastSeen;
    private String open;
    private String reply;
    private MessageSender sender;
    /**
     * The message's "data" object as parsed; it is shared with any message that copies this one.
     */
    private JSONObject dataMessage;

    /**
     * An empty message for code that fills it through the setters; getType and getPreview return
     * UNKNOWN until type and preview are set.
     */
    public BaseMessage() {
    }

    public BaseMessage(JSONObject json) {
        // Reads each key through JsonHelper, so how a missing key or a value of the wrong type
        // comes out depends on its optString and optJSONObject.
        JsonHelper helper = new JsonHelper();
        messageId = helper.optString("message_id", json);
        typeMessage = helper.optString("type", json);
        time = helper.optString("time", json);
        timeSent = helper.optString("time_sent", json);
        systemEventType = helper.optString("system_event", json);
        previewType = helper.optString("preview", json);
        token = helper.optString("token", json);
        webLink = helper.optString("web_link", json);
        distinctId = helper.optString("distinct_id", json);
        lastSeen = helper.optString("last_seen", json);
        open = helper.optString("open", json);
        reply = helper.optString("reply", json);
        JSONObject senderJson = helper.optJSONObject("sender", json);
        // The sender exists only when a "sender" object is present; otherwise it stays null.
        if (senderJson != null) {
            sender = new MessageSender(helper.optString("name", senderJson), helper.optString("avatar_url", senderJson));
        }
        dataMessage = helper.optJSONObject("data", json);
    }

    /**
     * Must read in exactly the order writeToParcel writes: twelve strings, then two for the
     * sender, then the data's JSON text. Swapping any two reads shifts every later field.
     */
    protected BaseMessage(Parcel in) {
        typeMessage = in.readString();
        time = in.readString();
        timeSent = in.readString();
        systemEventType = in.readString();
        previewType = in.readString();
        token = in.readString();
        messageId = in.readString();
        webLink = in.readString();
        distinctId = in.readString();
        lastSeen = in.readString();
        open = in.readString();
        reply = in.readString();
        String senderName = in.readString();
        String senderAvatar = in.readString();
        // Two nulls were written for a null sender, so that case comes back null; a sender with
        // only one part set keeps the other part null.
        if (senderName != null || senderAvatar != null) sender = new MessageSender(senderName, senderAvatar);
        // The data crosses the parcel as its JSON text and is rebuilt through
        // JsonHelper.parseObject; null data was written as null.
        dataMessage = new JsonHelper().parseObject(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeMessage);
        dest.writeString(time);
        dest.writeString(timeSent);
        dest.writeString(systemEventType);
        dest.writeString(previewType);
        dest.writeString(token);
        dest.writeString(messageId);
        dest.writeString(webLink);
        dest.writeString(distinctId);
        dest.writeString(lastSeen);
        dest.writeString(open);
        dest.writeString(reply);
        // A null sender is written as two nulls, which the reading constructor turns back into a
        // null sender.
        dest.writeString(sender == null ? null : sender.getName());
        dest.writeString(sender == null ? null : sender.getAvatarUrl());
        dest.writeString(dataMessage == null ? null : dataMessage.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a BaseMessage through the Parcel constructor.
     */
    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel in) {
            return new BaseMessage(in);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };

    /**
     * Exact, case-sensitive match: "take_over" gives TAKEOVER, while "takeover", "Mini" or null
     * give UNKNOWN.
     */
    public DisplayType getType() {
        if (typeMessage == null) return DisplayType.UNKNOWN;
        switch (typeMessage) {
            case "mini": return DisplayType.MINI;
            case "take_over": return DisplayType.TAKEOVER;
            case "html": return DisplayType.HTML;
            case "normal": return DisplayType.NORMAL;
            case "custom": return DisplayType.CUSTOM;
            default: return DisplayType.UNKNOWN;
        }
    }

    /**
     * Same scheme as getType, applied to the "preview" field: "snippet" gives SNIPPET, and
     * anything unlisted or null gives UNKNOWN.
     */
    public Preview getPreview() {
        if (previewType == null) return Preview.UNKNOWN;
        switch (previewType) {
            case "badge": return Preview.BADGE;
            case "snippet": return Preview.SNIPPET;
            case "full": return Preview.FULL;
            default: return Preview.UNKNOWN;
        }
    }

    /**
     * Returns the stored object itself, so changes made through it show in this message and in any
     * message that copied it.
     */
    public JSONObject getDataMessage() {
        return dataMessage;
    }

    public String getTypeMessage() { return typeMessage; }
    public void setTypeMessage(String typeMessage) { this.typeMessage = typeMessage; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTimeSent() { return timeSent; }
    public void setTimeSent(String timeSent) { this.timeSent = timeSent; }
    public String getSystemEventType() { return systemEventType; }
    public void setSystemEventType(String systemEventType) { this.systemEventType = systemEventType; }
    public String getPreviewType() { return previewType; }
    public void setPreviewType(String previewType) { this.previewType = previewType; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getWebLink() { return webLink; }
    public void setWebLink(String webLink) { this.webLink = webLink; }
    public String getDistinctId() { return distinctId; }
    public void setDistinctId(String distinctId) { this.distinctId = distinctId; }
    public String getLastSeen() { return lastSeen; }
    public void setLastSeen(String lastSeen) { this.lastSeen = lastSeen; }
    public String getOpen() { return open; }
    public void setOpen(String open) { this.open = open; }
    public String getReply() { return reply; }
    public void setReply(String reply) { this.reply = reply; }
    public MessageSender getSender() { return sender; }
    public void setSender(MessageSender sender) { this.sender = sender; }

    /** Copies the record of another message, its data included. */
    protected void copyFrom(BaseMessage other) {
        // Assigns references, so other keeps the same sender and data objects as this message
        // rather than separate copies.
        typeMessage = other.typeMessage;
        time = other.time;
        timeSent = other.timeSent;
        systemEventType = other.systemEventType;
        previewType = other.previewType;
        token = other.token;
        messageId = other.messageId;
        webLink = other.webLink;
        distinctId = other.distinctId;
        lastSeen = other.lastSeen;
        open = other.open;
        reply = other.reply;
        sender = other.sender;
        dataMessage = other.dataMessage;
    }
}
