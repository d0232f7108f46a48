/*
 * One picker entry: a local image path with its selection state and tap order as used by
 * ImageListRecyclerAdapter, plus Gson-annotated fields for an uploaded image's URL and media key.
 */
package vn.solvevia.linkhayapp.view.pickmultiImg;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomGallery {
    private String sdcardPath;
    /**
     * True while the item is chosen in multiple pick; changeSelection flips it and getSelected
     * filters on it.
     */
    private boolean isSeleted = false;
    private Uri sdCardUri;
    private String mediaKey;

    @Expose
    @SerializedName("file_url")
    private String linkImg;
    @Expose
    @SerializedName("media_key")
    private String mediaKey1;
    /**
     * Tap-order number shown on the thumbnail, 1 for the first image chosen; 0 means unnumbered,
     * which hides the label.
     */
    private int countSelect;

    public CustomGallery() {
    }

    /**
     * The first argument goes to the unannotated mediaKey and the second to mediaKey1, the field
     * mapped to media_key.
     */
    public CustomGallery(String mediaKey, String mediaKey1, String linkImg) {
        this.mediaKey = mediaKey;
        this.linkImg = linkImg;
        this.mediaKey1 = mediaKey1;
    }


    public String getSdcardPath() {
        return sdcardPath;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public Uri getSdCardUri() {
        return sdCardUri;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public String getMediaKey1() {
        return mediaKey1;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }

    public void setSdCardUri(Uri sdCardUri) {
        this.sdCardUri = sdCardUri;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public void setMediaKey1(String mediaKey1) {
        this.mediaKey1 = mediaKey1;
    }

    public int getCountSelect() {
        return countSelect;
    }

    public void setCountSelect(int countSelect) {
        this.countSelect = countSelect;
    }
}
