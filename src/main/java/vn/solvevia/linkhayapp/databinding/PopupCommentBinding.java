/*
 * Base binding for a comment-popup layout that exposes no id-carrying views; it only passes the
 * root and the binding component on to ViewDataBinding.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PopupCommentBinding extends ViewDataBinding {
  protected PopupCommentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
