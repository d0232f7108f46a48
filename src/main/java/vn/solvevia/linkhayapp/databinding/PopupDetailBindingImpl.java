/*
 * Concrete binding for the detail popup, which includes a header layout that has its own binding.
 * The constructor maps six slots, passes the views and the nested header binding to the base
 * class, and registers that binding as contained. Invalidation, the pending check and execution
 * each forward to the header, so both update together.
 */
package vn.solvevia.linkhayapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import vn.solvevia.linkhayapp.view.customview.webview.LinkhayWebview;

import vn.solvevia.linkhayapp.R;

public class PopupDetailBindingImpl extends PopupDetailBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    // The header_popup_detail include is attached under slot 0, the root, and its binding lands in
    // slot 1, which the constructor casts to HeaderPopupDetailBinding.
    sIncludes.setIncludes(0,
        new String[] {"header_popup_detail"},
        new int[] {1},
        new int[] {R.layout.header_popup_detail});
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 5 follow the include, so these ids take the remaining positions of the six-slot
    // array.
    sViewsWithIds.put(R.id.header, 2);
    sViewsWithIds.put(R.id.progressPopup, 3);
    sViewsWithIds.put(R.id.videoLayout, 4);
    sViewsWithIds.put(R.id.wv_popup, 5);
  }
  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public PopupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private PopupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (View) bindings[2], (HeaderPopupDetailBinding) bindings[1], (ProgressBar) bindings[3], (FrameLayout) bindings[4], (LinkhayWebview) bindings[5]);
    this.bottomSheet.setTag(null);
    // Registers the header binding as contained in this one, so the framework treats it as a child
    // of this binding.
    setContainedBinding(this.headerNew);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    headerNew.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the nested header also counts, even when this binding's own flag is clear.
    if (headerNew.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Runs the header's pending bindings after this flag is cleared, so a single rebind of the
    // popup also refreshes the header.
    executeBindingsOn(headerNew);
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
