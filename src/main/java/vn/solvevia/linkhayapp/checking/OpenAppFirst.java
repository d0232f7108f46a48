/*
 * Tracking event for the first app open. On top of the base parameters, it copies device and app
 * details from the inherited config into the builder.
 */
package vn.solvevia.linkhayapp.checking;

import mine.tracking.module.adm.proto.TrackAd;

import vcc.tracking.module.adm.data.BaseDataLogging;

public class OpenAppFirst extends BaseDataLogging {

    public String tag;

    public OpenAppFirst() {
        super(Data.Event.OPEN_APP_FIRST.getId());
    }

    @Override
    public TrackAd.AdBase.Builder params(TrackAd.AdBase.Builder builder) {
        TrackAd.AdBase.Builder builderInit = super.params(builder);
        // OS type, OS version, app version and network status are appended to an empty string, so
        // they go in as text whatever their type in config; the other fields are passed as they
        // are.
        builderInit.setOsType(config.osType + "");
        builderInit.setOsVersion(config.osVersion + "");
        builderInit.setManufacturer(config.manufacturer);
        builderInit.setDeviceModel(config.deviceModel);
        builderInit.setDeviceBuildNumber(config.deviceBuildNumber);
        builderInit.setCarrier(config.carrier);
        builderInit.setAppVersion(config.appVersion + "");
        builderInit.setLanguage(config.language);
        builderInit.setNetworkStatus(config.networkStatus + "");
        return builderInit;
    }

    @Override
    public void createExtras() {
        super.createExtras();
    }
}
