/*
 * Getter-only result of a file upload, filled by Gson from url, file_url and media_key. Keys
 * missing from the JSON leave the matching getter returning null.
 */
package vn.solvevia.linkhayapp.model.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponDataFile {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("file_url")
    @Expose
    private String fileUrl;

    @SerializedName("media_key")
    @Expose
    private String mediaKey;

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public String getUrl() {
        return url;
    }
}
