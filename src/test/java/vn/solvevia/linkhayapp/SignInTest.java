/*
 * Robolectric tests of signing in through the VietID page and then a Linkhay account.
 * signInAsNewUser opens the VietID login, signs in with a code, waits for the DialogRegisterName
 * fragment and submits a name. Tokens are checked from the code and name: code "chi" with name
 * "chi_linkhay" gives vt-chi and lh-chi_linkhay. backend.accounts preloads users by their VietID
 * token, either as a known user who needs no name or as a name already taken. The tests check that
 * a sign-in reloads the first tab, that LOGOUT clears it, and that the name dialog survives
 * activity recreation.
 */
package vn.solvevia.linkhayapp;

import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.solvevia.vietidsdk.VietIdTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.ultility.API;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.dialog.DialogRegisterName;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A6: signing in from the app (VietID, then a Linkhay account named by the user) and out again. */
public class SignInTest extends AppTest {

    /** Signs in on the VietID page as a user the backend does not know, and asks for this user name. */
    private static MainActivity signInAsNewUser(MainActivity activity, String code, String userName) {
        activity.openLoginVietID();
        VietIdTest.signInOnThePage(activity, code);
        // The dialog is only added once the VietID sign-in comes back for an unknown user, so the
        // test polls for it.
        Wait.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogRegisterName") != null);
        DialogFragment askName = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogRegisterName");
        ((EditText) askName.getView().findViewById(R.id.editText)).setText(userName);
        askName.getView().findViewById(R.id.btnOk).performClick();
        return activity;
    }

    @Test
    public void signInRegistersTheUserAndReloadsTheTabsAndLogoutUndoesIt() {
        MainActivity activity = signInAsNewUser(MainActivityTest.start(), "chi", "chi_linkhay");
        Wait.until(() -> activity.isLogin);
        assertEquals("lh-chi_linkhay", activity.getLinkhayToken());
        // The VietID token is kept apart, under SPR_ACCESS_TOKEN in the "linkhay" preferences.
        assertEquals("vt-chi", activity.getSharedPreferences("linkhay", Context.MODE_PRIVATE).getString("SPR_ACCESS_TOKEN", ""));
        // The first tab reloads with the sync value and token in its API URL once the sign-in
        // ends.
        Wait.until(() -> API.getApi("tin-hot", "sync-chi_linkhay", "lh-chi_linkhay").equals(shadowOf(MainActivityTest.page(activity, 0)).getLastLoadedUrl()));

        EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.LOGOUT", null));
        // idle() runs the LOGOUT event, which clears the sign-in state and the token.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isLogin);
        assertEquals("", activity.getLinkhayToken());
        // After logout the first tab loads the same API URL with empty sync and token.
        assertEquals(API.getApi("tin-hot", "", ""), shadowOf(MainActivityTest.page(activity, 0)).getLastLoadedUrl());
    }

    @Test
    public void aTakenNameIsRefusedWithTheServersMessage() throws Exception {
        // Preloads an account whose username is giang. The new user "ha" then asks for that name
        // and is refused.
        backend.accounts.put("vt-giang", new org.json.JSONObject().put("login", 1).put("user_id", "7")
                .put("username", "giang").put("linkhay_token", "lh-giang").put("APP_SYNC", ""));
        // The controller is kept so that recreate() can rebuild the same screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = signInAsNewUser(screen.get(), "ha", "giang");
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Tên đã có người dùng".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(activity.isLogin);

        // the screen is made again while the name is asked: the dialog comes back, and closes
        screen.recreate();
        MainActivity again = screen.get();
        shadowOf(again.getMainLooper()).idle();
        DialogFragment restored = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("DialogRegisterName");
        restored.getView().findViewById(R.id.btnClose).performClick();
        shadowOf(again.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("DialogRegisterName"));
        // Closing also clears the static DialogRegisterName.dialog, not just the fragment.
        assertNull(DialogRegisterName.dialog);
    }

    @Test
    public void aKnownUserIsSignedInWithoutAName() throws Exception {
        // A known VietID token with login 1 signs in directly with user id 9, and no name dialog
        // is shown.
        backend.accounts.put("vt-dung", new org.json.JSONObject().put("login", 1).put("user_id", "9")
                .put("username", "dung").put("linkhay_token", "lh-dung").put("APP_SYNC", ""));
        MainActivity activity = MainActivityTest.start();
        activity.openLoginVietID();
        VietIdTest.signInOnThePage(activity, "dung");
        Wait.until(() -> activity.isLogin);
        assertEquals("9", activity.getUserLinkhayID());
        // The uid is written to the "linkhay" preferences on sign-in.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("linkhay", Context.MODE_PRIVATE).contains("uid"));
    }
}
