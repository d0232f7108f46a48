/*
 * Declares typed handles for one layout on top of ViewDataBinding: a copy icon, a login row, three
 * RecyclerViews and four TextViews. This class only stores the references.
 * DialogActionSendBindingImpl finds the views in an inflated tree and passes them to the protected
 * constructor. Callers then reach each child through these final fields instead of searching the
 * tree.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogActionSendBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageCopy;

  @NonNull
  public final LinearLayout layoutLogin;

  @NonNull
  public final RecyclerView recycerSends;

  @NonNull
  public final RecyclerView recycerSendsDefault;

  @NonNull
  public final RecyclerView recyclerViewGroup;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView txtContent;

  @NonNull
  public final TextView txtTitleKingtalk;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the Impl passes 0,
   * so nothing here is observed.
   */
  protected DialogActionSendBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageCopy, LinearLayout layoutLogin, RecyclerView recycerSends, RecyclerView recycerSendsDefault, RecyclerView recyclerViewGroup, TextView tvLogin, TextView tvSkip, TextView txtContent, TextView txtTitleKingtalk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageCopy = imageCopy;
    this.layoutLogin = layoutLogin;
    this.recycerSends = recycerSends;
    this.recycerSendsDefault = recycerSendsDefault;
    this.recyclerViewGroup = recyclerViewGroup;
    this.tvLogin = tvLogin;
    this.tvSkip = tvSkip;
    this.txtContent = txtContent;
    this.txtTitleKingtalk = txtTitleKingtalk;
  }
}
