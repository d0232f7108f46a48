/*
 * Maps the image posting layout's views into FragmentPostImageBinding and runs the standard
 * ViewDataBinding dirty-flag cycle, which has no bound values here. The static sViewsWithIds table
 * gives each ID a slot from 1 to 12, and mapBindings fills a thirteen-slot array with the root at
 * 0. The constructor casts each slot to its field type, clears and re-tags the root, and calls
 * invalidateAll. The next frame then runs executeBindings, which only resets the flag.
 */
package vn.solvevia.linkhayapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import vn.solvevia.linkhayapp.R;

public class FragmentPostImageBindingImpl extends FragmentPostImageBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot numbers must match the indexes cast in the private constructor; for example
    // txtShareContentMain is 8 and txtShareContentOption is 9, both EditTexts, so swapping them
    // would not be caught.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.buttonSharePost, 1);
    sViewsWithIds.put(R.id.imgButtonEraseText, 2);
    sViewsWithIds.put(R.id.imgButtonEraseTextOption, 3);
    sViewsWithIds.put(R.id.panelChooseImage, 4);
    sViewsWithIds.put(R.id.progressPopup, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
    sViewsWithIds.put(R.id.spinnerListChannel, 7);
    sViewsWithIds.put(R.id.txtShareContentMain, 8);
    sViewsWithIds.put(R.id.txtShareContentOption, 9);
    sViewsWithIds.put(R.id.txtShareContentOptionCount, 10);
    sViewsWithIds.put(R.id.uploadTitle, 11);
    sViewsWithIds.put(R.id.uploading, 12);
  }
  // views
  @NonNull
  private final View mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public FragmentPostImageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Thirteen slots: index 0 for the root and 1 to 12 for the IDs listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private FragmentPostImageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Example: uploading is mapped to 12, so bindings[12] is cast to LinearLayout and passed last,
    // matching the last constructor parameter.
    super(bindingComponent, root, 0, (TextView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3], (LinearLayout) bindings[4], (ProgressBar) bindings[5], (RecyclerView) bindings[6], (TextView) bindings[7], (EditText) bindings[8], (EditText) bindings[9], (TextView) bindings[10], (TextView) bindings[11], (LinearLayout) bindings[12]);
    this.mboundView0 = (View) bindings[0];
    // The root's tag is cleared first; setRootTag then attaches this binding to the root so it can
    // be looked up from the view later.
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
    // Scheduled outside the lock so the rebind request is not made while holding this object's
    // monitor.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        // Any nonzero bit means a rebind is still due; the field starts with all bits set and is
        // reset to 1 by invalidateAll in the constructor.
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any variable id without storing the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, this never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Leaves every view untouched; only the pending flag is reset.
      mDirtyFlags = 0;
    }
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
}
