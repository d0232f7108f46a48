/*
 * Wraps org.json lookups so that a missing field, a wrong type, a null object or unparseable text
 * gives a fallback instead of an exception. Strings fall back to an empty string, and objects,
 * arrays and parsed text fall back to null.
 */
package com.solvevia.mdclib.realtime;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {
    public String optString(String fieldName,JSONObject json){
        try{
            return json.getString(fieldName);
        }catch (Exception e){

        }
        // Because the fallback is an empty string, callers can call equals on the result without a
        // null check.
        return "";
    }

    public JSONObject parseObject(String jsonString){
        try{
            return new JSONObject(jsonString);
        }catch (Exception e){

        }
        return null;
    }
    public JSONObject optJSONObject(String fieldName,JSONObject json){
        try{
            return json.getJSONObject(fieldName);
        }catch (Exception e){

        }
        return null;
    }
    public JSONArray optJSONArray(String fieldName,JSONObject json){
        try{
            return json.getJSONArray(fieldName);
        }catch (Exception e){

        }
        return null;
    }
}
