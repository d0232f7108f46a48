/*
 * Holds typed references to a gallery layout's confirm Button and its RecyclerView, set once
 * through the protected constructor by GalleryBindingImpl.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class GalleryBinding extends ViewDataBinding {
  @NonNull
  public final Button btnGalleryOk;

  @NonNull
  public final RecyclerView recyclerView;

  protected GalleryBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnGalleryOk, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGalleryOk = btnGalleryOk;
    this.recyclerView = recyclerView;
  }
}
