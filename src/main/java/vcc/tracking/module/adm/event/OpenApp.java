/*
 * Logging event that adds device and app details from `config` to the proto builder, on top of
 * what the parent sets, and passes 1 to the parent constructor. Its extras are left exactly as the
 * parent builds them.
 */
package vcc.tracking.module.adm.event;

import mine.tracking.module.adm.proto.TrackAd;

import vcc.tracking.module.adm.data.BaseDataLogging;

public class OpenApp extends BaseDataLogging {

    public String tag;

    public OpenApp() {
        super(1);
    }


    @Override
    public TrackAd.AdBase.Builder params(TrackAd.AdBase.Builder builder) {
        builder = super.params(builder);


        // Concatenating with an empty string turns each of these config values into the text the
        // setters receive.
        builder.setOsType("" + config.osType);
        builder.setOsVersion("" + config.osVersion);


        builder.setManufacturer(config.manufacturer);
        builder.setDeviceModel(config.deviceModel);
        builder.setDeviceBuildNumber(config.deviceBuildNumber);

        builder.setCarrier(config.carrier);
        builder.setAppVersion("" + config.appVersion);
        builder.setLanguage(config.language);

        builder.setNetworkStatus("" + config.networkStatus);
        return builder;
    }

    @Override
    public void createExtras() {
        super.createExtras();
    }
}
