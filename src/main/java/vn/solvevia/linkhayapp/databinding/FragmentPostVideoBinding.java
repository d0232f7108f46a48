/*
 * Declares typed handles for four views of a video posting layout: a progress bar, a count label,
 * an upload title and an uploading row. FragmentPostVideoBindingImpl fills them once through the
 * protected constructor.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentPostVideoBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressPopup;

  @NonNull
  public final TextView txtShareContentOptionCount;

  @NonNull
  public final TextView uploadTitle;

  @NonNull
  public final LinearLayout uploading;

  /**
   * Parameter order must follow the slot order the Impl casts; the two TextViews share a type and
   * would swap silently.
   */
  protected FragmentPostVideoBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressPopup, TextView txtShareContentOptionCount, TextView uploadTitle, LinearLayout uploading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressPopup = progressPopup;
    this.txtShareContentOptionCount = txtShareContentOptionCount;
    this.uploadTitle = uploadTitle;
    this.uploading = uploading;
  }
}
