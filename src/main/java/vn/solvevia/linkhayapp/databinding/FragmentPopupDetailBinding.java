/*
 * Exposes typed handles for a popup detail layout: four ImageView buttons, a TextView, a
 * SwipeRefreshLayout and a LinkhayWebview. Only the protected constructor writes the final fields.
 * FragmentPopupDetailBindingImpl supplies the views it found, so callers reach them directly.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import vn.solvevia.linkhayapp.view.customview.webview.LinkhayWebview;

public abstract class FragmentPopupDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView btnPrevious;

  @NonNull
  public final TextView linkpopup;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinkhayWebview webView;

  /**
   * Four parameters share the ImageView type, so the caller's argument order alone decides which
   * view becomes btnBack, btnMore, btnNext or btnPrevious; a mix-up compiles and runs without
   * error.
   */
  protected FragmentPopupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView btnBack, ImageView btnMore, ImageView btnNext, ImageView btnPrevious, TextView linkpopup, SwipeRefreshLayout swipeRefreshLayout, LinkhayWebview webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.linkpopup = linkpopup;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.webView = webView;
  }
}
