package vn.solvevia.linkhayapp;

import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.solvevia.vietidsdk.VietIdTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.ultility.API;
import vn.solvevia.linkhayapp.view.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6: signing in from the app (VietID, then a Linkhay account named by the user) and out again. */
public class SignInTest extends AppTest {

    @Test
    public void signInRegistersTheUserAndReloadsTheTabsAndLogoutUndoesIt() {
        MainActivity activity = MainActivityTest.start();
        activity.openLoginVietID();
        VietIdTest.signInOnThePage(activity, "chi");
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogRegisterName") != null);
        DialogFragment askName = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogRegisterName");
        ((EditText) askName.getView().findViewById(R.id.editText)).setText("chi_linkhay");
        askName.getView().findViewById(R.id.btnOk).performClick();
        Wait.until(() -> activity.isLogin);
        assertEquals("lh-chi_linkhay", activity.getLinkhayToken());
        assertEquals("vt-chi", activity.getSharedPreferences("linkhay", Context.MODE_PRIVATE).getString("SPR_ACCESS_TOKEN", ""));
        Wait.until(() -> API.getApi("tin-hot", "sync-chi_linkhay", "lh-chi_linkhay").equals(shadowOf(MainActivityTest.page(activity, 0)).getLastLoadedUrl()));

        EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.LOGOUT", null));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isLogin);
        assertEquals("", activity.getLinkhayToken());
        assertEquals(API.getApi("tin-hot", "", ""), shadowOf(MainActivityTest.page(activity, 0)).getLastLoadedUrl());
    }

    @Test
    public void aKnownUserIsSignedInWithoutAName() throws Exception {
        backend.accounts.put("vt-dung", new org.json.JSONObject().put("login", 1).put("user_id", "9")
                .put("username", "dung").put("linkhay_token", "lh-dung").put("APP_SYNC", ""));
        MainActivity activity = MainActivityTest.start();
        activity.openLoginVietID();
        VietIdTest.signInOnThePage(activity, "dung");
        Wait.until(() -> activity.isLogin);
        assertEquals("9", activity.getUserLinkhayID());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("linkhay", Context.MODE_PRIVATE).contains("uid"));
    }
}
