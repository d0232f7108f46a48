/*
 * Gson envelope of a link-info answer: a result string, a numeric code and the nested Data object.
 */
package vn.solvevia.linkhayapp.model.dto.linkinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import vn.solvevia.linkhayapp.ultility.GsonUtil;

/**
 * The answer to a link-info or category request; toString gives it back as JSON.
 */
public class LinkInfo {

    @SerializedName("result")
    @Expose
    private String result;

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("data")
    @Expose
    private Data data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Builds a fresh lenient Gson on every call, so printing this object serializes the whole
        // nested Data tree.
        return GsonUtil.toJson(this);
    }
}
