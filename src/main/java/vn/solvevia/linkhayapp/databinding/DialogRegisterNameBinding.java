/*
 * Holds typed references to a close icon, an OK text view, a clear icon and an EditText of one
 * layout. DialogRegisterNameBindingImpl assigns them once through the protected constructor after
 * locating the views.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogRegisterNameBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final ImageView clearText;

  @NonNull
  public final EditText editText;

  protected DialogRegisterNameBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnClose, TextView btnOk, ImageView clearText, EditText editText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.clearText = clearText;
    this.editText = editText;
  }
}
