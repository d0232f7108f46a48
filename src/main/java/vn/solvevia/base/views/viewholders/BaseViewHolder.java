/*
 * Base class for view holders that wrap an existing root view and keep an ordered list of roots,
 * with the main view at index 0 and later additions after it. The constructor caches context,
 * resources, an inflater, the image loader and a Handler for subclasses. It swallows any
 * exception, so a failure leaves the later fields null.
 */
package vn.solvevia.base.views.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import vn.solvevia.base.controllers.interfaces.IFragmentController;
import vn.solvevia.base.models.BaseModel;
import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.base.utils.helpers.Utils;
import vn.solvevia.base.utils.imageloader.ImageLoader;

public abstract class BaseViewHolder implements AppConstants {

  protected Context context = null;
  protected IFragmentController fragmentController;
  protected Resources resources = null;
  protected ImageLoader imageLoader = null;
  protected Handler handler = null;

  protected LayoutInflater inflater = null;
  protected View root = null;
  private ArrayList<View> viewRoots = null;

  /**
   * The main view sits at index 0, so DEFAULT_ROOT_POSITION and HEADER_POSITION both name it. The
   * first view added through setRootView lands at CONTENT_POSITION.
   */
  protected final int DEFAULT_ROOT_POSITION = 0;
  protected final int HEADER_POSITION = 0;
  protected final int CONTENT_POSITION = 1;

  public BaseViewHolder(Context context, IFragmentController fragmentController,
                        View mainView) {
    super();
    try {
      this.root = mainView;
      this.context = context;
      this.resources = context.getResources();
      if (viewRoots == null) {
        viewRoots = new ArrayList<>();
      }

      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance();
      viewRoots.add(mainView);
      // A Handler built with no Looper argument binds to the constructing thread's Looper, so the
      // constructor needs a thread that has one.
      handler = new Handler();
      this.fragmentController = fragmentController;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public abstract void initialize(Context context) throws Exception;

  public abstract void refreshView(List<? extends BaseModel> models);

  public abstract void refreshView(BaseModel model);

  public abstract void loadMoreData(List<? extends BaseModel> models);


  public View getViewRoot() {
    return root;
  }

  /**
   * Throws, with ERROR_OUT_OF_INDEX formatted from the position and the list size, whenever
   * Utils.validatePosition rejects the index.
   */
  public View getViewRoot(int position) throws Exception {
    if (Utils.validatePosition(position, viewRoots)) {
      return viewRoots.get(position);
    }
    throw new Exception(String.format(ERROR_OUT_OF_INDEX, position, viewRoots != null ? viewRoots.size() : 0));
  }

  public void setRootView(View view) throws Exception {
    if (viewRoots == null) {
      viewRoots = new ArrayList<>();
    }
    viewRoots.add(view);
  }

  protected String convert(byte[] result) throws UnsupportedEncodingException {
    String data = null;
    if (result != null && result.length > 0) {
      data = new String(result, "UTF-8");
    }
    return data;
  }

  public boolean onBackPressed() {
    return false;
  }
}
