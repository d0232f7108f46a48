/*
 * Sample logging event that sends its `tag` field twice: as the builder's tag id and as an extra
 * named "tag". It passes 1 to the parent constructor.
 */
package vcc.tracking.module.adm.event;

import mine.tracking.module.adm.proto.TrackAd;

import vcc.tracking.module.adm.data.BaseDataLogging;

public class Template extends BaseDataLogging {

    public String tag = "tagValue";

    public Template() {
        super(1);
    }


    @Override
    public TrackAd.AdBase.Builder params(TrackAd.AdBase.Builder builder) {
        return super.params(builder).setTagId(tag);
    }

    @Override
    public void createExtras() {
        super.createExtras();
        addExtra("tag", tag);
    }
}
