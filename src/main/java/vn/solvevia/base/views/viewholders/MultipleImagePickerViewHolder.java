/*
 * Shows device images from MediaStore in a three-column grid through a cursor-backed adapter. The
 * adapter also receives the caller's selected-image list and the multi-pick flag. The constructor
 * sets the layout manager and then runs initialize; any failure is only printed, which leaves
 * photoAdapter null. closeCursor closes the adapter's cursor.
 */
package vn.solvevia.base.views.viewholders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.solvevia.base.R;
import vn.solvevia.base.models.BaseModel;
import vn.solvevia.base.views.adapters.PhotoPickerCursorAdapter;

public class MultipleImagePickerViewHolder extends BaseViewHolder {
  public RecyclerView photoGallery;
  public PhotoPickerCursorAdapter photoAdapter;
  public ArrayList<Integer> selectedImages;
  public boolean isMultiPick;
  public MultipleImagePickerViewHolder(Context context, View mainView, ArrayList<Integer> selectedImages, boolean isMultiPick) {
    super(context, null, mainView);
    try {
      photoGallery = mainView.findViewById(R.id.photo_gallery);
      RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
      photoGallery.setLayoutManager(layoutManager);
      this.selectedImages = selectedImages;
      this.isMultiPick = isMultiPick;
      initialize(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void initialize(Context context) throws Exception {
    String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
    // Calling loadInBackground directly runs the query on the current thread. A null projection
    // returns every column, and DATE_ADDED DESC puts the newest image first.
    Cursor imageCursor = new CursorLoader(context,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
        null, null, sortOrder).loadInBackground();
    imageCursor.moveToFirst();
    photoAdapter = new PhotoPickerCursorAdapter(context, imageCursor, selectedImages, isMultiPick);
    photoGallery.setAdapter(photoAdapter);
  }

  @Override
  public void refreshView(List<? extends BaseModel> models) {

  }

  @Override
  public void refreshView(BaseModel model) {

  }

  @Override
  public void loadMoreData(List<? extends BaseModel> models) {

  }

  /**
   * Requires initialize to have succeeded; otherwise photoAdapter is null and this call throws.
   */
  public void closeCursor() {
    photoAdapter.getCursor().close();
  }
}
