package com.solvevia.mdclib.mpmetrics.entities;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the app's own kind ("custom"): the SDK keeps it for the app, which reads its data.
 */
public class CustomMessage extends BaseMessage {
    public CustomMessage(JSONObject json) throws JSONException {
        super(json);
        if (!json.has("message_id")) throw new JSONException("custom message without message_id");
    }
}
