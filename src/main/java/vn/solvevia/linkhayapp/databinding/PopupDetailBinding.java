/*
 * Exposes the detail popup's views to code: the bottom-sheet root, a header view, a progress bar,
 * a video container and the custom web view. It also exposes headerNew, a nested binding for an
 * included header layout. All of them are final and are set once by the subclass constructor.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import vn.solvevia.linkhayapp.view.customview.webview.LinkhayWebview;

public abstract class PopupDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final View header;

  /**
   * This is a whole binding for the included layout rather than a single view, so its own views
   * are reached through it.
   */
  @NonNull
  public final HeaderPopupDetailBinding headerNew;

  @NonNull
  public final ProgressBar progressPopup;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final LinkhayWebview wvPopup;

  protected PopupDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout bottomSheet, View header, HeaderPopupDetailBinding headerNew, ProgressBar progressPopup, FrameLayout videoLayout, LinkhayWebview wvPopup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.header = header;
    this.headerNew = headerNew;
    this.progressPopup = progressPopup;
    this.videoLayout = videoLayout;
    this.wvPopup = wvPopup;
  }
}
