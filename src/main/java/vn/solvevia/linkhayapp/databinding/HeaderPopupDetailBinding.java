/*
 * Holds typed references to twelve views of a popup detail header: five ImageViews, four TextViews
 * and three LinearLayouts. HeaderPopupDetailBindingImpl finds them and passes them through the
 * protected constructor.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderPopupDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrevious;

  @NonNull
  public final ImageView icLike;

  @NonNull
  public final TextView linkpopup;

  @NonNull
  public final TextView numbLike;

  /**
   * A LinearLayout found by the ID root_view at slot 8, distinct from the binding's own root view,
   * which the Impl keeps at slot 0.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout titlePopup;

  @NonNull
  public final TextView txtCommentNumb;

  @NonNull
  public final TextView txtHay;

  @NonNull
  public final LinearLayout viewLike;

  /**
   * Five ImageView parameters come first in a row, so their order alone decides which icon becomes
   * which field.
   */
  protected HeaderPopupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnClose, ImageView btnMore, ImageView btnNext, ImageView btnPrevious, ImageView icLike, TextView linkpopup, TextView numbLike, LinearLayout rootView, LinearLayout titlePopup, TextView txtCommentNumb, TextView txtHay, LinearLayout viewLike) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnMore = btnMore;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.icLike = icLike;
    this.linkpopup = linkpopup;
    this.numbLike = numbLike;
    this.rootView = rootView;
    this.titlePopup = titlePopup;
    this.txtCommentNumb = txtCommentNumb;
    this.txtHay = txtHay;
    this.viewLike = viewLike;
  }
}
