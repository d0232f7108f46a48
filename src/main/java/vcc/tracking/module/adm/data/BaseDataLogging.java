package vcc.tracking.module.adm.data;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import mine.tracking.core.run.data.BaseData;
import mine.tracking.module.adm.proto.TrackAd;

/**
 * One tracking event: its id, the device config the module fills in, and its extras. Subclasses
 * add their fields in params and their extras in createExtras.
 */
public class BaseDataLogging extends BaseData {

  /** The device and app as the tracking module reads them. */
  public static class Config {
    public String osType;
    public String osVersion;
    public String appVersion;
    public String networkStatus;
    public String manufacturer;
    public String deviceModel;
    public String deviceBuildNumber;
    public String carrier;
    public String language;
  }

  public final int eventId;
  public Config config = new Config();
  private final Map<String, String> extras = new LinkedHashMap<>();

  public BaseDataLogging(int eventId) {
    this.eventId = eventId;
  }

  public TrackAd.AdBase.Builder params(TrackAd.AdBase.Builder builder) {
    builder.setEventId(eventId);
    if (!extras.isEmpty()) builder.setExtra(new JSONObject(extras).toString());
    return builder;
  }

  public void createExtras() {
    extras.clear();
  }

  protected void addExtra(String key, String value) {
    extras.put(key, value);
  }
}
