/*
 * Gson model with a single mutable url field, read from the "url" key.
 */
package vn.solvevia.linkhayapp.model.dto.linkinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One image of a link.
 */
public class Images {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
