package com.solvevia.mdclib.inappmessage.bases;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload of a message: its pages of blocks by key.
 */
public class MessageData extends JSONObject {
    public MessageData() {
        super();
    }

    public MessageData(String json) throws JSONException {
        super(json);
    }
}
