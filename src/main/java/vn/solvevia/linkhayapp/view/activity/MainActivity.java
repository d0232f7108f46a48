/*
 * Hosts the app's five content tabs in a ViewPager and stacks detail, popup and post screens over
 * them through FragmentTransactionHelper in the fragment_root_main container. Sign-in state lives
 * in the private "linkhay" preferences: a non-empty token means signed in, onSignedIn writes the
 * token, "uid", the app-sync value and the VietID access token, and signOut removes those same
 * four keys. The launching intent and any later one (onNewIntent) may carry a "link" to open or
 * shared images to post. Pages and forms reach the activity through EventBus MessageEvent actions,
 * so it registers in onCreate and unregisters in onDestroy.
 */
package vn.solvevia.linkhayapp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.widget.Toast;
import android.webkit.CookieSyncManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvevia.mdclib.inappmessage.bases.BaseMessage;
import com.solvevia.mdclib.inappmessage.previews.Visibility;
import com.solvevia.mdclib.mpmetrics.MDCApi;
import com.solvevia.mdclib.realtime.cluster.Socket;
import com.solvevia.vietidsdk.OnVietIdLoginCallback;
import com.solvevia.vietidsdk.VietIdController;
import com.solvevia.vietidsdk.VietIdException;
import com.solvevia.vietidsdk.entities.AccessToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.linkhayapp.MainApplication;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.controller.service.request.AppController;
import vn.solvevia.linkhayapp.model.dto.CheckVersion;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.model.dto.NotifyResponse;
import vn.solvevia.linkhayapp.model.dto.RequestNoti;
import vn.solvevia.linkhayapp.model.dto.ResponData;
import vn.solvevia.linkhayapp.model.dto.RequestClearNoti;
import vn.solvevia.linkhayapp.model.dto.UpdateCookieEvent;
import vn.solvevia.linkhayapp.model.dto.linkinfo.BitmapObj;
import vn.solvevia.linkhayapp.model.dto.linkinfo.ListBitmap;
import vn.solvevia.linkhayapp.model.dto.user.DataCheck;
import vn.solvevia.linkhayapp.model.dto.user.ResponCheckLogin;
import vn.solvevia.linkhayapp.service.BaseService;
import vn.solvevia.linkhayapp.ultility.AlertUtil;
import vn.solvevia.linkhayapp.ultility.MySharePreference;
import vn.solvevia.linkhayapp.ultility.track.GlobalVars;
import vn.solvevia.linkhayapp.view.adapter.ViewPagerAdapter;
import vn.solvevia.linkhayapp.view.customview.PopupComment;
import vn.solvevia.linkhayapp.view.dialog.DialogRegisterName;
import vn.solvevia.linkhayapp.view.fragment.ContentFragment;
import vn.solvevia.linkhayapp.view.fragment.ContentPopupFragment;
import vn.solvevia.linkhayapp.view.fragment.FragmentTransactionHelper;
import vn.solvevia.linkhayapp.view.fragment.MyParentFragment;
import vn.solvevia.linkhayapp.view.fragment.PopupDetailFragment;
import vn.solvevia.linkhayapp.view.fragment.PostImageFragment;
import vn.solvevia.linkhayapp.view.fragment.PostLinkFragment;
import vn.solvevia.linkhayapp.view.fragment.PostVideoFragment;
import vn.solvevia.linkhayapp.view.pickmultiImg.Action;
import vn.solvevia.linkhayapp.view.pickmultiImg.CustomGalleryActivity;

/**
 * The main screen and the host of every other: five tabs of pages, the screens pushed over them,
 * the comment sheet; it opens the link a notification brings, and does what the pages and forms
 * ask through the event bus.
 */
public class MainActivity extends BaseActivity {
    /**
     * Name of the private preferences file that holds the sign-in keys below plus "uid".
     */
    public static final String PREFS = "linkhay";
    /**
     * Key of the Linkhay token; whether it is non-empty is what isLogin is derived from at
     * start-up.
     */
    public static final String PREF_TOKEN = "linkhay_token";
    /**
     * Key of the app-sync value the backend returns at sign-in, read back by getParamAppSync.
     */
    public static final String PREF_APP_SYNC = "app_sync";
    /** The gallery picker's answer: the images chosen for the post-image form. */
    public static final int REQUEST_PICK_IMAGES = 200;

    /**
     * Set in onCreate from the stored token and afterwards kept in step only by onSignedIn and
     * signOut; it is not re-read from preferences.
     */
    public boolean isLogin;
    private ViewPager viewPager;
    /**
     * The five ContentFragment pages: list index, pager position and "tabType" argument are the
     * same number, 0 to 4. onPageSelected and the CLICK_TICKER event cast entries back to
     * ContentFragment, which holds because initBaseView adds nothing else.
     */
    private final List<MyParentFragment> tabs = new ArrayList<>();
    /**
     * Comment sheet over the popup_comment layout; onBackPressed asks it first.
     */
    private PopupComment popupComment;
    /**
     * Pushes and pops screens in fragment_root_main; it must exist before openLink,
     * openSharedImages or onBackPressed run.
     */
    private FragmentTransactionHelper fragmentTransactionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up before the layout and the tab pages are created below.
        CookieSyncManager.createInstance(this);
        setContentView(R.layout.activity_main);
        // An absent key reads as "", so a fresh install starts signed out.
        isLogin = !getLinkhayToken().isEmpty();
        // Restores the tracking user id from the "uid" stored by onSignedIn; it may be null if
        // that key is missing.
        if (isLogin) GlobalVars.setUserID(prefs().getString("uid", null));
        initBaseView();
        // From here until onDestroy unregisters it, MessageEvent actions are delivered to
        // onMessageEvent on the main thread.
        EventBus.getDefault().register(this);
        // The MDC launcher is shown only when the SDK is running and has a shared instance; every
        // MDCApi.shared() use in this class has the same guard.
        if (MDCApi.isFlying() && MDCApi.shared() != null) MDCApi.shared().setLauncherVisibility(Visibility.VISIBLE);
        // The launching intent is handled here; later intents go through onNewIntent, which runs
        // the same two steps.
        openLink(getIntent());
        openSharedImages(getIntent());
        checkVersion();
    }

    /** The start-up version check: its flags set what they gate (Lotus "send to others", the Chrome prompt). */
    private void checkVersion() {
        // Enqueued, so it runs off the main thread and Retrofit calls back on the main thread; the
        // callback only writes preferences.
        BaseService.getService(this).checkVersion().enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                CheckVersion version = response.body();
                // With no body, as on an HTTP error, the stored flags stay as they were; a network
                // failure also leaves them, since onFailure is empty.
                if (version == null) return;
                MySharePreference.setEnableButtonShareLUseLotus(MainActivity.this, version.getIsOpenSentLotus());
                // Only the exact string "1" stores true; any other value, including null, stores
                // false.
                MySharePreference.setAllowUpdateChrome(MainActivity.this, "1".equals(version.getAllowUpdateChrome()));
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
            }
        });
    }

    @Override
    protected void initBaseView() {
        // Created first because openLink and openSharedImages, which run after this in onCreate,
        // push fragments through it.
        fragmentTransactionHelper = new FragmentTransactionHelper(this, R.id.fragment_root_main);
        // Tab i gets "tabType" i, so tabs 0 to 4 line up with pager positions 0 to 4.
        for (int tabType = 0; tabType < 5; tabType++) {
            ContentFragment tab = new ContentFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tabType", tabType);
            tab.setArguments(bundle);
            tabs.add(tab);
        }
        viewPager = findViewById(R.id.viewPager);
        // An offscreen limit of 5 with five pages keeps every page alive, so swiping never
        // destroys a tab's web view.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tabs));
        // Each selection calls loadWebView on the page that has just become current.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((ContentFragment) tabs.get(position)).loadWebView();
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        // The sheet wraps the popup_comment view from activity_main; showPopupcomment and
        // onBackPressed rely on it being set here.
        popupComment = new PopupComment(this, (ConstraintLayout) findViewById(R.id.popup_comment));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated by this, so it still returns the launching intent.
        openLink(intent);
        openSharedImages(intent);
    }

    /** Opens the "link" a notification brings. */
    private void openLink(Intent intent) {
        String link = intent == null ? null : intent.getStringExtra("link");
        // A null intent or a missing or empty "link" opens nothing.
        if (!TextUtils.isEmpty(link)) showDetailFragment(link);
    }

    /** Images shared from another app open the post-image form: "imageUri" for one, "ListImage" for several. */
    private void openSharedImages(Intent intent) {
        if (intent == null || intent.getType() == null || !intent.getType().startsWith("image/")) return;
        Bundle bundle = new Bundle();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            // The single image is not decoded here; only its URI string goes into the form's
            // arguments.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri == null) return;
            bundle.putString("imageUri", uri.toString());
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris == null) return;
            List<BitmapObj> bitmaps = new ArrayList<>();
            // Images are decoded one by one on the main thread. A stream that fails to open or
            // close is logged and skipped, so the list can be shorter than the URIs; an
            // undecodable image still adds an entry whose bitmap is null.
            for (Uri uri : uris) {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    // Names are "LH", the current millis, "_" and the entry's index, e.g.
                    // "LH<millis>_0", "LH<millis>_1", so entries made in the same millisecond
                    // still differ; the index counts only added entries, so skipped URIs leave no
                    // gap.
                    bitmaps.add(new BitmapObj(BitmapFactory.decodeStream(in), "LH" + System.currentTimeMillis() + "_" + bitmaps.size()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ListBitmap list = new ListBitmap();
            list.setBmObj(bitmaps);
            bundle.putParcelable("ListImage", list);
        } else {
            // Other actions with an image type, such as ACTION_VIEW, open no form.
            return;
        }
        PostImageFragment form = new PostImageFragment();
        form.setArguments(bundle);
        // Uses the same "PostImage" tag as the POST_IMAGE event's empty form.
        fragmentTransactionHelper.addFragmentToView(form, true, "PostImage");
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event is delivered once destruction starts.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opened on each call; MODE_PRIVATE keeps the file to this app.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The signed-in user's Linkhay token; "" when signed out. */
    public String getLinkhayToken() {
        return prefs().getString(PREF_TOKEN, "");
    }

    /**
     * The app-sync value stored at sign-in; "" when signed out or never set.
     */
    public String getParamAppSync() {
        return prefs().getString(PREF_APP_SYNC, "");
    }

    /**
     * The shown page's position, 0 to 4, which is also its index in tabs and its tabType.
     */
    public int getCurrentViewpage() {
        return viewPager.getCurrentItem();
    }

    /** Signs in with VietID, then with the Linkhay backend. */
    public void openLoginVietID() {
        // Built with the app's client id and secret; login() starts the flow, and one of the three
        // callbacks below reports how it ended.
        VietIdController.initialized(this, MainApplication.CLIENT_ID, MainApplication.CLIENT_SECRET)
                .setOnVietIdLoginCallback(new OnVietIdLoginCallback() {
                    @Override
                    public void onSuccess(AccessToken accessToken) {
                        // Only the access-token string is passed on, to be exchanged for a Linkhay
                        // account.
                        signInLinkhay(accessToken.getAccessToken());
                    }

                    @Override
                    public void onFailed(VietIdException exception) {
                        // A failure shows the SDK's message as a toast and stores nothing.
                        Toast.makeText(MainActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    // Cancelling leaves the app signed out without a message.
                    @Override
                    public void onCancel() {
                    }
                }).login();
    }

    /** The backend knows the VietID user, or asks for a user name to register one. */
    private void signInLinkhay(final String vietIdToken) {
        // LoginAnswer handles errors and failures; onAccount runs only when the backend returns
        // "OK" with an account.
        BaseService.getService(this).checkLogin(vietIdToken).enqueue(new LoginAnswer(vietIdToken) {
            @Override
            void onAccount(DataCheck data) {
                // Login equal to 1 means the backend already has this VietID user; null or any
                // other value leads to registration.
                if (data.getLogin() != null && data.getLogin() == 1) {
                    onSignedIn(vietIdToken, data);
                } else {
                    // The dialog returns the chosen user name, and loginLinkhay creates the
                    // account with that name and the same VietID token.
                    DialogRegisterName.newInstance(new DialogRegisterName.CLickDialog() {
                        @Override
                        public void onChooseItem(String userName) {
                            BaseService.getService(MainActivity.this).loginLinkhay(vietIdToken, userName).enqueue(new LoginAnswer(vietIdToken) {
                                @Override
                                void onAccount(DataCheck data) {
                                    // closeRegisterName is called here only on success; errors go
                                    // through LoginAnswer, which does not call it.
                                    closeRegisterName();
                                    onSignedIn(vietIdToken, data);
                                }
                            });
                        }

                        @Override
                        public void unRegister() {
                            // Giving up on registration leaves the user signed out.
                            closeRegisterName();
                        }
                    }).show(getSupportFragmentManager(), "DialogRegisterName");
                }
            }
        });
    }

    private void closeRegisterName() {
        // Works on the dialog's static instance; dismissAllowingStateLoss lets this run from a
        // network callback after state is saved, and clearing the field makes a second call do
        // nothing.
        if (DialogRegisterName.dialog != null) DialogRegisterName.dialog.dismissAllowingStateLoss();
        DialogRegisterName.dialog = null;
    }

    /** The backend's answer to a sign-in: the account, or its message. */
    private abstract class LoginAnswer implements Callback<ResponCheckLogin> {
        final String vietIdToken;

        LoginAnswer(String vietIdToken) {
            this.vietIdToken = vietIdToken;
        }

        abstract void onAccount(DataCheck data);

        @Override
        public void onResponse(Call<ResponCheckLogin> call, Response<ResponCheckLogin> response) {
            ResponCheckLogin body = response.body();
            // Only a result of exactly "OK" with a non-null data object counts; an HTTP error
            // gives a null body and the generic retry message.
            if (body != null && "OK".equals(body.getResult()) && body.getDataFile() != null) {
                onAccount(body.getDataFile());
            } else {
                // A body that is not OK shows the backend's own message.
                AlertUtil.show(MainActivity.this, body == null ? getString(R.string.error_and_retry) : body.getMessage());
            }
        }

        @Override
        public void onFailure(Call<ResponCheckLogin> call, Throwable t) {
            // Transport failures, such as no connection, a timeout or an unreadable body, show the
            // network message.
            AlertUtil.show(MainActivity.this, getString(R.string.error_network));
        }
    }

    private void onSignedIn(String vietIdToken, DataCheck data) {
        // Writes the same four keys signOut removes. apply() saves in the background, but reads
        // see the new values at once, so getLinkhayToken is current for the events posted below.
        prefs().edit().putString(PREF_TOKEN, data.getLinkhayToken()).putString("uid", data.getUserId())
                .putString(PREF_APP_SYNC, data.getAppSync()).putString(AppConstants.SPR_ACCESS_TOKEN, vietIdToken).apply();
        // isLogin is set after the preferences, so both agree before any event goes out.
        isLogin = true;
        GlobalVars.setUserID(data.getUserId());
        // Registers the user with the MDC SDK under the same guard as onCreate.
        if (MDCApi.isFlying() && MDCApi.shared() != null) MDCApi.shared().registerUser(data.getUserId(), "");
        // Both events are posted after the preferences, isLogin and the tracking id are updated,
        // so any receiver reading them sees the signed-in state.
        EventBus.getDefault().post(new UpdateCookieEvent());
        EventBus.getDefault().post(new MessageEvent(AppConstants.RELOAD_TOKEN, null));
    }

    /** Signs out of the backend, push, VietID and the pages. */
    private void signOut() {
        // Read before the preferences are cleared below, for the backend logout.
        String token = getLinkhayToken();
        try {
            // An UnsupportedEncodingException is only logged; the local sign-out goes on
            // regardless.
            new AppController(this).logout(null, null, token);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // ANDROID_ID names this device to the notify host, the same id registerPush sends.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The answer is ignored, so a failed push unregistration does not stop the local sign-out.
        BaseService.getServiceNoti(this).requestNotiLogOut(new RequestClearNoti(deviceId)).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
        // A fresh controller with the same credentials as for login signs the VietID SDK out.
        VietIdController.initialized(this, MainApplication.CLIENT_ID, MainApplication.CLIENT_SECRET).logout();
        // Removes every WebView cookie, not only the site's.
        clearCookies(this);
        // Removes the four keys onSignedIn wrote, so getLinkhayToken returns "" from now on.
        prefs().edit().remove(PREF_TOKEN).remove("uid").remove(PREF_APP_SYNC).remove(AppConstants.SPR_ACCESS_TOKEN).apply();
        isLogin = false;
        GlobalVars.setUserID(null);
        // Resets the MDC SDK's user, the counterpart of registerUser in onSignedIn.
        if (MDCApi.isFlying() && MDCApi.shared() != null) MDCApi.shared().reset();
        // Unlike sign-in, no RELOAD_TOKEN event is posted here.
        EventBus.getDefault().post(new UpdateCookieEvent());
    }

    public void clearCookies(Context context) {
        // With a null callback there is no notice when removal finishes; flush() then writes the
        // cookie store to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public void showBottomSheet(boolean show, String url, String root) {
        // Only show == true has an effect; false does not close an open popup, which back or
        // popFragment does.
        if (show) fragmentTransactionHelper.addFragmentToView(PopupDetailFragment.newInstance(url, root), true, "PopupDetail");
    }

    public void showPopupcomment(String url, String baseUrl) {
        // Both URLs go to the comment sheet.
        popupComment.loadWebviewComment(url, baseUrl);
    }

    public void showDetailFragment(String url) {
        ContentPopupFragment detail = new ContentPopupFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // Both keys get the same URL, whether it came from a notification, a push dialog or a
        // page.
        bundle.putString("urlLinkhay", url);
        detail.setArguments(bundle);
        fragmentTransactionHelper.addFragmentToView(detail, true, "Detail");
    }

    public void popFragment() {
        // The helper's boolean result is ignored here, unlike in onBackPressed.
        fragmentTransactionHelper.popTopFragment();
    }

    public void shareLink(String url) {
        PostLinkFragment form = new PostLinkFragment();
        Bundle bundle = new Bundle();
        // The URL goes in under "shareLink"; the POST_NEWS event opens the same form with no
        // arguments.
        bundle.putString("shareLink", url);
        form.setArguments(bundle);
        fragmentTransactionHelper.addFragmentToView(form, true, "PostLink");
    }

    /** An MDC push while the app is open: its title, and its link on OK. */
    private void showNotify(final NotifyResponse notify) {
        // A null event object shows nothing.
        if (notify == null) return;
        AlertUtil.show(this, notify.getTitle(), (dialog, which) -> {
            // OK opens the push's URL as a detail screen; an empty or null URL does nothing more.
            if (!TextUtils.isEmpty(notify.getUrl())) showDetailFragment(notify.getUrl());
        });
    }

    /** Registers the device's push token with the notify host. */
    private void registerPush(String token) {
        // ANDROID_ID pairs this device with the push token at the notify host; signOut sends the
        // same id to clear it.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // If the package info cannot be read, version 0 is sent.
        int appVersion = 0;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Sent without retry: the answer and any failure are ignored.
        BaseService.getServiceNoti(this).requestNotiRegister(new RequestNoti(deviceId, token, appVersion)).enqueue(new Callback<ResponData>() {
            @Override
            public void onResponse(Call<ResponData> call, Response<ResponData> response) {
            }

            @Override
            public void onFailure(Call<ResponData> call, Throwable t) {
            }
        });
    }

    /** Hands a picker's answer to the form on top. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a screen pushed into fragment_root_main gets the result; with only the tabs
        // showing, top is null and the result is dropped, as is a cancel or an empty answer.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fragment_root_main);
        if (!(top instanceof MyParentFragment) || resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_PICK_IMAGES) {
            // The gallery returns the chosen paths as "all_path"; they are copied into a mutable
            // ArrayList for the form.
            String[] paths = data.getStringArrayExtra("all_path");
            if (paths != null) ((MyParentFragment) top).pushMultiImageFromChooseIntent(new ArrayList<>(Arrays.asList(paths)));
        } else {
            // Other request codes are passed by hand to the top fragment's onActivityResult.
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open comment sheet closes first, then the top pushed screen, and only
        // when neither takes the press does the activity handle it.
        if (popupComment.onBackPress()) return;
        if (fragmentTransactionHelper.popTopFragment()) return;
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Actions match as exact strings, and unknown ones are ignored; SHOW_NOTIFY needs
        // event.object to be a NotifyResponse and REGISTER_PUSH_NOTIFICATION a String, or the cast
        // throws.
        switch (event.action) {
            case "vn.solvevia.linkhayapp.action.CLICK_TICKER":
                ((ContentFragment) tabs.get(getCurrentViewpage())).loadWebView();
                break;
            case "vn.solvevia.linkhayapp.action.POST_NEWS":
                // Opens an empty form; shareLink and openSharedImages open the same forms with
                // arguments.
                fragmentTransactionHelper.addFragmentToView(new PostLinkFragment(), true, "PostLink");
                break;
            case "vn.solvevia.linkhayapp.action.POST_IMAGE":
                fragmentTransactionHelper.addFragmentToView(new PostImageFragment(), true, "PostImage");
                break;
            case "vn.solvevia.linkhayapp.action.LOGOUT":
                signOut();
                break;
            case "vn.solvevia.linkhayapp.action.SHOW_NOTIFY":
                showNotify((NotifyResponse) event.object);
                break;
            case "vn.solvevia.linkhayapp.action.REGISTER_PUSH_NOTIFICATION":
                registerPush((String) event.object);
                break;
            case "vn.solvevia.linkhayapp.action.POST_IMAGE_INPUT":
                // Opens the multi-pick gallery; its answer comes back to onActivityResult under
                // REQUEST_PICK_IMAGES.
                startActivityForResult(new Intent(this, CustomGalleryActivity.class).setAction(Action.ACTION_MULTIPLE_PICK), REQUEST_PICK_IMAGES);
                break;
            case "vn.solvevia.linkhayapp.action.POST_VIDEO":
                fragmentTransactionHelper.addFragmentToView(new PostVideoFragment(), true, "PostVideo");
                break;
            default:
                break;
        }
    }

    /**
     * These BaseActivity callbacks are left empty, so they have no effect on this screen.
     */
    @Override
    public void updateListInapp(List<BaseMessage> inApp) {
    }

    @Override
    public void onLogIn(boolean success, String msg) {
    }

    @Override
    public void onLogout(boolean success, String msg) {
    }

    @Override
    public void onReconnecting(Socket socket) {
    }
}
