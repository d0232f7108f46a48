/*
 * One event record as a set of named JSON fields: the Builder's setters add fields one by one,
 * build freezes a copy, and toJson hands that copy out for sending.
 */
package mine.tracking.module.adm.proto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tracking record, written by hand in the shape of protobuf-generated code: an immutable
 * AdBase built by its Builder, sent in protobuf's JSON form.
 */
public final class TrackAd {
  private TrackAd() {}

  public static final class AdBase {
    private final JSONObject fields;

    private AdBase(JSONObject fields) {
      this.fields = fields;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    /**
     * Returns the held object itself, so changes a caller makes to it show up in this record.
     */
    public JSONObject toJson() {
      return fields;
    }

    public static final class Builder {
      private final JSONObject fields = new JSONObject();

      private Builder() {}

      /**
       * A second call with the same name replaces the earlier value, and a null string removes the
       * field, as org.json's put does.
       */
      private Builder set(String name, Object value) {
        try {
          fields.put(name, value);
        } catch (JSONException e) {
          // put throws only for a null name or a non-finite number, which these setters never
          // pass.
          throw new IllegalArgumentException(name, e);
        }
        return this;
      }

      public Builder setEventId(int value) { return set("eventId", value); }
      public Builder setExtra(String value) { return set("extra", value); }
      public Builder setTagId(String value) { return set("tagId", value); }
      public Builder setItemId(String value) { return set("itemId", value); }
      public Builder setOsType(String value) { return set("osType", value); }
      public Builder setOsVersion(String value) { return set("osVersion", value); }
      public Builder setManufacturer(String value) { return set("manufacturer", value); }
      public Builder setDeviceModel(String value) { return set("deviceModel", value); }
      public Builder setDeviceBuildNumber(String value) { return set("deviceBuildNumber", value); }
      public Builder setCarrier(String value) { return set("carrier", value); }
      public Builder setAppVersion(String value) { return set("appVersion", value); }
      public Builder setLanguage(String value) { return set("language", value); }
      public Builder setNetworkStatus(String value) { return set("networkStatus", value); }

      public AdBase build() {
        try {
          // Round-trips the fields through text so the built record shares nothing with the
          // builder, which can go on being used.
          return new AdBase(new JSONObject(fields.toString()));
        } catch (JSONException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }
}
