/*
 * Puts a SwipeRefreshLayout into the content slot of the common view and forwards the refresh
 * listener and spinner state to it. The two-argument constructor reads listPadding from XML after
 * the layout is built, so subclasses see the value once this constructor returns.
 */
package vn.solvevia.base.views.customviews.baseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import vn.solvevia.base.R;

public class BaseSwipeableView extends BaseCommonView {

  protected SwipeRefreshLayout swipeRefreshLayout;
  protected int listPadding;

  public BaseSwipeableView(@NonNull Context context) {
    super(context);
    initView();
  }

  public BaseSwipeableView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
    // The index loop visits only attributes actually set in XML; an unset listPadding leaves the
    // field at 0.
    TypedArray typedArray = context
        .obtainStyledAttributes(attrs, R.styleable.BaseSwipeableView);
    for (int i = 0; i < typedArray.getIndexCount(); i++) {
      int attr = typedArray.getIndex(i);
      if (attr == R.styleable.BaseSwipeableView_canLoadMore) {
        // canLoadMore is accepted but not used here
      } else if (attr == R.styleable.BaseSwipeableView_listPadding){
        // getDimension returns pixels as a float and the cast truncates, so 10.7px becomes 10.
        listPadding = (int) typedArray.getDimension(attr, 0);
      }
    }
  }

  private void initView() {
    swipeRefreshLayout = (SwipeRefreshLayout) inflate(getContext(), R.layout.swipeable_view_content, null);
    content.addView(swipeRefreshLayout);
  }

  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
    swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
  }


  public SwipeRefreshLayout getContent() {
    return swipeRefreshLayout;
  }

  /**
   * Only changes which SwipeRefreshLayout later calls act on. The given view is not added to the
   * layout, and any other type is logged and ignored.
   */
  @Override
  public void setContent(View view) {
    if (view instanceof SwipeRefreshLayout) {
      swipeRefreshLayout = (SwipeRefreshLayout) view;
    } else {
      Log.e("Hide", "Only accept SwipeRefreshLayout");
    }
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return getContent();
  }

  public void setRefreshing(boolean isRefreshing) {
    swipeRefreshLayout.setRefreshing(isRefreshing);
  }
}
