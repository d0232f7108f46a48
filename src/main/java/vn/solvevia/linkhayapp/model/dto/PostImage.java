/*
 * Request body for posting an image entry: a title, a list of ItemGallery media under media_info,
 * a description, a category id, the linkhay token and pk. Every field is public, and the
 * constructor sets all six in declaration order.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.solvevia.linkhayapp.view.pickmultiImg.ItemGallery;

public class PostImage {
    @SerializedName("title")
    public String title;
    @SerializedName("media_info")
    public List<ItemGallery> mediaInfo;
    @SerializedName("description")
    public String description;
    @SerializedName("cat_id")
    public String catId;
    @SerializedName("linkhay_token")
    public String linkhayToken;
    @SerializedName("pk")
    public String pk;

    public PostImage(String title, List<ItemGallery> mediaInfo, String description, String catId, String linkhayToken, String pk) {
        this.title = title;
        this.mediaInfo = mediaInfo;
        this.description = description;
        this.catId = catId;
        this.linkhayToken = linkhayToken;
        this.pk = pk;
    }
}
