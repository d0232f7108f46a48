/*
 * Binding type for a layout that exposes no child views, leaving only what ViewDataBinding itself
 * provides.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class HeaderPopupDetailCommentBinding extends ViewDataBinding {
  protected HeaderPopupDetailCommentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
