/*
 * Holds direct references to the three id-carrying views of an action-send list item: an image, a
 * LinearLayout and a title text. The subclass constructor sets them once, from views that the
 * binding framework has already found in the inflated layout.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemListActionSendBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageApp;

  @NonNull
  public final LinearLayout lnMore;

  @NonNull
  public final TextView txtTitle;

  protected ItemListActionSendBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageApp, LinearLayout lnMore, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageApp = imageApp;
    this.lnMore = lnMore;
    this.txtTitle = txtTitle;
  }
}
