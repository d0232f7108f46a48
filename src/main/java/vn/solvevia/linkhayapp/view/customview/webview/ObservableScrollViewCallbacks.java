package vn.solvevia.linkhayapp.view.customview.webview;

/**
 * Listener registered through Scrollable. A touch begins with onDownMotionEvent, then scroll
 * changes, and ends with onUpOrCancelMotionEvent.
 */
public interface ObservableScrollViewCallbacks {
    /**
     * Called when the target Scrollable view scrolls.
     * Implementors would move toolbar accordingly.
     *
     * @param scrollY           Current vertical scroll origin.
     * @param firstScroll       true only when this is the first callback after the user touched.
     * @param dragging          true only when the user is dragging.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when the user touches the target Scrollable view.
     */
    void onDownMotionEvent();

    /**
     * Called when the user moves to up or cancel the target Scrollable view.
     * Implementors would need to snap toolbar up or down.
     *
     * @param scrollState Last ScrollState.
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
