/*
 * Gson fills these fields from the JSON keys named in their annotations.
 */
package com.solvevia.mdclib.mpmetrics;

import com.google.gson.annotations.SerializedName;

/**
 * The MDC server's answer to a room call.
 */
public class RoomResponse {
    /**
     * Kept as text, not a boolean; any absent key leaves its field null.
     */
    @SerializedName("success")
    private String success;

    @SerializedName("message")
    private String message;

    @SerializedName("channel_id")
    private String channelId;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getChannelId() {
        return channelId;
    }
}
