package vn.solvevia.linkhayapp.view.customview.webview;

import android.view.ViewGroup;

/**
 * Contract for a view that reports scrolls to ObservableScrollViewCallbacks. Prefer
 * addScrollViewCallbacks and removeScrollViewCallbacks over the deprecated setScrollViewCallbacks,
 * so several listeners can be attached. scrollVerticallyTo and getCurrentScrollY share one
 * coordinate, which includes header views and toolbar. Call setTouchInterceptionViewGroup with the
 * containing ViewGroup when scroll hiding is needed.
 */
public interface Scrollable {
    /**
     * <p>Similar to {@link android.view.View#scrollTo(int, int)}, but this is for Scrollable view.
     * This might be used to resize header height.</p>
     * <p/>
     * <p>Implementers should be careful that setScrollY(0) may not work well with padding,
     * because some Scrollable widgets can not handle the padding properly.</p>
     *
     * @param scrollY Vertical scroll origin
     *                of the Scrollable view expanded by header views and toolbar.
     */
    void scrollVerticallyTo(int scrollY);

    /**
     * <p>You can get current scrollY.</p>
     *
     * @return Current scrollY.
     */
    int getCurrentScrollY();

    /**
     * Set child of {@link LinkhayWebview}, needed for scroll hiding.
     *
     * @param viewGroup ViewGroup needs to contain Scrollable View
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    /**
     * <p>Sets the callbacks that listen to scroll events on this Scrollable view.</p>
     *
     * @param callbacks ScrollViewCallbacks that listens scroll events on this Scrollable view.
     */
    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Adds callbacks that listen to scroll events on this Scrollable view.
     *
     * @param callbacks ScrollViewCallbacks that listens scroll events on this Scrollable view.
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Removes callbacks previously added to this Scrollable view.
     *
     * @param callbacks ScrollViewCallbacks that listens scroll events on this Scrollable view.
     */
    void removeScrollViewCallbacks(ObservableScrollViewCallbacks callbacks);

    /**
     * Removes all callbacks from this Scrollable view.
     */
    void clearScrollViewCallbacks();

}
