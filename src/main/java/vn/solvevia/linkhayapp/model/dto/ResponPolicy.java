/*
 * Getter-only response to a policy request: a url and a nested Policy alongside the status, code,
 * message and result envelope fields. When keys are absent, status and code read 0 and the string
 * and Policy fields read null, so check getPolicy before reading its parts.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponPolicy {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("policy")
    @Expose
    private Policy policy;

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("code")
    @Expose
    private int code;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private String result;

    public String getResult() {
        return result;
    }

    public Policy getPolicy() {
        return policy;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
