/*
 * Gson model of a notification result: a badge count, a total badge count, a generic data list and
 * extension, a force flag and two long times. The wrapped types badge, totalBadge and force stay
 * null when their keys are absent. updateTime and timestamp are primitives, so they default to 0.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultNoti {
    @SerializedName("badge")
    @Expose
    private Integer badge;

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }

    @SerializedName("data")
    @Expose
    private List<Object> data = null;
    @SerializedName("extension")
    @Expose
    private Object extension;

    @SerializedName("updateTime")
    @Expose
    private long updateTime;

    @SerializedName("force")
    @Expose
    private Boolean force;

    @SerializedName("totalBadge")
    @Expose
    private Integer totalBadge;


    @SerializedName("timestamp")
    @Expose
    private long timestamp;


    public Integer getBadge() {
        return badge;
    }

    public void setBadge(Integer badge) {
        this.badge = badge;
    }

    public Object getExtension() {
        return extension;
    }

    public void setExtension(Object extension) {
        this.extension = extension;
    }

    /**
     * The primitive field is boxed on return, so this getter never yields null.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    /**
     * The argument is unboxed into a primitive, so it must not be null; the same holds for
     * setTimestamp.
     */
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public Integer getTotalBadge() {
        return totalBadge;
    }

    public void setTotalBadge(Integer totalBadge) {
        this.totalBadge = totalBadge;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
