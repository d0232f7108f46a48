/*
 * Binds one gallery cell's tree to GalleryItemBinding. The root of the tree is itself a typed
 * field here, so no separate root handle is kept. mapBindings fills three slots: the root at 0,
 * imgQueue at 1 and tvSelect at 2. The constructor casts all three, clears the container's tag,
 * stores this binding on the root and marks it dirty for the first rebind.
 */
package vn.solvevia.linkhayapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vn.solvevia.linkhayapp.R;

public class GalleryItemBindingImpl extends GalleryItemBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // No entry for container: the root always lands in slot 0, so only the two child IDs need a
    // mapping.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.imgQueue, 1);
    sViewsWithIds.put(R.id.tvSelect, 2);
  }
  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public GalleryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private GalleryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is the root and is cast to FrameLayout, so a cell layout whose root is another
    // kind of view would throw ClassCastException here.
    super(bindingComponent, root, 0, (FrameLayout) bindings[0], (ImageView) bindings[1], (TextView) bindings[2]);
    // Clears the container's tag, which is the root's tag, before setRootTag stores this binding
    // on the same view.
    this.container.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets one dirty bit and schedules a rebind for this cell.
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
    // Returns true for every variable id; nothing is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only resets the flag; the cell's views are set elsewhere, if at all.
      mDirtyFlags = 0;
    }
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
