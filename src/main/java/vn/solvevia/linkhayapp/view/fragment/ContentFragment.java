/*
 * Shows one tab of the main screen as a web page in a custom WebView. The tab comes from the
 * "tabType" argument, and its address is built through API from the MainActivity's sync parameters
 * and token. Tab 0 loads from init; every tab also loads through loadWebView calls,
 * pull-to-refresh or an UpdateCookieEvent, and each load installs a fresh LHClient. That client
 * stops the refresh spinner, stores the site's login cookie in shared preferences, and routes each
 * tapped link to an external app, an in-place reload, a bottom sheet or a pushed
 * ContentPopupFragment. The post and ticker buttons only broadcast MessageEvents over EventBus,
 * and the host activity is always cast to MainActivity.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.linkhayapp.BuildConfig;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.model.dto.UpdateCookieEvent;
import vn.solvevia.linkhayapp.ultility.API;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.TabConfig;
import vn.solvevia.linkhayapp.view.activity.BaseActivity;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.customview.webview.LinkHayWebViewClient;
import vn.solvevia.linkhayapp.view.customview.webview.LinkhayWebview;

public class ContentFragment extends MyParentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private final String TAG = ContentFragment.class.getName();
    /**
     * Address of the tab's own page, set on each successful tab load and shown by the hidden
     * title-tap toast.
     */
    private String urlParent;
    /**
     * Index into TabConfig.TabTitle and the loadWebView switch; values 0 to 4 load a page, and any
     * other value loads nothing.
     */
    private int tabType;
    private FragmentTransactionHelper fragmentTransactionHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinkhayWebview linkhayWebview;
    /**
     * Set at the end of init so loadWebView does nothing until the views it uses have been found.
     */
    private boolean isCreateView;
    private int errCode = 0;
    /**
     * Becomes true once an UpdateCookieEvent arrives, and from then on onPageFinished stops
     * restarting cookie sync for a logged-in user.
     */
    private boolean getCookie = false;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Counts title taps; it returns to 0 each time the seventh tap shows the url.
     */
    private int countShowUrl = 0;
    private NestedScrollView scrollView;
    /**
     * Last url seen by shouldOverrideUrlLoading; a navigation to the same url again is swallowed,
     * so it is reset to "" where a repeat must be allowed.
     */
    private String urlRedirect = "";
    private long start = 0;

    /**
     * Lets outside code preset the url that the next identical navigation will be ignored for.
     */
    public void setUrlRedirect(String urlRedirect) {
        this.urlRedirect = urlRedirect;
    }

    @Override
    protected void initArgument(Bundle bundle) {
        // A missing "tabType" key falls back to tab 0.
        tabType = bundle.getInt("tabType", 0);
    }

    @Override
    protected void init(View view) {
        // Only tab 0 shows the post buttons bar.
        if (tabType == 0) {
            view.findViewById(R.id.layoutPost).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.layoutPost).setVisibility(View.GONE);
        }
        appBarLayout = view.findViewById(R.id.toolbar);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        scrollView = view.findViewById(R.id.nestedScrollView);

        // Registration happens here and unregistration in onDestroy, so init must run once per
        // instance or EventBus would reject a second register.
        EventBus.getDefault().register(this);
        view.findViewById(R.id.layoutPostNews).setOnClickListener(this);
        view.findViewById(R.id.layoutPostImage).setOnClickListener(this);
        view.findViewById(R.id.layoutPostVideo).setOnClickListener(this);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        // tabType must be a valid index into TabTitle or this throws.
        tvTitle.setText(TabConfig.TabTitle[tabType]);

        // Tapping the title seven times shows the current tab url
        tvTitle.setOnClickListener(v -> {
            ++countShowUrl;
            if (countShowUrl == 7) {
                Toast.makeText(getActivity(), "link url: " + urlParent, Toast.LENGTH_SHORT).show();
                LogUtils.e("-------link--- :" + urlParent + "------");
                countShowUrl = 0;
            }
        });
        fragmentTransactionHelper = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_main);
        view.findViewById(R.id.btnTicker).setOnClickListener(this);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The spinner starts on at once; onPageFinished, or a timeout in onReceivedError, turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);
        linkhayWebview = view.findViewById(R.id.webView);
        isCreateView = true;

        CookieManager.getInstance();
        CookieSyncManager.getInstance().startSync();
        // prefs is read in LHClient.onPageFinished, which checks it for null in case a page
        // finishes before this runs.
        prefs = getActivity().getSharedPreferences("linkhay", Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Other tabs wait until loadWebView is called from outside, a refresh or a cookie event.
        if (tabType == 0) {
            loadWebView();
        }
    }

    /**
     * Builds the tab's url from an endpoint name plus the activity's sync parameters and token,
     * then loads it. A new LHClient is set on every call, so its isLoad flag starts false again
     * and the first navigation of each load is left to the WebView. Nothing happens before init or
     * while the fragment is detached.
     */
    public void loadWebView() {
        scrollToTop();
        if (isCreateView) {
            linkhayWebview.setWebViewClient(new LHClient());
            switch (tabType) {
                default:
                    break;
                case 0:
                    if (getActivity() != null) {
                        urlParent = API.getApi("tin-hot", ((MainActivity) getActivity()).getParamAppSync(), ((MainActivity) getActivity()).getLinkhayToken());
                        linkhayWebview.setFlagClearHistory(true);
                        linkhayWebview.loadUrl(urlParent);
                    }
                    break;
                case 1:
                    if (getActivity() != null) {
                        urlParent = API.getApi("tin-moi", ((MainActivity) getActivity()).getParamAppSync(), ((MainActivity) getActivity()).getLinkhayToken());
                        linkhayWebview.setFlagClearHistory(true);
                        linkhayWebview.loadUrl(urlParent);
                    }
                    break;
                case 2:
                    if (getActivity() != null) {
                        urlParent = API.getApi("friends", ((MainActivity) getActivity()).getParamAppSync(), ((MainActivity) getActivity()).getLinkhayToken());
                        linkhayWebview.setFlagClearHistory(true);
                        linkhayWebview.loadUrl(urlParent);
                    }
                    break;
                case 3:
                    if (getActivity() != null) {
                        // Tabs 3 and 4 need a logged-in user; when logged out they open the login
                        // screen only if that tab is the page currently shown, so background tabs
                        // never prompt.
                        if (((MainActivity) getActivity()).isLogin) {
                            urlParent = API.getApi("notification", ((MainActivity) getActivity()).getParamAppSync(), ((MainActivity) getActivity()).getLinkhayToken());
                            linkhayWebview.setFlagClearHistory(true);
                            LogUtils.d("---------- url------ " + urlParent);
                            linkhayWebview.loadUrl(urlParent);
                        } else {
                            if (((MainActivity) getActivity()).getCurrentViewpage() == 3) {
                                ((MainActivity) getActivity()).openLoginVietID();
                            }
                        }
                    }
                    break;
                case 4:
                    if (getActivity() != null) {
                        if (((MainActivity) getActivity()).isLogin) {
                            urlParent = API.getApi("menu.php", ((MainActivity) getActivity()).getParamAppSync(), ((MainActivity) getActivity()).getLinkhayToken());
                            linkhayWebview.setFlagClearHistory(true);
                            LogUtils.d("---------- url---TAB_ACCOUNT--- " + urlParent);
                            linkhayWebview.loadUrl(urlParent);
                        } else {
                            if (((MainActivity) getActivity()).getCurrentViewpage() == 4) {
                                ((MainActivity) getActivity()).openLoginVietID();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Scrolls the content back to the top and passes an upward fling of velocity -10, marked as
     * consumed, to the app bar behavior so the bar follows the content. Any failure, such as
     * layout params that are not CoordinatorLayout params, is logged and ignored.
     */
    private void scrollToTop() {
        try {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            scrollView.scrollTo(0, 0);
            if (behavior != null) {
                behavior.onNestedFling(coordinatorLayout, appBarLayout, scrollView, 0, -10, true);
            }
        } catch (Exception ex) {
            LogUtils.e("Error scrollToTop");
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Child views are removed before destroy; the WebView is null only if init never ran.
        if (linkhayWebview != null) {
            linkhayWebview.removeAllViews();
            linkhayWebview.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cookie sync is restarted each time the fragment comes back to the foreground.
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Called when the login cookie has changed; it marks the cookie as received and reloads the
     * tab with the new session.
     */
    @Subscribe
    public void eventBusReceiver(UpdateCookieEvent event) {
        getCookie = true;
        CookieSyncManager.getInstance().startSync();
        loadWebView();
    }

    @Override
    public void onRefresh() {
        // Cleared so that reloading the same url is not taken as a repeat navigation and dropped.
        urlRedirect = "";
        loadWebView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content;
    }

    /**
     * Each button only posts an action string with no payload; subscribers elsewhere perform the
     * work, and unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.btnTicker:
                EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.CLICK_TICKER", null));
                break;
            case R.id.layoutPostNews:
                EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_NEWS", null));
                break;
            case R.id.layoutPostImage:
                EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_IMAGE", null));
                break;
            case R.id.layoutPostVideo:
                EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.POST_VIDEO", null));
        }
    }

    class MyJavaScriptInterface {

        private Context ctx;

        MyJavaScriptInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showHTML(String html) {
            Document doc = Jsoup.parse(html);
            Element bodyEl = doc.body();
            Elements divContentEls = doc.getElementsByClass("content");
            Elements liEls = doc.select("div.content > ul").select("li");
        }
    }

    /**
     * Only tabs 2 to 4 switch to the bundled error page; tabs 0 and 1 keep whatever they show, and
     * a detached fragment does nothing.
     */
    public void loadErrorPage() {
        if (getActivity() == null) {
            return;
        }
        switch (tabType) {
            case 2:
            case 3:
            case 4:
                linkhayWebview.loadUrl(AppConstants.ERROR_PATH);
                break;
            default:
                break;
        }
    }

    private SharedPreferences prefs;

    /**
     * WebView client for the tab; it is an inner class so it can reach the fragment's views, prefs
     * and urlRedirect.
     */
    public class LHClient extends LinkHayWebViewClient {
        /**
         * False until the first page of this client's load finishes; before that,
         * shouldOverrideUrlLoading lets the WebView follow http redirects itself.
         */
        private Boolean isLoad = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // History is cleared on every finished page, so the WebView keeps no back stack of
            // earlier pages.
            linkhayWebview.clearHistory();
            super.onPageFinished(view, url);
            // The spinner and scroll reset are applied only when a refresh or first load is in
            // progress, not after every in-page navigation.
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
                scrollToTop();
            }
            isLoad = true;
            if (getActivity() == null) return;
            String cookies = CookieManager.getInstance().getCookie(url);
            LogUtils.d("onPageFinished ------------All the cookies in a string:" + ((MainActivity) getActivity()).isLogin);
            // A cookie string holding "linkhay_user_live" is saved under BaseActivity.CUKEI with a
            // synchronous commit; if the activity still says logged out, the cookies are wiped so
            // the stale session is not used.
            if (prefs != null && cookies != null && cookies.contains("linkhay_user_live")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(BaseActivity.CUKEI, cookies);
                editor.commit();
                if (!((MainActivity) getActivity()).isLogin) {
                    ((MainActivity) getActivity()).clearCookies(getActivity());
                    LogUtils.d("onPageFinished ------------clearCookies");
                }
            }
            // A logged-in user whose cookies lack the session marker gets a sync restart, but only
            // until an UpdateCookieEvent has set getCookie.
            if (!getCookie) {
                if (((MainActivity) getActivity()).isLogin && cookies != null && !cookies.contains("linkhay_user_live")) {
                    LogUtils.d("onPageFinished --------CookieSyncManager----startSync");
                    CookieSyncManager.getInstance().startSync();
                }
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The status code, mime type and reason phrase are read only on API 21 and above,
            // where these getters exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.e("---- eror load web getStatusCode:" + errorResponse.getStatusCode() + "\n----getMimeType:" + errorResponse.getMimeType() + "\n----getReasonPhrase:" + errorResponse.getReasonPhrase());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.e("---- onReceivedError:" + errorCode + "\n----description:" + description + "\n----failingUrl:" + failingUrl);
            // An unknown error is only logged and never replaces the page.
            if (errorCode == ERROR_UNKNOWN) {
                return;
            }
            // Any other error swaps the page for the bundled error page.
            view.loadUrl(AppConstants.ERROR_PATH);
            errCode = errorCode;
            // On a timeout the spinner is stopped here because the error page may not finish
            // normally.
            if (errorCode == ERROR_TIMEOUT && getActivity() != null) {
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }

        /**
         * Decides who handles a navigation; returning true keeps the WebView from loading the url
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e("shouldOverrideUrlLoading click:---------------cv-- " + url + "" + "---" + urlRedirect);

            // A second request for the url just handled is dropped, except for the error page,
            // which must always reach its reload branch.
            if (url.equals(urlRedirect) && !url.contains(AppConstants.ERROR_PAGE)) {
                return true;
            }
            urlRedirect = url;
            // Non-http schemes go to whatever app can view them; if none can, the tap is silently
            // ignored, and urlRedirect is cleared so the same link can be tapped again.
            if (!url.startsWith("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                urlRedirect = "";
                return true;
            }
            // Once a page has loaded, every http link is handled here and true is returned,
            // including logout, where the LOGOUT event is posted and the WebView stays on its
            // page.
            if (isLoad) {
                if (url.contains("logout")) {
                    urlRedirect = "";
                    EventBus.getDefault().post(new MessageEvent("vn.solvevia.linkhayapp.action.LOGOUT", null));

                } else if (url.contains(AppConstants.ERROR_PAGE)) {
                    // A link to the error page reloads the tab's real url instead of showing the
                    // error page again.
                    loadWebView();
                    return true;
                } else if (url.contains(AppConstants.TARGET_RELOAD)) {
                    linkhayWebview.loadUrl(url);
                } else if (url.contains(AppConstants.TARGET_POPUP)) {
                    ((MainActivity) getActivity()).showBottomSheet(true,url,"");
                } else {
                    // Any other link opens a detail fragment over the main container and adds it
                    // to the back stack, passing the url under both "url" and "urlLinkhay".
                    ContentPopupFragment detail = new ContentPopupFragment();
                    if (detail.isAdded()) {
                        return true;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("urlLinkhay", url);
                    detail.setArguments(bundle);
                    fragmentTransactionHelper.addFragmentToView(detail, true, "Detail");
                }
                return true;
            }
            return false;
        }
    }
}
