/*
 * Request body for posting a video entry, like PostImage but without pk. The constructor's list
 * argument, named url, is stored as mediaInfo and sent under media_info. Only that field is
 * public; the rest are reached only through serialization.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.solvevia.linkhayapp.view.pickmultiImg.ItemGallery;

public class PostVideo {
    @SerializedName("title")
    private String title;
    @SerializedName("media_info")
    public List<ItemGallery> mediaInfo;
    @SerializedName("description")
    private String description;
    @SerializedName("cat_id")
    private String catId;
    @SerializedName("linkhay_token")
    private String linkhayToken;

    public PostVideo(String title, List<ItemGallery> url, String description, String catId, String linkhayToken) {
        this.title = title;
        this.mediaInfo = url;
        this.description = description;
        this.catId = catId;
        this.linkhayToken = linkhayToken;
    }
}
