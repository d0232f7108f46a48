/*
 * Top-level reply of the login check and register calls. It holds a result string, a message, a
 * numeric code and a nested DataCheck under the data key, all exposed only through getters.
 */
package vn.solvevia.linkhayapp.model.dto.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponCheckLogin {
    @Expose
    @SerializedName("result")
    private String result;

    @Expose
    @SerializedName("data")
    private DataCheck dataFile;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Gson sets only the keys present in the reply, so a reply without code keeps this initial 0.
     */
    @Expose
    @SerializedName("code")
    private int code=0;

    public String getResult() {
        return result;
    }

    public DataCheck getDataFile() {
        return dataFile;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResponCheckLogin{" +
                "result='" + result + '\'' +
                ", dataFile=" + dataFile +
                ", message='" + message + '\'' +
                ", code=" + code +
                '}';
    }
}
