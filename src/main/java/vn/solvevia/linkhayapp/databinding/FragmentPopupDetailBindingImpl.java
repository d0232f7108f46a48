/*
 * Finds the seven views with IDs in an inflated popup detail tree and hands them to
 * FragmentPopupDetailBinding. It also keeps a dirty flag that only records whether a rebind is
 * pending. mapBindings places the root at slot 0 and the other views at the slots in
 * sViewsWithIds. The constructor then casts them, clears the root's tag, stores the binding on the
 * root and requests a first rebind.
 */
package vn.solvevia.linkhayapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import vn.solvevia.linkhayapp.view.customview.webview.LinkhayWebview;

import vn.solvevia.linkhayapp.R;

public class FragmentPopupDetailBindingImpl extends FragmentPopupDetailBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnBack, 1);
    sViewsWithIds.put(R.id.btnMore, 2);
    // Two IDs use underscores (btn_next, btn_previous) while the fields are btnNext and
    // btnPrevious; the only link between them is the slot numbers 3 and 4.
    sViewsWithIds.put(R.id.btn_next, 3);
    sViewsWithIds.put(R.id.btn_previous, 4);
    sViewsWithIds.put(R.id.linkpopup, 5);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 6);
    sViewsWithIds.put(R.id.webView, 7);
  }
  // views
  @NonNull
  private final View mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public FragmentPopupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root plus seven IDs, the highest being webView at 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentPopupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: webView sits at slot 7, so bindings[7] is cast to LinkhayWebview; a plain WebView
    // in that place would throw ClassCastException.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (TextView) bindings[5], (SwipeRefreshLayout) bindings[6], (LinkhayWebview) bindings[7]);
    this.mboundView0 = (View) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces the all-bits-set initial value with one bit, so hasPendingBindings stays true
      // until executeBindings runs.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts and drops any variable, reporting true.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clears the flag and nothing else, since no view property is bound to data.
      mDirtyFlags = 0;
    }
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
