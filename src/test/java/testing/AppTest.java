/*
 * Gives every Robolectric test class the same set of server fakes, and gives each test a fresh set
 * of app-wide singletons. The static StandIn is started once before a class's tests run, and the
 * Backend, Tracking, Mdc, VideoHost and VideoSites views are built on it, so the app that each
 * test starts reaches them. It is stopped once after the class. After each test, dropSingletons
 * clears static fields by reflection, so the next test's app builds those SDK objects again
 * instead of reusing old ones.
 */
package testing;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubs.Backend;
import stubs.Mdc;
import stubs.StandIn;
import stubs.Tracking;
import stubs.VideoHost;
import stubs.VideoSites;

/**
 * Runs the app as it starts (MainApplication from the manifest) against the outside servers'
 * stand-ins, which start before the app does. The SDK singletons the app creates at start are
 * dropped after each test, as a new process would drop them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by all tests of a class; every view below wraps this one instance.
     */
    protected static StandIn standIn;
    protected static Backend backend;
    protected static Tracking tracking;
    protected static Mdc mdc;
    protected static VideoHost videoHost;
    protected static VideoSites videoSites;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIn = StandIn.start();
        backend = new Backend(standIn);
        tracking = new Tracking(standIn);
        mdc = new Mdc(standIn);
        videoHost = new VideoHost(standIn);
        videoSites = new VideoSites(standIn);
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        standIn.stop();
    }

    /**
     * The class and field names must match exactly; a renamed field makes getDeclaredField throw
     * NoSuchFieldException, and that failure shows up after every test.
     */
    @After
    public void dropSingletons() throws Exception {
        reset("com.solvevia.mdclib.mpmetrics.MDCApi", "instance", null);
        reset("com.solvevia.mdclib.mpmetrics.MDCApi", "flying", false);
        reset("com.solvevia.mdclib.mpmetrics.MDCApi", "referralInfo", null);
        reset("com.solvevia.mdclib.mpmetrics.EventDispatcher", "instance", null);
        reset("vcc.tracking.module.adm.Module", "instance", null);
        reset("com.solvevia.vietidsdk.VietIdController", "instance", null);
        reset("vn.solvevia.linkhayapp.view.dialog.DialogRegisterName", "dialog", null);
        reset("vn.solvevia.linkhayapp.view.customview.popupshare.DialogActionSend", "fragmentDialog", null);
        reset("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
    }

    /**
     * Passing null as the receiver works only for static fields; setAccessible lets private fields
     * be written.
     */
    private static void reset(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
