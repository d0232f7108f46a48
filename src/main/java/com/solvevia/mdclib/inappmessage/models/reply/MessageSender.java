/*
 * Carries a message sender's name and avatar URL; the Gson names match the keys BaseMessage reads
 * by hand for its sender.
 */
package com.solvevia.mdclib.inappmessage.models.reply;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Who sent a message: a name and an avatar.
 */
public class MessageSender implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * Either value may be null, because BaseMessage passes on whatever it read.
     */
    public MessageSender(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
