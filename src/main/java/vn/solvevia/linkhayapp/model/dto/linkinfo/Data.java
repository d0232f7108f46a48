/*
 * Gson model filled from the "data" object of a link-info answer. Each JSON key maps to one
 * private field, and a field stays null when its key is absent. The nested FbTags class reuses
 * Images for the share image, so callers reach its url through getFbTags().getImage().getUrl(),
 * and any step of that chain can be null. The getters and setters hand the ArrayList fields out
 * and take them in directly.
 */
package vn.solvevia.linkhayapp.model.dto.linkinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A link's page data (url, domain, embed, Facebook tags, title, images) and the channels and
 * no-thumbnail image of the category answer.
 */
public class Data {

    /** The page's Facebook tags: its share image. */
    public static class FbTags {
        @SerializedName("image")
        @Expose
        private Images image;

        public Images getImage() {
            return image;
        }
    }

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("domain")
    @Expose
    private String domain;

    @SerializedName("embed")
    @Expose
    private String embed;

    @SerializedName("fb_tags")
    @Expose
    private FbTags fbTags;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Holds the images in the order of the JSON array; it is null, not empty, when the key is
     * missing.
     */
    @SerializedName("images")
    @Expose
    private ArrayList<Images> images;

    @SerializedName("cats")
    @Expose
    private ArrayList<Cat> cats;

    /**
     * Read-only: only a getter exists, so this keeps whatever value the JSON held.
     */
    @SerializedName("no_thumb")
    @Expose
    private String noThumb;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEmbed() {
        return embed;
    }

    public void setEmbed(String embed) {
        this.embed = embed;
    }

    public FbTags getFbTags() {
        return fbTags;
    }

    public void setFbTags(FbTags fbTags) {
        this.fbTags = fbTags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Images> getImages() {
        return images;
    }

    public void setImages(ArrayList<Images> images) {
        this.images = images;
    }

    public ArrayList<Cat> getCats() {
        return cats;
    }

    public void setCats(ArrayList<Cat> cats) {
        this.cats = cats;
    }

    public String getNoThumb() {
        return noThumb;
    }
}
