package com.solvevia.mdclib.mpmetrics.interfaces;

import org.json.JSONObject;

/**
 * Changes the super properties: given the current ones, returns the new ones.
 */
public interface SuperPropertyUpdate {
    JSONObject update(JSONObject oldValues);
}
