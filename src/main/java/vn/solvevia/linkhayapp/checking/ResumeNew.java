/*
 * Tracking event for resuming a news item, which adds that item's id to the base parameters.
 */
package vn.solvevia.linkhayapp.checking;

import android.text.TextUtils;

import mine.tracking.module.adm.proto.TrackAd;

import vcc.tracking.module.adm.data.BaseDataLogging;

public class ResumeNew extends BaseDataLogging {

	public String itemId;

	public ResumeNew(String itemId) {
		super(Data.Event.RESUME_NEW.getId());
		this.itemId = itemId;
	}

	@Override
	public void createExtras() {
		super.createExtras();
	}

	@Override
	public TrackAd.AdBase.Builder params(TrackAd.AdBase.Builder builder) {
		TrackAd.AdBase.Builder builderLog = super.params(builder);
		// A null or empty itemId leaves the builder's item id as the base class set it, rather
		// than writing an empty value.
		if (!TextUtils.isEmpty(itemId)) {
			builderLog.setItemId(itemId);
		}
		return builderLog;
	}
}
