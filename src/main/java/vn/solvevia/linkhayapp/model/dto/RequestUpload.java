/*
 * Request body returning an upload policy and signature; the constructor takes policy first and
 * signature second, the reverse of field order.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestUpload {
    @SerializedName("signature")
    @Expose
    private String signature;
    @SerializedName("policy")
    @Expose
    private String policy;

    public RequestUpload(String policy, String signature) {
        this.policy = policy;
        this.signature = signature;
    }
}
