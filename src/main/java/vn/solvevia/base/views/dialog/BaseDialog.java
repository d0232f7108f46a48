/*
 * Sets up a title-less dialog with a transparent window, whose content is a layout resource
 * inflated once in the constructor. Subclasses fill in initUI, which receives that root in
 * onCreate, and initData, which runs after initUI and again when the window is attached.
 */
package vn.solvevia.base.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.io.UnsupportedEncodingException;

import vn.solvevia.base.utils.datas.AppConstants;
import vn.solvevia.base.utils.imageloader.ImageLoader;

public class BaseDialog extends Dialog implements AppConstants {

  protected Resources resources;
  protected LayoutInflater inflater;
  protected View root;
  protected ImageLoader imageLoader = null;
  protected Handler handler = null;

  public BaseDialog(Context context, int mainView) {

    super(context);
    // Window features must be requested before setContentView, which is called at the end of this
    // constructor.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    inflater = LayoutInflater.from(context);
    root = inflater.inflate(mainView, null, false);
    resources = context.getResources();
    imageLoader = ImageLoader.getInstance();
    setContentView(root);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initUI(root);
    initData();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // initData can therefore run more than once, so overrides must tolerate repeats. Failures here
    // are printed, while those in onCreate propagate.
    try {
      initData();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void initData() {

  }

  public void initUI(View viewRoot) {

  }


  /**
   * Returns null, not an empty string, for a null or empty array; otherwise it decodes the bytes
   * as UTF-8.
   */
  protected String convert(byte[] result) throws UnsupportedEncodingException {
    String data = null;
    if (result != null && result.length > 0) {
      data = new String(result, "UTF-8");
    }
    return data;
  }
}
