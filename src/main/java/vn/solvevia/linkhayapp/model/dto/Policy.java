/*
 * Getter-only upload policy filled by Gson. The JSON key encoded_policy lands in field policy, and
 * RequestUpload sends both values back.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Policy {

    @SerializedName("encoded_policy")
    @Expose
    private String policy;
    @SerializedName("signature")
    @Expose
    private String signature;

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }
}
