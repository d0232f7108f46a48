/*
 * Starts MainActivity as the app does and checks its five tabs, when each tab's page loads, the
 * WebViewClient's error page and link routing, and the post forms opened through EventBus. The
 * static helpers are also used by other test classes. start runs the activity through resume. page
 * reaches a tab's web view through the pager adapter. top returns the fragment in
 * fragment_root_main. appThatViews makes a URI resolve to an app.
 */
package vn.solvevia.linkhayapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.ultility.API;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.fragment.ContentPopupFragment;
import vn.solvevia.linkhayapp.view.fragment.PopupDetailFragment;
import vn.solvevia.linkhayapp.view.fragment.PostImageFragment;
import vn.solvevia.linkhayapp.view.fragment.PostLinkFragment;
import vn.solvevia.linkhayapp.view.fragment.PostVideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A3: the main screen as the app starts it: its tabs, their pages, and the links in a page. */
public class MainActivityTest extends AppTest {

    static MainActivity start() {
        // setup runs create, start, postCreate, resume and visible in order.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static WebView page(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The cast assumes the adapter's items are Fragments. The tests reach tabs 0, 1 and 3 this
        // way right after start, when their views already exist.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return fragment.getView().findViewById(R.id.webView);
    }

    /** Installs an app on the device that views this URI. */
    public static void appThatViews(android.app.Activity activity, String uri) {
        // Only the package and activity names are filled in. The shadow package manager returns
        // this entry for a VIEW intent on exactly this URI.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "example.viewer";
        app.activityInfo.name = "example.viewer.View";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)), app);
    }

    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_root_main);
    }

    @Test
    public void startShowsTheFiveTabsAndTheHotPage() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Hot", tabs.getTabAt(0).getText());
        // Only tab 0 loads at start; tab 1 has loaded nothing yet.
        assertEquals(API.getApi("tin-hot", "", ""), shadowOf(page(activity, 0)).getLastLoadedUrl());
        assertNull(shadowOf(page(activity, 1)).getLastLoadedUrl());
    }

    @Test
    public void tabsLoadWhenChosenAndSignedInTabsWaitForSignIn() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        assertEquals(API.getApi("tin-moi", "", ""), shadowOf(page(activity, 1)).getLastLoadedUrl());
        pager.setCurrentItem(3);
        // No user is signed in here, so choosing tab 3 must leave its page unloaded.
        assertNull(shadowOf(page(activity, 3)).getLastLoadedUrl());
    }

    @Test
    public void aFailedPageShowsTheErrorPageWhoseRetryReloads() {
        MainActivity activity = start();
        WebView hot = page(activity, 0);
        WebViewClient client = shadowOf(hot).getWebViewClient();
        // Error -2 with this description makes the client load the bundled error page. The retry
        // link on that page is intercepted, so shouldOverrideUrlLoading returns true and the
        // failed URL is loaded again.
        client.onReceivedError(hot, -2, "net::ERR_NAME_NOT_RESOLVED", API.getApi("tin-hot", "", ""));
        assertEquals("file:///android_asset/web_err/index.html", shadowOf(hot).getLastLoadedUrl());
        client.onPageFinished(hot, "file:///android_asset/web_err/index.html");
        assertTrue(client.shouldOverrideUrlLoading(hot, "https://touch.linkhay.com/web_err/index.html"));
        assertEquals(API.getApi("tin-hot", "", ""), shadowOf(hot).getLastLoadedUrl());
    }

    @Test
    public void linksOpenTheDetailThePopupOrAnotherApp() {
        MainActivity activity = start();
        WebView hot = page(activity, 0);
        WebViewClient client = shadowOf(hot).getWebViewClient();
        // The page is marked finished before the taps, as it would be after a real load.
        client.onPageFinished(hot, API.getApi("tin-hot", "", ""));
        // A plain link opens ContentPopupFragment. Fragment changes are posted, so the looper is
        // idled before top is checked.
        client.shouldOverrideUrlLoading(hot, "https://touch.linkhay.com/link/1/tin-a");
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ContentPopupFragment);
        // target=popup opens PopupDetailFragment. target=reload is loaded in the same web view. A
        // mailto link is handed to another app through startActivity.
        client.shouldOverrideUrlLoading(hot, "https://touch.linkhay.com/link/2/tin-b?target=popup");
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(top(activity) instanceof PopupDetailFragment);
        client.shouldOverrideUrlLoading(hot, "https://touch.linkhay.com/tin-hot?target=reload");
        assertEquals("https://touch.linkhay.com/tin-hot?target=reload", shadowOf(hot).getLastLoadedUrl());
        // Registers a viewer so the mailto intent has an app to resolve to.
        appThatViews(activity, "mailto:a@b.c");
        client.shouldOverrideUrlLoading(hot, "mailto:a@b.c");
        assertEquals("mailto:a@b.c", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePostActionsOpenTheirForms() {
        // Signs in before start, so the activity starts with a signed-in user.
        PostLinkTest.signIn("tok", "7");
        MainActivity activity = start();
        // Each action posts a MessageEvent on the default EventBus, which the started activity
        // receives. The forms stack up, so back pops PostVideoFragment and leaves
        // PostImageFragment on top.
        EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_NEWS", null));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(top(activity) instanceof PostLinkFragment);
        EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_IMAGE", null));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(top(activity) instanceof PostImageFragment);
        EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_VIDEO", null));
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(top(activity) instanceof PostVideoFragment);
        activity.onBackPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(top(activity) instanceof PostImageFragment);
    }
}
