/*
 * Outgoing JSON payload with setters and no getters. Gson writes each field under its
 * @SerializedName key. Fields left null are dropped under Gson's default settings, so an unset
 * check or checksum is simply absent from the request.
 */
package vn.solvevia.linkhayapp.model.dto.sdk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SdkDataInfomation {
    @Expose
    @SerializedName("access_token")
    private String accessToken;
    @Expose
    @SerializedName("check")
    private String check;
    @Expose
    @SerializedName("timestamp")
    private String timestamp;
    @Expose
    @SerializedName("checksum")
    private String checksum;
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public void setCheck(String check) {
        this.check = check;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
