/*
 * Turns a reply message's JSON data into typed parts: reply type, category, a list of Reaction
 * objects and groups of VideoEmbed blocks. Both constructors end in parseMessage, which pulls
 * these fields from the data object and keeps the nested "data" object as a JSON string. getBlocks
 * later re-reads that string through getDataPayload and builds one MessageBlocks per array-valued
 * key. It keeps the result in parsedBlocks, so later calls return the same list.
 */
package com.solvevia.mdclib.inappmessage.models.reply;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.inappmessage.bases.MessageData;
import com.solvevia.mdclib.realtime.JsonHelper;
import com.solvevia.mdclib.util.Logger2;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactionMessage extends BaseMessage
{
    private String replyType;
    private MessageData data;
    private String category;
    private String dataJson;
    /**
     * Starts empty and stays empty unless parseMessage sees reply_type "reactions", which replaces
     * it with the list Gson builds.
     */
    private List<Reaction> reactions = new CopyOnWriteArrayList<>();
    /**
     * Filled lazily by getBlocks on its first call that finds array-valued keys, then reused.
     */
    private List<MessageBlocks> parsedBlocks = new CopyOnWriteArrayList<>();

    /**
     * Copies the base message's fields, then parses its data.
     */
    public ReactionMessage(BaseMessage baseMessage)
    {
        setTypeMessage(baseMessage.getTypeMessage());
        setTimeSent(baseMessage.getTimeSent());
        setSystemEventType(baseMessage.getSystemEventType());
        setPreviewType(baseMessage.getPreviewType());
        setToken(baseMessage.getToken());
        setMessageId(baseMessage.getMessageId());
        setWebLink(baseMessage.getWebLink());
        setDistinctId(baseMessage.getDistinctId());
        setLastSeen(baseMessage.getLastSeen());
        setTime(baseMessage.getTime());
        setOpen(baseMessage.getOpen());
        setReply(baseMessage.getReply());
        // Reads reply_type, category, reactions and the nested data object out of the base
        // message's data and stores them here.
        parseMessage(baseMessage.getDataMessage());
        setSender(baseMessage.getSender());
    }

    public ReactionMessage(JSONObject data)
    {
        super(data);
        // The superclass constructor has already read the JSON, so its data object is parsed here
        // the same way the copy constructor does it.
        parseMessage(getDataMessage());
    }

    /**
     * Builds a fresh MessageData from dataJson on every call and stores it in data. If parsing
     * fails, it returns a new empty MessageData without storing it. If dataJson is empty or null,
     * it returns whatever data already holds, which may be null.
     */
    private MessageData getDataPayload()
    {
        if (!TextUtils.isEmpty(getDataJson()))
        {
            try
            {
                data = new MessageData(dataJson);
            }
            catch (JSONException e)
            {
                Logger2.error(e.getMessage());
                return new MessageData();
            }
        }

        return data;
    }

    /**
     * Each payload key whose value is a JSON array becomes one MessageBlocks. Keys with other
     * values throw JSONException in getJSONArray and are skipped. For example,
     * {"main":[{...}],"note":"x"} yields one group keyed "main". If no key holds an array, the
     * list stays empty, and the next call parses again.
     */
    public List<MessageBlocks> getBlocks()
    {
        // getDataPayload re-parses dataJson on every call, and this method calls it once per key
        // as well as in this check.
        if ((parsedBlocks == null || parsedBlocks.isEmpty()) && getDataPayload() != null && getDataPayload().length() > 0)
        {
            Iterator<String> jsonObjKeys = getDataPayload().keys();

            while (jsonObjKeys.hasNext())
            {
                String currJSONObjKey = jsonObjKeys.next();
                try
                {
                    JSONArray jsonArray = getDataPayload().getJSONArray(currJSONObjKey);
                    Type type = new TypeToken<List<VideoEmbed>>()
                    {
                    }.getType();
                    List<VideoEmbed> list = new Gson().fromJson(jsonArray.toString(), type);

                    MessageBlocks messageBlocks = new MessageBlocks();
                    messageBlocks.setKey(currJSONObjKey);
                    messageBlocks.setBlocks(list);
                    parsedBlocks.add(messageBlocks);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        }

        return parsedBlocks;
    }

    public void setDataJson(String dataString)
    {
        dataJson = dataString;
    }

    /**
     * Skips null or empty objects. When "data" is missing, it stores "{}" as dataJson, so
     * getBlocks later finds no keys. Reactions are parsed only when reply_type equals "reactions"
     * exactly.
     */
    public void parseMessage(JSONObject data)
    {
        if (data != null && !data.toString().equals("{}") && data.length() != 0)
        {
            JsonHelper jsonHelper = new JsonHelper();
            replyType = jsonHelper.optString("reply_type", data);
            category = jsonHelper.optString("category", data);
            JSONArray jsonArrayReactions = jsonHelper.optJSONArray("reactions", data);
            JSONObject dataPayload = jsonHelper.optJSONObject("data", data);
            if (dataPayload == null)
            {
                dataPayload = new JSONObject();
            }
            final String json = dataPayload.toString();
            setDataJson(json);
            if (replyType.equals("reactions"))
            {
                Type type = new TypeToken<List<Reaction>>()
                {
                }.getType();
                reactions = new Gson().fromJson(jsonArrayReactions.toString(), type);
            }
        }
    }

    public String getReplyType()
    {
        return replyType;
    }

    public String getCategory()
    {
        // A missing or empty category is reported as "other".
        return TextUtils.isEmpty(category) ? "other" : category;
    }

    public List<Reaction> getReactions()
    {
        return reactions;
    }

    public String getDataJson()
    {
        return dataJson;
    }
}
