/*
 * Builds a notification from a full JSON message or from an existing message, then reads the
 * display fields out of the message's data object.
 */
package com.solvevia.mdclib.mpmetrics.entities;

import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.realtime.JsonHelper;

import org.json.JSONObject;

/**
 * An in-app notification (mini, take-over or html): its texts, images and call to action come from
 * its data: {"title","body","image_url","icon_url","cta","cta_url"}.
 */
public class InAppNotification extends BaseMessage {
    private String title;
    private String subtitle;
    private String imageUrl;
    private String iconUrl;
    private String ctaText;
    private String callToActionUrl;

    public InAppNotification(JSONObject json) {
        super(json);
        parseData();
    }

    /**
     * copyFrom must run before parseData, since parseData reads the data that copyFrom takes over.
     */
    public InAppNotification(BaseMessage message) {
        copyFrom(message);
        parseData();
    }

    private void parseData() {
        // A message without data is read as an empty object, so the JsonHelper lookups still run
        // on every field.
        JSONObject data = getDataMessage() == null ? new JSONObject() : getDataMessage();
        JsonHelper helper = new JsonHelper();
        title = helper.optString("title", data);
        // The data's "body" key becomes the subtitle, and "cta" below becomes the button text.
        subtitle = helper.optString("body", data);
        imageUrl = helper.optString("image_url", data);
        iconUrl = helper.optString("icon_url", data);
        ctaText = helper.optString("cta", data);
        callToActionUrl = helper.optString("cta_url", data);
    }

    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getImageUrl() { return imageUrl; }
    public String getIconUrl() { return iconUrl; }
    public String getCtaText() { return ctaText; }
    public String getCallToActionUrl() { return callToActionUrl; }
}
