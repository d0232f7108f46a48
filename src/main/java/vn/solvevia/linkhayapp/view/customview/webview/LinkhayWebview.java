/*
 * Turns on JavaScript and DOM storage in each of the three constructors, and can expose one object
 * named JSBridge whose showMessageInNative passes the page's string to a
 * LinkhayJavascripInterface. Touches and scrolls feed a list of scroll callbacks: a down starts a
 * drag, each scroll change reports the new y and whether it is the first change since the down,
 * and an up or cancel reports a direction by comparing the current y with the last y seen in
 * onScrollChanged. The clear-history flag is only held here for callers to set and read.
 */
package vn.solvevia.linkhayapp.view.customview.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import vn.solvevia.linkhayapp.view.customview.LinkhayJavascripInterface;

/**
 * The app's web view: JavaScript and DOM storage on, a flag that clears the history after the next
 * page, the page's JSON messages (JSBridge.showMessageInNative) handed to a callback, and its
 * scrolling reported to scroll callbacks.
 */
public class LinkhayWebview extends WebView implements Scrollable {
    private static final String KEY_JS_WEB = "JSBridge";
    private final List<ObservableScrollViewCallbacks> callbacks = new ArrayList<>();
    private boolean flagClearHistory;
    /**
     * True from ACTION_DOWN until the next onScrollChanged, so callbacks can tell the first scroll
     * of a gesture.
     */
    private boolean firstScroll;
    private boolean dragging;
    /**
     * Last y seen by onScrollChanged, compared with getScrollY when the finger lifts.
     */
    private int prevScrollY;
    private ViewGroup touchInterceptionViewGroup;

    public LinkhayWebview(Context context) {
        super(context);
        init();
    }

    public LinkhayWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkhayWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public boolean isFlagClearHistory() {
        return flagClearHistory;
    }

    public void setFlagClearHistory(boolean flagClearHistory) {
        this.flagClearHistory = flagClearHistory;
    }

    @SuppressLint("JavascriptInterface")
    public void setLinkhayJavascripInterface(LinkhayJavascripInterface linkhayJavascripInterface) {
        // Its method runs on a WebView background thread, not the main thread. A second call
        // replaces the earlier JSBridge object, and the change reaches only pages loaded
        // afterwards.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showMessageInNative(String message) {
                linkhayJavascripInterface.jsCallBackInterface(message);
            }
        }, KEY_JS_WEB);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Callbacks run before firstScroll is cleared, so they see true only on the first change
        // after a down.
        for (ObservableScrollViewCallbacks callback : callbacks) callback.onScrollChanged(t, firstScroll, dragging);
        if (firstScroll) firstScroll = false;
        prevScrollY = t;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch sets both flags before the callbacks hear of the down.
                firstScroll = dragging = true;
                for (ObservableScrollViewCallbacks callback : callbacks) callback.onDownMotionEvent();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // E.g. with a last reported y of 300: a current y of 250 reports UP, 350 DOWN and
                // 300 STOP.
                ScrollState state = getScrollY() < prevScrollY ? ScrollState.UP
                        : getScrollY() > prevScrollY ? ScrollState.DOWN : ScrollState.STOP;
                for (ObservableScrollViewCallbacks callback : callbacks) callback.onUpOrCancelMotionEvent(state);
                break;
        }
        // Every event still goes to WebView's own handling, whose result is returned.
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        scrollTo(0, scrollY);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    @Override
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        // Replaces all registered callbacks with this one.
        clearScrollViewCallbacks();
        addScrollViewCallbacks(callbacks);
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        // Duplicates are not checked, so a callback added twice hears each event twice.
        this.callbacks.add(callbacks);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks.remove(callbacks);
    }

    @Override
    public void clearScrollViewCallbacks() {
        callbacks.clear();
    }
}
