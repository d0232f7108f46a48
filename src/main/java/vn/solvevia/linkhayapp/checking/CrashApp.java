/*
 * Tracking event for a crash, carrying the error text that the application's crash handler builds.
 */
package vn.solvevia.linkhayapp.checking;

import mine.tracking.module.adm.proto.TrackAd;

import vcc.tracking.module.adm.data.BaseDataLogging;

public class CrashApp extends BaseDataLogging {
	/**
	 * Written into the builder's extra field by params.
	 */
	public String extra;

	public CrashApp(String msgError) {
		// The base class receives 1 here, but params overwrites the event id with CRASH_APP (13)
		// on every builder it returns.
		super(1);
		extra = msgError;
	}

	@Override
	public TrackAd.AdBase.Builder params(TrackAd.AdBase.Builder builder) {
		TrackAd.AdBase.Builder builderSuper = super.params(builder);
		builderSuper.setEventId(Data.Event.CRASH_APP.getId());
		builderSuper.setExtra(extra);
		return builderSuper;
	}

	@Override
	public void createExtras() {
		super.createExtras();
	}
}
