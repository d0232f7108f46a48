/*
 * Holds one uploaded image's result: a file URL and a media key under the Gson names file_url and
 * media_key, plus a media key that Gson does not expose.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemGallery {

    @Expose
    @SerializedName("media_key")
    private String mediaKey1;


    @Expose
    @SerializedName("file_url")
    private String linkImg;

    private String mediaKey;


    public ItemGallery() {

    }

    /**
     * The first argument goes to mediaKey1, the field serialized as media_key; UploadMultiBitmap
     * builds each upload result with this constructor.
     */
    public ItemGallery(String mediaKey, String linkImg) {
        this.linkImg = linkImg;
        this.mediaKey1 = mediaKey;
    }

    public ItemGallery(String linkImg) {
        this.linkImg = linkImg;
    }

    /**
     * Same argument order as CustomGallery's three-argument constructor: mediaKey, then mediaKey1,
     * then the link.
     */
    public ItemGallery(String mediaKey, String mediaKey1, String linkImg) {
        this.mediaKey = mediaKey;
        this.linkImg = linkImg;
        this.mediaKey1 = mediaKey1;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getMediaKey1() {
        return mediaKey1;
    }

    public void setMediaKey1(String mediaKey1) {
        this.mediaKey1 = mediaKey1;
    }
}
