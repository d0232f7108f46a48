/*
 * Checks the app's lifecycle and crash events as recorded by Tracking: id 11 when a signed-in app
 * goes to the background, id 12 when it resumes, id 13 for a crash. Counts are read before acting
 * and compared afterwards, because events from the app's start and from earlier tests in the class
 * stay in Tracking.
 */
package vn.solvevia.linkhayapp;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.ultility.track.GlobalVars;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A12: the app's foreground, background and crash events. */
public class AppStateTrackingTest extends AppTest {
    /**
     * Set as the default handler before the class's tests. The app, started for each test after
     * that, puts its own handler in front, which must pass each crash on to this one.
     */
    private static final List<Throwable> previousHandler = new ArrayList<>();

    @BeforeClass
    public static void installPreviousHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previousHandler.add(error));
    }

    private static int count(int eventId) {
        return tracking.events(eventId).size();
    }

    @Test
    public void backgroundThenForegroundOfASignedInUserSendsPauseThenResume() {
        GlobalVars.setUserID(null);
        PostLinkTest.signIn("lh-an", "42");
        int paused = count(11), resumed = count(12);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.pause().stop();
        Wait.until(() -> count(11) == paused + 1);
        screen.start().resume();
        // Two resumes are counted: the one at the end of setup and the one after coming back from
        // the background.
        Wait.until(() -> count(12) == resumed + 2);
    }

    @Test
    public void withoutAUserNothingIsSent() throws Exception {
        GlobalVars.setUserID(null);
        int paused = count(11), resumed = count(12);
        Robolectric.buildActivity(Activity.class).setup().pause().stop().start().resume();
        // A fixed 300 ms window rather than Wait, because the check is that nothing arrives.
        Thread.sleep(300);
        assertEquals(paused, count(11));
        assertEquals(resumed, count(12));
    }

    @Test
    public void aCrashIsSentWithItsStackAndHandedOn() throws Exception {
        RuntimeException crash = new RuntimeException("boom");
        // Calls the handler that is default now, which is the app's, not the one installed above.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Wait.until(() -> count(13) > 0);
        String extra = tracking.events(13).get(0).getString("extra");
        // The extra must begin with the exception's toString, then the stack-trace header.
        assertTrue(extra.startsWith("java.lang.RuntimeException: boom -- --------- Stack trace ---------"));
        assertTrue(previousHandler.contains(crash));
    }
}
