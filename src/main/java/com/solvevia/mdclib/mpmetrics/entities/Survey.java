/*
 * Reads a survey from its JSON when constructed and keeps it unchanged afterwards.
 */
package com.solvevia.mdclib.mpmetrics.entities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A survey of the MDC server: {"id","question","choices":[...]}.
 */
public class Survey {
    private final int id;
    private final String question;
    private final List<String> choices = new ArrayList<>();

    public Survey(JSONObject json) throws JSONException {
        // A missing id or question makes the constructor throw JSONException.
        id = json.getInt("id");
        question = json.getString("question");
        // Choices are optional: without the key the list stays empty.
        JSONArray array = json.optJSONArray("choices");
        for (int i = 0; array != null && i < array.length(); i++) choices.add(array.getString(i));
    }

    public int getId() { return id; }
    public String getQuestion() { return question; }
    /**
     * The list itself, not a copy, is returned.
     */
    public List<String> getChoices() { return choices; }
}
