package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the tracking server and the install-log server: records what they receive, so a
 * test can read back each event's id, extras and device fields, and each install record.
 */
public class Tracking {
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> installs = Collections.synchronizedList(new ArrayList<>());

    public Tracking(StandIn standIn) {
        standIn.route(null, StandIn.pathOf(vcc.tracking.module.adm.Module.TRACKING_URL), call -> {
            JSONArray batch = new JSONArray(call.body);
            for (int i = 0; i < batch.length(); i++) events.add(batch.getJSONObject(i));
            return new MockResponse().setResponseCode(204);
        });
        standIn.route(null, StandIn.pathOf(com.mesglog.sdk.MesgLog.INSTALL_URL), call -> {
            installs.add(new JSONObject(call.body));
            return new MockResponse().setResponseCode(204);
        });
    }

    /** The events received with this id, oldest first. */
    public List<JSONObject> events(int eventId) {
        List<JSONObject> result = new ArrayList<>();
        synchronized (events) {
            for (JSONObject event : events) if (event.optInt("eventId") == eventId) result.add(event);
        }
        return result;
    }
}
