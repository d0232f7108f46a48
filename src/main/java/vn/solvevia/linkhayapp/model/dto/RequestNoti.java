/*
 * Request body registering a device for notifications. It carries the device id, the push token
 * and the app build number, plus the defaults type "android", isNotify 1 and version "1.0.0".
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestNoti {

    @SerializedName("deviceID")
    @Expose
    private String deviceID;

    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;

    @SerializedName("type")
    @Expose
    private String type = "android";

    /**
     * Boxed Integer defaulting to 1; after setIsNotify(null), Gson omits the key unless it is
     * built with serializeNulls.
     */
    @SerializedName("isNotify")
    @Expose
    private Integer isNotify = 1;

    /**
     * Has no accessor, so an instance made through the constructor always sends "1.0.0",
     * separately from the int appVersion.
     */
    @SerializedName("version")
    @Expose
    private String version = "1.0.0";

    @SerializedName("appVersion")
    @Expose
    private int appVs;


    public RequestNoti(String deviceID, String deviceToken, int appVs) {
        this.deviceID = deviceID;
        this.deviceToken = deviceToken;
        this.appVs = appVs;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(Integer isNotify) {
        this.isNotify = isNotify;
    }

    public int getAppVs() {
        return appVs;
    }

    public void setAppVs(int appVs) {
        this.appVs = appVs;
    }
}
