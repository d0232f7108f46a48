/*
 * Request body carrying only a device id under the key deviceID, set once by the constructor.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestClearNoti {
    @Expose
    @SerializedName("deviceID")
    private String deviceID;

    public RequestClearNoti(String deviceID) {
        this.deviceID = deviceID;
    }
}
