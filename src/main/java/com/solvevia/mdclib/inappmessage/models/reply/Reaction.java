/*
 * Gson model of one reply reaction: a unicode emoticon string and an image URL, read from the
 * "unicode_emoticon" and "url" JSON fields.
 */
package com.solvevia.mdclib.inappmessage.models.reply;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reaction implements Serializable
{
    @SerializedName("unicode_emoticon")
    private String emoticon;
    @SerializedName("url")
    private String imageUrl;

    public String getEmoticon()
    {
        return emoticon;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }
}
