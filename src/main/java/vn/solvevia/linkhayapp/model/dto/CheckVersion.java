/*
 * Gson model of the version-check response. It holds a status code, a generic result list and
 * message, app switches kept as raw strings, and a nested Update describing the newest release.
 * The @Expose annotations matter only when Gson is built to exclude unannotated fields. Because
 * the class has a no-argument constructor, Gson runs the field initializers, so keys absent from
 * the JSON leave status and isOpenSentLotus at 0 and result null.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckVersion {
    @SerializedName("status")
    @Expose
    private int status = 0;

    /**
     * The element type is Object, so entries deserialize as generic Gson values such as maps,
     * lists, strings or doubles.
     */
    @SerializedName("result")
    @Expose
    private List<Object> result = null;

    /**
     * Read-only: it has a getter but no setter, so only deserialization sets it.
     */
    @Expose
    @SerializedName("is_open_sent_lotus")
    private int isOpenSentLotus = 0;

    @SerializedName("time_thumnail")
    @Expose
    private String timeThumnail;

    /**
     * Typed as Object, so the key may hold a string, an object or an array; Gson turns objects
     * into maps and arrays into lists.
     */
    @Expose
    @SerializedName("msg")
    private Object msg;

    @Expose
    @SerializedName("update")
    private Update update;

    /**
     * The allow_* and force_clear_cache switches stay strings, so callers compare their text, and
     * an absent key leaves null.
     */
    @Expose
    @SerializedName("allow_share_fb")
    private String allowShareFb;

    @Expose
    @SerializedName("allow_update_chrome")
    private String allowUpdateChrome;

    @Expose
    @SerializedName("allow_show_breaking_news")
    private String allowShowBreakingNews;

    @Expose
    @SerializedName("force_clear_cache")
    private String forceClearCache;

    public int getIsOpenSentLotus() {
        return isOpenSentLotus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public List<Object> getResult() {
        return result;
    }

    public void setResult(List<Object> result) {
        this.result = result;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }


    public String getAllowShareFb() {
        return allowShareFb;
    }

    public void setAllowShareFb(String allowShareFb) {
        this.allowShareFb = allowShareFb;
    }

    public String getAllowUpdateChrome() {
        return allowUpdateChrome;
    }

    public void setAllowUpdateChrome(String allowUpdateChrome) {
        this.allowUpdateChrome = allowUpdateChrome;
    }

    public String getAllowShowBreakingNews() {
        return allowShowBreakingNews;
    }

    public void setAllowShowBreakingNews(String allowShowBreakingNews) {
        this.allowShowBreakingNews = allowShowBreakingNews;
    }

    public String getForceClearCache() {
        return forceClearCache;
    }

    public void setForceClearCache(String forceClearCache) {
        this.forceClearCache = forceClearCache;
    }

    public String getTimeThumnail() {
        return timeThumnail;
    }

    public void setTimeThumnail(String timeThumnail) {
        this.timeThumnail = timeThumnail;
    }

    /**
     * Non-static inner class holding release data. Every field, version included, is a string, so
     * any numeric comparison needs explicit parsing.
     */
    public class Update {

        @SerializedName("version")
        @Expose
        private String version = "0";

        @SerializedName("update_url")
        @Expose
        private String updateUrl;

        @SerializedName("is_forced_update")
        @Expose
        private String isForcedUpdate;

        @SerializedName("remind_day")
        @Expose
        private String remindDay;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        public String getIsForcedUpdate() {
            return isForcedUpdate;
        }

        public void setIsForcedUpdate(String isForcedUpdate) {
            this.isForcedUpdate = isForcedUpdate;
        }

        public String getRemindDay() {
            return remindDay;
        }

        public void setRemindDay(String remindDay) {
            this.remindDay = remindDay;
        }

    }
}
