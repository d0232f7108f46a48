/*
 * Gson maps the user-info JSON onto this class; the per-product blocks stay untyped JsonObjects
 * except the Viva one, which maps onto DataViva.
 */
package com.solvevia.vietidsdk.entities;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * VietID's user info: {"signal":1 when it worked,"message","error_code","data_kingtalk",
 * "data_vietid","data_viva"}.
 */
public class ResponseUserInfo {
    /**
     * Left 0 when the field is absent, as are the other numbers; strings and objects stay null.
     */
    @SerializedName("signal")
    private int signal;

    @SerializedName("message")
    private String message;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("data_kingtalk")
    private JsonObject dataKingTalk;

    @SerializedName("data_vietid")
    private JsonObject dataVietId;

    @SerializedName("data_viva")
    private DataViva dataViva;

    /**
     * Returns null for null input or malformed JSON instead of throwing, so callers check the
     * result before reading signal.
     */
    public static ResponseUserInfo convertToObj(String json) {
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, ResponseUserInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public int getSignal() { return signal; }
    public void setSignal(int signal) { this.signal = signal; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    /**
     * The error code can only be read; no setter exists, so only parsing fills it.
     */
    public int getErrorCode() { return errorCode; }
    public JsonObject getDataKingTalk() { return dataKingTalk; }
    public void setDataKingTalk(JsonObject dataKingTalk) { this.dataKingTalk = dataKingTalk; }
    public JsonObject getDataVietId() { return dataVietId; }
    public void setDataVietId(JsonObject dataVietId) { this.dataVietId = dataVietId; }
    public DataViva getDataViva() { return dataViva; }
    public void setDataViva(DataViva dataViva) { this.dataViva = dataViva; }
}
