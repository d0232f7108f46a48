/*
 * Shows a linked page inside an embedded WebView, with back, forward, close and a small "more"
 * popup that copies the current URL to the clipboard. The base class inflates the layout, then
 * calls initArgument to read the start URL and init to wire the buttons, start loading and
 * register on the EventBus. The inner WebViewClient keeps the URL label, the swipe spinner and the
 * back/forward button tints in step with each page load. A reload event from the bus, or
 * onRefresh, reloads the current page.
 */
package vn.solvevia.linkhayapp.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvevia.mdclib.customviews.CustomTextviewFonts;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.URISyntaxException;

import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.databinding.FragmentPopupDetailBinding;
import vn.solvevia.linkhayapp.model.dto.MessageEvent;
import vn.solvevia.linkhayapp.ultility.CommonUtil;
import vn.solvevia.linkhayapp.ultility.LogUtils;
import vn.solvevia.linkhayapp.ultility.Ultility;
import vn.solvevia.linkhayapp.view.activity.MainActivity;
import vn.solvevia.linkhayapp.view.customview.webview.LinkHayWebViewClient;

public class ContentPopupFragment extends MyParentFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private final String TAG = ContentPopupFragment.class.getName();
    private String urlLinkhay;
    private String urlParent;
    private FragmentPopupDetailBinding binding;
    /**
     * Read by nothing in this class.
     */
    private int mCurrentWebViewScrollY = 0;
    private FragmentTransactionHelper fragmentTransactionHelper;
    /**
     * When set, the next finished page load clears the WebView cache and history instead of
     * updating the navigation button tints.
     */
    private boolean clearHistory = false;
    /**
     * Holds the URL last copied from the "more" popup, read from the WebView at click time.
     */
    private String linkCurrentPopup = "";

    @Override
    protected void initArgument(Bundle bundle) {
        // With no "urlLinkhay" key, urlLinkhay falls back to this same value, so both hold the
        // "url" argument.
        urlParent = bundle.getString("url");
        urlLinkhay = bundle.getString("urlLinkhay", urlParent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popup_detail;
    }

    @Override
    protected void init(View view) {
        binding = DataBindingUtil.bind(view);
        binding.btnBack.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        binding.btnPrevious.setOnClickListener(this);
        binding.btnMore.setOnClickListener(v -> initiatePopupWindow(binding.btnMore));
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorPrimary);
        binding.swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is turned off, so the layout acts only as a loading spinner that
        // LHClient shows and hides during page loads.
        binding.swipeRefreshLayout.setEnabled(false);
        fragmentTransactionHelper = new FragmentTransactionHelper(getActivity(), R.id.fragment_root_main);
        // The first page load starts here, before LHClient is attached on the next line.
        binding.webView.loadUrl(urlParent);
        binding.webView.setWebViewClient(new LHClient());
        // The fragment stays registered until onDestroy, so reload events reach onMessageEvent
        // while the page is open.
        EventBus.getDefault().register(this);
    }

    /** A vote or a comment in the popup detail reloads this page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (AppConstants.ACTION_RELOAD_DETAIL_SCREEN.equals(event.action)) onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in init, so the bus stops calling this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (binding.webView != null) {
            // Child views are detached before destroy() frees the WebView, which can no longer be
            // used afterwards.
            binding.webView.removeAllViews();
            binding.webView.destroy();
        }
    }

    @Override
    public void onRefresh() {
        if (binding.webView != null) {
            // Reloading refires onPageStarted and onPageFinished, so the spinner and URL label
            // update as for any new load.
            binding.webView.reload();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // This closes the whole popup screen, unlike btn_previous, which only steps back
                // in the WebView history.
                backPree();
                break;
            case R.id.btn_next:
                nextPreePopup();
                break;
            case R.id.btn_previous:
                backPreePopup();
                break;
        }
    }

    public void backPree() {
        // The host activity must be a MainActivity, or this cast fails.
        CommonUtil.hideKeyboard(getActivity());
        ((MainActivity) getActivity()).popFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (binding.webView != null) {
            // resumeTimers acts on every WebView in the process, not only this one.
            binding.webView.resumeTimers();
            binding.webView.onResume();
        }

    }

    public void backPreePopup() {
        // At the start of history this does nothing; the button tint set in onPageFinished shows
        // that state.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        }
    }

    public void nextPreePopup() {
        if (binding.webView.canGoForward()) {
            binding.webView.goForward();

        }
    }

    /*--windown popup---*/
    private void initiatePopupWindow(View v) {
        try {

            //We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.popup_windown_more,
                    (ViewGroup) getActivity().findViewById(R.id.popup_element));
            // create a 430px width and 390px height PopupWindow
            final PopupWindow popupWindow = new PopupWindow(layout, 430, 390, true);
            // Only x is used for placement; y is read just for the log line.
            int x = (int) v.getX();
            int y = (int) v.getY();

            LogUtils.d("---------initiatePopupWindow-------------" + x + "---" + y);
            // display the popup at the button's x position, 180px from the top
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, x, 180);

            CustomTextviewFonts copylink = layout.findViewById(R.id.copy_link);
            copylink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read when the item is clicked, so it reflects the page shown at
                    // that moment rather than when the popup opened.
                    linkCurrentPopup = binding.webView.getUrl();
                    LogUtils.d("---------get link:-----------------" + linkCurrentPopup);

                    boolean copy = Ultility.copyToClipboard(getActivity(), linkCurrentPopup);
                    if (copy) {
                        Toast.makeText(getActivity(), getString(R.string.get_link_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.get_link_error), Toast.LENGTH_SHORT).show();
                    }
                    // The popup closes whether or not the copy succeeded.
                    popupWindow.dismiss();
                }
            });


        } catch (Exception e) {
            // Any failure while building or showing the popup is printed and the popup is simply
            // not shown.
            e.printStackTrace();
        }
    }

    /**
     * Drives the toolbar from WebView callbacks: onPageStarted shows the spinner, and
     * onPageFinished hides it and sets the previous/next tints from canGoBack and canGoForward.
     */
    public class LHClient extends LinkHayWebViewClient {

        /**
         * Counts page starts, including redirects and reloads; nothing in this class reads it.
         */
        private int count = 0;
        private Boolean isLoad = false;
        private Boolean isPageLoadFinish = false;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d("--WebViewClient -----onPageStarted-:" + url);
            binding.linkpopup.setText(url);
            // The check avoids restarting the spinner animation when several loads start back to
            // back.
            if (binding.swipeRefreshLayout != null && !binding.swipeRefreshLayout.isRefreshing()) {

                binding.swipeRefreshLayout.setRefreshing(true);
            }
            count++;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtils.e("---- eror load web :" + errorResponse.getStatusCode()
                        + "\n----" + errorResponse.getMimeType() + "\n----" + errorResponse.getReasonPhrase());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Flushes cookies set by the finished page to persistent storage.
            CookieSyncManager.getInstance().sync();
            if (binding.swipeRefreshLayout != null) {
                binding.swipeRefreshLayout.setRefreshing(false);
            }
            isLoad = true;
            binding.linkpopup.setText(url);

            isLoad = true;
            if (clearHistory) {
                clearHistory = false;
                binding.webView.clearCache(true);
                binding.webView.clearHistory();

            } else {
                if (binding.webView.canGoBack()) {
                    WebBackForwardList mWebBackForwardList = binding.webView.copyBackForwardList();
                    // canGoBack guarantees the current index is at least 1, so the entry one step
                    // back exists.
                    String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                    LogUtils.d("--------historyUrl-----------" + historyUrl);
                    // If the previous entry is a blank page, history is wiped and the method
                    // returns before the button tints are updated.
                    if (historyUrl.contains("about:blank")) {
                        binding.webView.clearHistory();
                        return;
                    }

                }
                // For example, after following one link, canGoBack is true and btnPrevious gets
                // color_popup, while btnNext stays color_popup_disable until the user goes back.
                binding.btnPrevious.setColorFilter(ContextCompat.getColor(getActivity(), binding.webView.canGoBack() ? R.color.color_popup : R.color.color_popup_disable));

                binding.btnNext.setColorFilter(ContextCompat.getColor(getActivity(), !binding.webView.canGoForward() ? R.color.color_popup_disable : R.color.color_popup));
            }


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            binding.linkpopup.setText(url);
            LogUtils.d("--WebViewClient ------:" + url + "\n  loaded:" + isLoad);
            // Any URL without "http" anywhere in it, such as mailto: or tel:, is swallowed:
            // returning true stops the WebView from loading it.
            if (!url.contains("http")) {
                return true;
            }

            if (url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        if (fallbackUrl != null) {
                            view.loadUrl(fallbackUrl);
                            return true;
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                return false;
            }

            binding.linkpopup.setText(url);
            // False lets the WebView load ordinary http and https links in place.
            return false;
        }

    }
}
