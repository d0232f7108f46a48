/*
 * Runs the VietID SDK's sign-in under Robolectric. VietIdController.login starts
 * VietIdAuthenActivity with a URI extra, and the tests play the sign-in page by firing its WebView
 * client's onPageStarted with a redirect carrying a code. The controller then reports a token
 * through its callback, which Result collects as strings. Later steps use the stored token for
 * user info, the device account list, quick login, and both sync and async sign-out.
 */
package com.solvevia.vietidsdk;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solvevia.vietidsdk.entities.AccessToken;
import com.solvevia.vietidsdk.entities.ResponseUserInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.VietIdNative;
import testing.AppTest;
import testing.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** V1, V2: the VietID SDK's sign-in, token, user info, sign-out and device accounts. */
public class VietIdTest extends AppTest {

    /** Records the end of a sign-in. */
    static class Result implements OnVietIdLoginCallback {
        /**
         * Entries read success:<token>, failed:<code> or cancel; the tests assert on the first
         * one.
         */
        final List<String> events = new ArrayList<>();
        public void onSuccess(AccessToken token) { events.add("success:" + token.getAccessToken()); }
        public void onFailed(VietIdException e) { events.add("failed:" + e.getErrorCode()); }
        public void onCancel() { events.add("cancel"); }
    }

    /** Plays the sign-in page: it sends the browser to the redirect URI with a code and a state. */
    public static void signInOnThePage(Activity host, String code) {
        // The login call has already started the page. Its intent is taken off the queue and
        // checked to target the sign-in page with a query string.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertTrue(open.getStringExtra("URI").startsWith(VietIdNative.SIGN_IN_PAGE + "?"));
        Activity page = Robolectric.buildActivity(VietIdAuthenActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview_login_native);
        // The start of a redirect URL is what the page's client reacts to. The code chosen here
        // decides the token the tests expect: code an gives vt-an.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://api.vietid.net/?code=" + code + "&state=s1", null);
    }

    @Test
    public void signInTurnsThePagesCodeIntoASavedToken() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        VietIdController.initialized(host, "client", "secret").setOnVietIdLoginCallback(result).login();
        signInOnThePage(host, "an");
        Wait.until(() -> !result.events.isEmpty());
        assertEquals("success:vt-an", result.events.get(0));
        // The token is saved locally, not only handed to the callback.
        assertTrue(VietIdController.shared().checkTokenOnLocal());
        assertEquals("vt-an", VietIdController.shared().getCurrentToken());
    }

    @Test
    public void userInfoDeviceAccountsAndSignOut() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        VietIdController controller = VietIdController.initialized(host, "client", "secret").setOnVietIdLoginCallback(result);
        controller.login();
        signInOnThePage(host, "binh");
        Wait.until(() -> !result.events.isEmpty());
        ResponseUserInfo[] info = new ResponseUserInfo[1];
        controller.getUserInfo(new OnVietIdResponse<ResponseUserInfo>() {
            public void onSuccess(ResponseUserInfo response) { info[0] = response; }
            public void onFailed(VietIdException exception) { }
        });
        Wait.until(() -> info[0] != null);
        // The username comes back as the code used to sign in, binh.
        assertEquals("binh", info[0].getDataVietId().get("username").getAsString());
        JSONArray accounts = controller.getArrayAccount();
        // The account just used is the last entry of the device's account list.
        assertEquals("binh", accounts.getJSONObject(accounts.length() - 1).getString("username"));
        // quickLogin with an empty first argument and os android starts the page again, with its
        // URI ending in &os=android.
        controller.quickLogin("", "android");
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("URI").endsWith("&os=android"));
        controller.logout();
        assertFalse(controller.checkTokenOnLocal());
    }

    @Test
    public void aFailedPictureKeepsThePageAndAnAsyncSignOutClearsTheToken() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Result result = new Result();
        VietIdController controller = VietIdController.initialized(host, "client", "secret").setOnVietIdLoginCallback(result);
        controller.login();
        Activity page = Robolectric.buildActivity(VietIdAuthenActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview_login_native);
        // The proxy request reports isForMainFrame false, as a failed picture on the page would;
        // all its other methods return null.
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, picture, new WebResourceError() {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "not found"; }
        });
        // An error on a sub-resource neither closes the page nor reports a failure, so a later
        // redirect still completes the sign-in.
        assertFalse(page.isFinishing());
        assertTrue(result.events.isEmpty());
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://api.vietid.net/?code=an&state=s1", null);
        Wait.until(() -> !result.events.isEmpty());

        String[] said = new String[1];
        controller.logoutAsync(new OnVietIdResponse<String>() {
            public void onSuccess(String message) { said[0] = message; }
            public void onFailed(VietIdException exception) { said[0] = "failed"; }
        });
        Wait.until(() -> said[0] != null);
        // logoutAsync answers with the server's message, and afterwards both the local token and
        // the login state are cleared.
        assertEquals("Logout successfully.", said[0]);
        assertFalse(controller.checkTokenOnLocal());
        assertFalse(controller.isStateLogin());
    }
}
