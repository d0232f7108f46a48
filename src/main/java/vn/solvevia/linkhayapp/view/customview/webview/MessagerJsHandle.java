/*
 * Gson maps the link_id, action and count keys onto these fields, and count stays a string.
 */
package vn.solvevia.linkhayapp.view.customview.webview;

import com.google.gson.annotations.SerializedName;

public class MessagerJsHandle {
    @SerializedName("link_id")
    public int linkId;
    @SerializedName("action")
    public String action;
    @SerializedName("count")
    public String count;
}
