/*
 * Checks that events tracked through Module reach the Tracking fake with their fields.
 * tracking.events filters the recorded events by numeric id, and every check waits through
 * Wait.until, because delivery happens off the main thread. The second test sends nothing itself.
 * It relies on the app's own start under AppTest to send an id-1 event carrying device fields,
 * plus an install record.
 */
package vcc.tracking;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;
import testing.Wait;
import vcc.tracking.module.adm.Module;
import vcc.tracking.module.adm.event.Template;
import vn.solvevia.linkhayapp.checking.CrashApp;

import static org.junit.Assert.assertEquals;

/** T1: events tracked through the module reach the tracking server with their fields. */
public class ModuleTest extends AppTest {

    @Test
    public void trackedEventArrivesWithItsParamsExtrasAndDevice() throws Exception {
        // A default Template is expected to carry "tagValue" both as tagId and under the tag key
        // inside its extra string.
        Module.getInstance(RuntimeEnvironment.getApplication()).track(new Template());
        Wait.until(() -> tagged() != null);
        JSONObject event = tagged();
        assertEquals("tagValue", event.getString("tagId"));
        assertEquals("tagValue", new JSONObject(event.getString("extra")).getString("tag"));
        // A CrashApp event is filed under id 13, with its message as extra.
        Module.getInstance(RuntimeEnvironment.getApplication()).track(new CrashApp("boom"));
        Wait.until(() -> tracking.events(13).stream().anyMatch(crash -> "boom".equals(crash.optString("extra"))));
    }

    @Test
    public void appStartOpensTheSessionAndLogsTheInstall() throws Exception {
        // The wait also requires deviceModel, so it skips any id-1 event recorded before the
        // device fields were added.
        Wait.until(() -> !tracking.events(1).isEmpty() && tracking.events(1).get(0).has("deviceModel"));
        JSONObject open = tracking.events(1).get(0);
        assertEquals(Build.MODEL, open.getString("deviceModel"));
        assertEquals("android", open.getString("osType"));
        assertEquals("4.4", open.getString("appVersion"));
        Wait.until(() -> tracking.installs.stream().anyMatch(install -> "vn.solvevia.linkhayapp".equals(install.optString("package"))));
        JSONObject install = tracking.installs.get(0);
        assertEquals("4.4", install.getString("version"));
        assertEquals(stubs.DeviceId.ANDROID_ID, install.getString("device_id"));
    }

    /**
     * Returns the first id-1 event that has a tagId, or null, so Wait keeps polling until the
     * tagged event lands.
     */
    private JSONObject tagged() {
        for (JSONObject event : tracking.events(1)) if (event.has("tagId")) return event;
        return null;
    }
}
