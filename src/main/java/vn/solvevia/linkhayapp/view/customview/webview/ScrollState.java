package vn.solvevia.linkhayapp.view.customview.webview;

/**
 * Direction passed to onUpOrCancelMotionEvent; STOP means no scrolling.
 */
public enum ScrollState {
    /**
     * Indicates that the Scrollable view was stopped scrolling.
     */
    STOP,
    /**
     * Indicates that the Scrollable view is being scrolled to the up.
     */
    UP,
    /**
     * Indicates that the Scrollable view is being scrolled to the down.
     */
    DOWN
}
