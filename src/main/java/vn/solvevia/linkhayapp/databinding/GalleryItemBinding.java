/*
 * Declares typed handles for one gallery cell: a FrameLayout container, an image and a selection
 * label. GalleryItemBindingImpl passes the cell's root as container, so that field is also the
 * binding's root view.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class GalleryItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imgQueue;

  @NonNull
  public final TextView tvSelect;

  /**
   * container comes from slot 0 of the Impl's array, which is the root itself rather than a child
   * found by ID.
   */
  protected GalleryItemBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout container, ImageView imgQueue, TextView tvSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.imgQueue = imgQueue;
    this.tvSelect = tvSelect;
  }
}
