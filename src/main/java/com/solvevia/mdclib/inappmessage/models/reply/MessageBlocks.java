/*
 * Pairs a list of VideoEmbed entries with the payload key they were parsed from.
 * ReactionMessage.getBlocks builds one of these per array-valued key.
 */
package com.solvevia.mdclib.inappmessage.models.reply;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MessageBlocks implements Serializable
{
    @SerializedName("blocks")
    private List<VideoEmbed> blocks;
    private String key = "";

    public List<VideoEmbed> getBlocks()
    {
        return blocks;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setBlocks(List<VideoEmbed> blocks)
    {
        this.blocks = blocks;
    }

}
