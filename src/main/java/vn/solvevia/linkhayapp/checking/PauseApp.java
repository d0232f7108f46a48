/*
 * Tracking event for the app pausing: it carries the PAUSE_APP id and adds nothing to the base
 * class's extras or builder parameters.
 */
package vn.solvevia.linkhayapp.checking;

import mine.tracking.module.adm.proto.TrackAd;

import vcc.tracking.module.adm.data.BaseDataLogging;

public class PauseApp extends BaseDataLogging {

	public PauseApp() {
		super(Data.Event.PAUSE_APP.getId());
	}


	@Override
	public void createExtras() {
		super.createExtras();
	}

	@Override
	public TrackAd.AdBase.Builder params(TrackAd.AdBase.Builder builder) {
		return super.params(builder);
	}
}
