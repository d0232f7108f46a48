/*
 * Covers the popup detail's counts and vote, the share sheet's app rows and the start-up version
 * check, all against Backend. install registers a package with a launcher activity so that the
 * sheet can find it. share sets a default SMS app, opens a DialogActionSend through checkShow and
 * idles the looper so the sheet's view exists. row lays out one of the sheet's lists so that its
 * holders exist. Sign-in, preferences and Backend fields set before MainActivityTest.start shape
 * what the screen fetches at start.
 */
package vn.solvevia.linkhayapp;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testing.AppTest;
import testing.Wait;
import vn.solvevia.linkhayapp.ultility.MySharePreference;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.customview.popupshare.DialogActionSend;
import vn.solvevia.linkhayapp.view.fragment.PopupDetailFragment;
import vn.solvevia.linkhayapp.view.fragment.PostLinkFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4, A5, A11: the popup detail's stats and vote, the share sheet, and the start-up version check. */
public class PopupShareTest extends AppTest {

    /** Installs an app with a launcher activity in Robolectric's package manager. */
    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The versionCode is the value that version checks on the installed app read; the third
        // test installs a package at 200.
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The launcher activity is named as the package plus ".Main". Without the MAIN/LAUNCHER
        // filter, a query for launchable apps would not list the package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static DialogActionSend share(MainActivity activity, String url, boolean signedIn) {
        install("com.android.messaging", 1);
        // The package is installed first, so the SMS app named in this secure setting resolves.
        Settings.Secure.putString(activity.getContentResolver(), "sms_default_application", "com.android.messaging");
        shadowOf(activity.getMainLooper()).idle();
        DialogActionSend sheet = DialogActionSend.newInstance(url, signedIn);
        // The second idle lets the sheet's fragment transaction run, so getView is non-null when
        // the sheet is returned.
        sheet.checkShow(activity.getSupportFragmentManager());
        shadowOf(activity.getMainLooper()).idle();
        return sheet;
    }

    private static RecyclerView row(DialogActionSend sheet, int id) {
        RecyclerView row = sheet.getView().findViewById(id);
        row.measure(0, 0);
        // A wide fixed box, so the list lays out every position the tests reach, up to 2 in the
        // chat list.
        row.layout(0, 0, 2000, 200);
        return row;
    }

    @Test
    public void thePopupShowsStatsAndAVoteUpdatesThemAndReloadsTheDetailPage() throws Exception {
        PostLinkTest.signIn("lh-an", "1");
        // Two comments are stored for post 4242, so the popup's comment count must read "2".
        backend.comments.put("4242", java.util.Arrays.asList("Hay quá", "Cảm ơn bạn"));
        MainActivity activity = MainActivityTest.start();
        // One second of main-looper time lets the work posted during start run before the detail
        // opens.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.showDetailFragment("https://touch.linkhay.com/link/4242/tin-hay");
        shadowOf(activity.getMainLooper()).idle();
        // The detail page's web view is kept before the bottom sheet goes on top, so reloads of it
        // can be counted after the vote.
        WebView detail = MainActivityTest.top(activity).getView().findViewById(R.id.webView);
        activity.showBottomSheet(true, "https://touch.linkhay.com/link/4242/tin-hay", "");
        shadowOf(activity.getMainLooper()).idle();
        PopupDetailFragment popup = (PopupDetailFragment) MainActivityTest.top(activity);
        TextView votes = popup.getView().findViewById(R.id.numbLike);
        TextView comments = popup.getView().findViewById(R.id.txtCommentNumb);
        Wait.until(() -> "2".equals(comments.getText().toString()));
        assertEquals("0", votes.getText().toString());
        // The like icon starts selected. After the tap, Backend records 1 vote for 4242, the icon
        // is deselected, the count goes from "0" to "1" and the detail page reloads.
        Wait.until(() -> popup.getView().findViewById(R.id.icLike).isSelected());
        assertEquals(0, shadowOf(detail).getReloadInvocations());
        popup.getView().findViewById(R.id.viewLike).performClick();
        Wait.until(() -> backend.votes.get("4242").size() == 1 && !popup.getView().findViewById(R.id.icLike).isSelected());
        assertEquals("1", votes.getText().toString());
        assertTrue(shadowOf(detail).getReloadInvocations() > 0);
        // Tapping the comment count loads the comment page for the same post id into
        // wv_popup_comment.
        comments.performClick();
        WebView commentPage = activity.findViewById(R.id.wv_popup_comment);
        assertEquals("https://touch.linkhay.com/link/4242/binh-luan", shadowOf(commentPage).getLastLoadedUrl());

        // the comment page's bridge runs on the web view's thread: unreadable messages are ignored,
        // and "closePopup" hides the sheet on the main thread
        Object bridge = shadowOf(commentPage).getJavascriptInterface("JSBridge");
        java.lang.reflect.Method say = bridge.getClass().getMethod("showMessageInNative", String.class);
        say.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        // The messages are sent from a separate thread. "not json" and "{}" must not throw.
        // closePopup's hide is posted to the main thread, which is why the looper is idled before
        // the state is checked.
        Thread page = new Thread(() -> {
            try {
                for (String message : new String[]{"not json", "{}", "{\"action\":\"closePopup\"}"}) say.invoke(bridge, message);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        page.start();
        page.join();
        assertNull(failed[0]);
        shadowOf(activity.getMainLooper()).idle();
        // The bottom-sheet behaviour is attached to the comment web view's parent.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from((View) commentPage.getParent()).getState());
    }

    @Test
    public void aChatAppGetsTheLinkAndMovesFirstAndThisAppOpensThePostForm() throws Exception {
        // Installed before start, so the sheet lists this chat app at position 2 of the chat row.
        // Tapping it sends a text intent with the link to that package and saves the app's
        // position as 0.
        install("com.viber.voip", 1);
        PostLinkTest.signIn("lh-an", "1");
        MainActivity activity = MainActivityTest.start();
        DialogActionSend sheet = share(activity, "https://touch.linkhay.com/link/1/a", false);
        RecyclerView chats = row(sheet, R.id.recycerSends);
        chats.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.viber.voip", sent.getPackage());
        assertEquals("https://touch.linkhay.com/link/1/a", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, new JSONObject(MySharePreference.getPosApp(activity)).getInt("Viber"));

        sheet = share(activity, "https://touch.linkhay.com/link/1/a", false);
        // Position 0 of the default row opens this app's PostLinkFragment. It leaves the saved
        // order unchanged and clears the static fragmentDialog.
        row(sheet, R.id.recycerSendsDefault).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(MainActivityTest.top(activity) instanceof PostLinkFragment);
        assertEquals(0, new JSONObject(MySharePreference.getPosApp(activity)).getInt("Viber"));
        assertNull(DialogActionSend.fragmentDialog);

        // a device with no default SMS app opens the sheet without an SMS entry
        Settings.Secure.putString(activity.getContentResolver(), "sms_default_application", null);
        DialogActionSend plain = DialogActionSend.newInstance("https://touch.linkhay.com/link/1/a", false);
        plain.checkShow(activity.getSupportFragmentManager());
        shadowOf(activity.getMainLooper()).idle();
        // A non-null view shows that the sheet was still created with no SMS app set.
        assertTrue(plain.getView() != null);
    }

    @Test
    public void theVersionChecksFlagsGateLotusSendToOthersAndItsGroupsShow() throws Exception {
        install("com.vivavietnam.lotus", 200);
        PostLinkTest.signIn("lh-an", "1");
        // The token "vt-an" is saved under SPR_ACCESS_TOKEN in the "linkhay" preferences before
        // start; the last group's title is built from it.
        RuntimeEnvironment.getApplication().getSharedPreferences("linkhay", 0).edit().putString("SPR_ACCESS_TOKEN", "vt-an").commit();
        // The version answer read at start sets both preference flags: the send flag 1 enables the
        // button, and "1" allows the browser update.
        backend.version = new JSONObject().put("status", 1).put("is_open_sent_lotus", 1).put("allow_update_chrome", "1");
        MainActivity activity = MainActivityTest.start();
        Wait.until(() -> MySharePreference.getEnableButtonShareLUseLotus(activity) == 1);
        assertTrue(MySharePreference.isAllowUpdateChrome(activity));
        DialogActionSend sheet = share(activity, "https://touch.linkhay.com/link/1/a", true);
        RecyclerView lotus = sheet.getView().findViewById(R.id.recyclerViewGroup);
        // The group list fills in asynchronously; 5 entries are expected, and position 4 is the
        // user's own group.
        Wait.until(() -> lotus.getAdapter() != null && lotus.getAdapter().getItemCount() == 5);
        lotus.measure(0, 0);
        lotus.layout(0, 0, 2000, 300);
        TextView group = lotus.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.txtTitle);
        assertEquals("Nhóm của lu-vt-an", group.getText().toString());
        // backend is static and shared by later tests in the class, so the send flag is turned off
        // again at the end; an earlier failing assertion skips this line.
        backend.version = new JSONObject().put("status", 1).put("is_open_sent_lotus", 0);
    }
}
