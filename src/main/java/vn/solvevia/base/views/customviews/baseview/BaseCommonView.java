/*
 * Builds a two-slot container view. On construction it inflates a shared layout into itself and
 * keeps references to its header and content containers. Each setter replaces whatever a slot held
 * with one new child. Every constructor ends in initView, so both slots exist before any setter or
 * subclass constructor body runs.
 */
package vn.solvevia.base.views.customviews.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import vn.solvevia.base.R;

public class BaseCommonView extends CoordinatorLayout {

  private CoordinatorLayout header;
  protected CoordinatorLayout content;


  public BaseCommonView(@NonNull Context context) {
    super(context);
    initView();
  }

  public BaseCommonView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public BaseCommonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Inflating with this as the root attaches the layout to this view, so the two lookups search
   * the newly added children.
   */
  private void initView() {
    View view = View.inflate(getContext(), R.layout.common_view, this);
    header = view.findViewById(R.id.defaultViewHeaderContainer);
    content = view.findViewById(R.id.defaultViewContent);
  }

  /**
   * Clears the slot first, so after the call the given view is the header's only child.
   */
  public void setHeader(View view) {
    header.removeAllViews();
    header.addView(view);
  }



  public void setHeader(View view, LayoutParams layoutParams) {
    header.removeAllViews();
    header.addView(view, layoutParams);
  }



  public void setContent(View view) {
    content.removeAllViews();
    content.addView(view);
  }



  public void setContent(View view, FrameLayout.LayoutParams layoutParams) {
    content.removeAllViews();
    content.addView(view, layoutParams);
  }

  public CoordinatorLayout getHeaderContainer() {
    return header;
  }
}
