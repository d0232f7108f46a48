/*
 * Request body that sends an item id together with the linkhay_token; both fields are public and
 * set by the constructor.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.SerializedName;

public class GetLikeCm {
    @SerializedName("linkhay_token")
    public String LinkhayToken;

    @SerializedName("id")
    public int id;

    public GetLikeCm(int id, String linkhayToken) {
        this.id = id;
        LinkhayToken = linkhayToken;
    }
}
