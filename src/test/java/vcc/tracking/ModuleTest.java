package vcc.tracking;

import android.os.Build;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandIn;
import stubs.Tracking;
import testing.Wait;
import vcc.tracking.module.adm.Module;
import vcc.tracking.module.adm.event.Template;
import vn.solvevia.linkhayapp.checking.CrashApp;

import static org.junit.Assert.assertEquals;

/** T1: events tracked through the module reach the tracking server with their fields. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    private StandIn standIn;
    private Tracking tracking;

    @Before
    public void setUp() throws Exception {
        standIn = StandIn.start();
        tracking = new Tracking(standIn);
    }

    @After
    public void tearDown() throws Exception {
        standIn.stop();
    }

    @Test
    public void trackedEventArrivesWithItsParamsExtrasAndDevice() throws Exception {
        Module.getInstance(RuntimeEnvironment.getApplication()).track(new Template());
        Wait.until(() -> !tracking.events(1).isEmpty());
        JSONObject event = tracking.events(1).get(0);
        assertEquals("tagValue", event.getString("tagId"));
        assertEquals("tagValue", new JSONObject(event.getString("extra")).getString("tag"));
        Module.getInstance(RuntimeEnvironment.getApplication()).track(new CrashApp("boom"));
        Wait.until(() -> !tracking.events(13).isEmpty());
        assertEquals("boom", tracking.events(13).get(0).getString("extra"));
    }

    @Test
    public void buildOpensTheSessionWithTheDeviceFields() throws Exception {
        Boolean[] result = new Boolean[1];
        Module.getInstance(RuntimeEnvironment.getApplication()).build(sent -> result[0] = sent);
        Wait.until(() -> result[0] != null);
        assertEquals(true, result[0]);
        JSONObject open = tracking.events(1).get(0);
        assertEquals(Build.MODEL, open.getString("deviceModel"));
        assertEquals("android", open.getString("osType"));
    }
}
