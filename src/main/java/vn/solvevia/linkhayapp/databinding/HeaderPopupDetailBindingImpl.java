/*
 * Maps twelve views with IDs of a popup detail header into HeaderPopupDetailBinding. It keeps a
 * dirty flag that only tells whether a rebind is pending. mapBindings fills a thirteen-slot array
 * with the root at 0 and the IDs at 1 to 12 per sViewsWithIds. The private constructor casts each
 * slot, clears the root's tag, stores this binding on the root and requests a first rebind.
 */
package vn.solvevia.linkhayapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vn.solvevia.linkhayapp.R;

public class HeaderPopupDetailBindingImpl extends HeaderPopupDetailBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.btnMore, 2);
    sViewsWithIds.put(R.id.btnNext, 3);
    sViewsWithIds.put(R.id.btnPrevious, 4);
    sViewsWithIds.put(R.id.icLike, 5);
    sViewsWithIds.put(R.id.linkpopup, 6);
    sViewsWithIds.put(R.id.numbLike, 7);
    // root_view and title_popup use underscores while their fields are rootView and titlePopup;
    // only the slot numbers 8 and 9 link them.
    sViewsWithIds.put(R.id.root_view, 8);
    sViewsWithIds.put(R.id.title_popup, 9);
    sViewsWithIds.put(R.id.txtCommentNumb, 10);
    sViewsWithIds.put(R.id.txtHay, 11);
    sViewsWithIds.put(R.id.viewLike, 12);
  }
  // views
  @NonNull
  private final View mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public HeaderPopupDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Thirteen slots: the root and twelve ID slots ending with viewLike at 12.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private HeaderPopupDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: numbLike is at 7, so bindings[7] is cast to TextView and passed as the seventh view
    // argument, matching the numbLike parameter.
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (ImageView) bindings[4], (ImageView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (LinearLayout) bindings[8], (LinearLayout) bindings[9], (TextView) bindings[10], (TextView) bindings[11], (LinearLayout) bindings[12]);
    this.mboundView0 = (View) bindings[0];
    // Clears the outer root's tag; this view is separate from the rootView field at slot 8.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Any variable is reported as accepted and discarded.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resets the pending flag; no header view is changed here.
      mDirtyFlags = 0;
    }
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
