/*
 * Holds the data object of the login-check reply: a login flag, a user ID, a token and an APP_SYNC
 * value, each bound to its JSON key. ResponCheckLogin keeps one under its data key. The token and
 * the sync value have getters but no setters, so only Gson fills them.
 */
package vn.solvevia.linkhayapp.model.dto.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataCheck {
    /**
     * Boxed, so a reply without a login key leaves this null instead of 0.
     */
    @Expose
    @SerializedName("login")
    private Integer login;
    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("linkhay_token")
    private String linkhayToken;

    @Expose
    @SerializedName("APP_SYNC")
    private String appSync;

    public Integer getLogin() {
        return login;
    }

    public void setLogin(Integer login) {
        this.login = login;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLinkhayToken() {
        return linkhayToken;
    }

    public String getAppSync() {
        return appSync;
    }

    @Override
    public String toString() {
        return "DataCheck{" +
                "login=" + login +
                ", userId='" + userId + '\'' +
                ", linkhayToken='" + linkhayToken + '\'' +
                ", appSync='" + appSync + '\'' +
                '}';
    }
}
