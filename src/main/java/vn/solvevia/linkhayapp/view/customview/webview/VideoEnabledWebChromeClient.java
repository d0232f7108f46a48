/*
 * Moves a page's video view into the given video container when the WebView asks for full screen,
 * hides the non-video view, and undoes both when asked to hide it, then tells the WebView through
 * its callback. videoView and videoViewCallback hold the one full-screen view between the two
 * calls, and the optional callback hears each switch. checkVersion separately compares an
 * installed package's major version with a minimum.
 */
package vn.solvevia.linkhayapp.view.customview.webview;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A chrome client that plays a page's video full screen: the video view goes into the activity's
 * video layout, which shows over the page, and the callback hears of each switch.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    /** The oldest Chrome major version that plays the pages' videos full screen. */
    private static final int MIN_CHROME_VERSION = 70;

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final View loadingView;
    private final WebView webView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, WebView webView) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    /** Whether this package is installed older than the pages need. */
    public boolean checkVersion(String packageName) {
        try {
            PackageInfo info = webView.getContext().getPackageManager().getPackageInfo(packageName, 0);
            // Only the part before the first dot is read: "69.0.1" gives 69, so true, and "70.1"
            // gives 70, so false; a missing version name counts as 0, so true.
            String version = info.versionName == null ? "0" : info.versionName.split("\\.")[0];
            return Integer.parseInt(version) < MIN_CHROME_VERSION;
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            // A package that is not installed, or a major version that is not a number, gives
            // false.
            return false;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's layout in place while the video covers it.
        activityNonVideoView.setVisibility(View.INVISIBLE);
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // A hide with no video shown is ignored, so a second call does nothing.
        if (videoView == null) return;
        activityVideoView.setVisibility(View.GONE);
        activityVideoView.removeView(videoView);
        activityNonVideoView.setVisibility(View.VISIBLE);
        // Tells the WebView the custom view is gone, as WebChromeClient expects after
        // onShowCustomView.
        if (videoViewCallback != null) videoViewCallback.onCustomViewHidden();
        videoView = null;
        videoViewCallback = null;
        if (toggledFullscreenCallback != null) toggledFullscreenCallback.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a given loading view, WebChromeClient's default is used.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }
}
