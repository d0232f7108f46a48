/*
 * Backs a photo picker grid over a MediaStore image cursor. Each bind reads the row's image id and
 * file path, then an AsyncTask loads the mini thumbnail off the main thread and rotates it by the
 * file's EXIF orientation. Back on the main thread it shows the bitmap, sets the selection overlay
 * and installs the click listener. The selection is the caller's selectedImages list of image ids,
 * edited in place. In single-pick mode singleSelectedViewHolder tracks the one highlighted row so
 * the next tap can clear it. Each task is kept as the thumbnail's tag so onViewRecycled can cancel
 * it.
 */
package vn.solvevia.base.views.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.solvevia.base.R;
import vn.solvevia.base.utils.helpers.FileUtils;

public class PhotoPickerCursorAdapter extends CursorRecyclerViewAdapter<PhotoPickerCursorAdapter.ViewHolder> {
    /**
     * Image ids of the picked photos; the list is shared with the caller, so every toggle here is
     * visible to it.
     */
    private ArrayList<Integer> selectedImages;
    private boolean isMultiplePick;
    private BitmapFactory.Options bmOptions;

    /**
     * Row whose overlay is shown in single-pick mode; set when a bound or tapped row is selected,
     * cleared when it is deselected.
     */
    private ViewHolder singleSelectedViewHolder = null;

    public PhotoPickerCursorAdapter(Context context, Cursor cursor, ArrayList<Integer> selectedImages, boolean isMultiplePick) {
        super(context, cursor);
        this.selectedImages = selectedImages;
        this.isMultiplePick = isMultiplePick;
        bmOptions = new BitmapFactory.Options();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public RelativeLayout selector;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.image_thumb);
            selector = itemView.findViewById(R.id.image_selector);
            // The overlay background is set only on API 21 and later; older versions keep whatever
            // the layout defines.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                selector.setBackgroundResource(R.drawable.bg_selected_image);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_multiple_image_picker_item, parent, false);
            return new ViewHolder(itemView);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final Cursor cursor) {
        try {
            // getColumnIndexOrThrow throws if the cursor lacks the column; the catch below logs it
            // and the row stays unbound.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            final int imageId = cursor.getInt(idColumn);
            final String imageFilePath = cursor.getString(dataColumn);
            // imageId and imageFilePath are read now, before the task runs, so they belong to this
            // bind even after the cursor moves to another row.
            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    Bitmap miniThumb = null;
                    try {
                        // May block while the system builds the thumbnail, hence the background
                        // thread. If it returns null, getWidth below throws, and the task yields
                        // null.
                        miniThumb = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
                                imageId,
                                MediaStore.Images.Thumbnails.MINI_KIND,
                                null);

                        // Rotates by the degrees FileUtils.exifToDegrees gives for the file; a
                        // 90-degree turn swaps width and height, and filtering smooths the result.
                        Matrix matrix = new Matrix();
                        matrix.preRotate(FileUtils.exifToDegrees(imageFilePath));
                        miniThumb = Bitmap.createBitmap(miniThumb, 0, 0, miniThumb.getWidth(),
                                miniThumb.getHeight(), matrix, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null result leaves the ImageView without a bitmap.
                        return null;
                    }
                    return miniThumb;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // Runs on the main thread, and not at all for a task cancelled in
                    // onViewRecycled.
                    viewHolder.thumb.setImageBitmap(bitmap);
                    // imageId is boxed to Integer, so contains matches by value.
                    if (selectedImages.contains(imageId)) {
                        viewHolder.selector.setVisibility(View.VISIBLE);
                        singleSelectedViewHolder = viewHolder;
                    } else {
                        viewHolder.selector.setVisibility(View.GONE);
                    }

                    // The click handler is installed only once loading finishes and is tied to
                    // this row's id and holder.
                    final ImageSelectListener onImageSelectListener = new ImageSelectListener(viewHolder, imageId);

                    viewHolder.thumb.setOnClickListener(onImageSelectListener);
                }
            };
            // The tag lets onViewRecycled find this task and cancel it.
            viewHolder.thumb.setTag(task);
            task.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Resets the placeholder and cancels an unfinished load, so a late bitmap is not posted
        // into a recycled holder. A row only detached (kept in the cache) comes back unbound and
        // keeps its thumbnail.
        holder.thumb.setImageResource(R.drawable.default_image_placeholder);
        try {
            // If binding failed before the tag was set, getTag returns null and the exception is
            // only logged.
            AsyncTask task = (AsyncTask) holder.thumb.getTag();
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                // Passing true interrupts the background thread if the load is still running.
                task.cancel(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles one image id in selectedImages and shows or hides the overlay of the holder it was
     * created with.
     */
    private class ImageSelectListener implements View.OnClickListener {
        int imageId;
        ViewHolder viewHolder;

        public ImageSelectListener(ViewHolder viewHolder, int imageId) {
            this.viewHolder = viewHolder;
            this.imageId = imageId;
        }

        @Override
        public void onClick(View view) {
            if (isMultiplePick) {
                if (selectedImages.contains(imageId)) {
                    // The cast selects remove(Object), removing by value; remove(int) would treat
                    // the id as an index.
                    selectedImages.remove((Integer) imageId);
                    viewHolder.selector.setVisibility(View.GONE);
                } else {
                    selectedImages.add(imageId);
                    viewHolder.selector.setVisibility(View.VISIBLE);
                }
            } else {
                // Tapping the selected image deselects it. Tapping another clears the list and
                // hides the previous overlay, e.g. with [7] selected, tapping 9 leaves [9] with
                // only row 9 highlighted.
                if (selectedImages.contains(imageId)) {
                    singleSelectedViewHolder = null;
                    selectedImages.remove((Integer) imageId);
                    viewHolder.selector.setVisibility(View.GONE);
                } else {
                    selectedImages.clear();
                    if (singleSelectedViewHolder != null) {
                        singleSelectedViewHolder.selector.setVisibility(View.GONE);
                    }
                    selectedImages.add(imageId);
                    singleSelectedViewHolder = viewHolder;
                    singleSelectedViewHolder.selector.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
