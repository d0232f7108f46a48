/*
 * Fills the swipe-to-refresh slot of its parent view with a vertical RecyclerView that callers
 * feed through setAdapter. The list is built only after the parent constructor has created
 * swipeRefreshLayout and, in the two-argument form, read listPadding from XML.
 */
package vn.solvevia.base.views.customviews.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vn.solvevia.base.R;

public class BaseSwipeableRecyclerView extends BaseSwipeableView {

  private RecyclerView recyclerView;

  public BaseSwipeableRecyclerView(@NonNull Context context) {
    super(context);
    initView();
  }

  public BaseSwipeableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }


  /**
   * Applies listPadding to all four sides; with the one-argument constructor no attributes are
   * read, so the padding stays 0. MATCH_PARENT makes the list fill the refresh layout.
   */
  private void initView() {
    recyclerView = new RecyclerView(getContext());
    recyclerView.setId(R.id.recyclerView);
    recyclerView.setPadding(listPadding, listPadding, listPadding, listPadding);
    swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
  }

  public void setAdapter(RecyclerView.Adapter adapter) {
    recyclerView.setAdapter(adapter);
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }



}
