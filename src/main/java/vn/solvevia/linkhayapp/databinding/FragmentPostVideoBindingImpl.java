/*
 * Locates four views with IDs in an inflated video posting tree and passes them to
 * FragmentPostVideoBinding. It also keeps a dirty flag that only tracks whether a rebind is
 * pending. mapBindings fills a five-slot array with the root at 0, and the constructor casts slots
 * 1 to 4. The root is re-tagged with this binding, and invalidateAll schedules the first pass, in
 * which executeBindings just resets the flag.
 */
package vn.solvevia.linkhayapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vn.solvevia.linkhayapp.R;

public class FragmentPostVideoBindingImpl extends FragmentPostVideoBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // These IDs also appear in the image posting table; mapBindings searches only below the root
    // handed in, so each binding picks up the views of its own tree.
    sViewsWithIds.put(R.id.progressPopup, 1);
    sViewsWithIds.put(R.id.txtShareContentOptionCount, 2);
    sViewsWithIds.put(R.id.uploadTitle, 3);
    sViewsWithIds.put(R.id.uploading, 4);
  }
  // views
  @NonNull
  private final View mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public FragmentPostVideoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root and the four IDs numbered 1 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentPostVideoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // txtShareContentOptionCount and uploadTitle are both TextViews at slots 2 and 3, so their
    // order here must match sViewsWithIds.
    super(bindingComponent, root, 0, (ProgressBar) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (LinearLayout) bindings[4]);
    this.mboundView0 = (View) bindings[0];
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
    // Any variable is reported as set; the value is discarded.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resets the flag so hasPendingBindings returns false; no view is changed.
      mDirtyFlags = 0;
    }
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
