/*
 * Holds typed references to the twelve views with IDs of an image posting layout: a share button,
 * two erase icons, a picker panel, a progress bar, a RecyclerView, two EditTexts, a count label,
 * an upload title and an uploading row. FragmentPostImageBindingImpl finds these views and passes
 * them through the protected constructor. After that the final fields are the only way this class
 * exposes them.
 */
package vn.solvevia.linkhayapp.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FragmentPostImageBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonSharePost;

  @NonNull
  public final ImageView imgButtonEraseText;

  @NonNull
  public final ImageView imgButtonEraseTextOption;

  @NonNull
  public final LinearLayout panelChooseImage;

  @NonNull
  public final ProgressBar progressPopup;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as TextView, so only TextView methods are available on it despite its name.
   */
  @NonNull
  public final TextView spinnerListChannel;

  @NonNull
  public final EditText txtShareContentMain;

  @NonNull
  public final EditText txtShareContentOption;

  @NonNull
  public final TextView txtShareContentOptionCount;

  @NonNull
  public final TextView uploadTitle;

  @NonNull
  public final LinearLayout uploading;

  /**
   * Parameters of the same type repeat (four TextViews, two ImageViews, two EditTexts, two
   * LinearLayouts), so the order in which the Impl passes its array slots is the only thing that
   * pairs each view with its field.
   */
  protected FragmentPostImageBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView buttonSharePost, ImageView imgButtonEraseText, ImageView imgButtonEraseTextOption, LinearLayout panelChooseImage, ProgressBar progressPopup, RecyclerView recyclerView, TextView spinnerListChannel, EditText txtShareContentMain, EditText txtShareContentOption, TextView txtShareContentOptionCount, TextView uploadTitle, LinearLayout uploading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSharePost = buttonSharePost;
    this.imgButtonEraseText = imgButtonEraseText;
    this.imgButtonEraseTextOption = imgButtonEraseTextOption;
    this.panelChooseImage = panelChooseImage;
    this.progressPopup = progressPopup;
    this.recyclerView = recyclerView;
    this.spinnerListChannel = spinnerListChannel;
    this.txtShareContentMain = txtShareContentMain;
    this.txtShareContentOption = txtShareContentOption;
    this.txtShareContentOptionCount = txtShareContentOptionCount;
    this.uploadTitle = uploadTitle;
    this.uploading = uploading;
  }
}
