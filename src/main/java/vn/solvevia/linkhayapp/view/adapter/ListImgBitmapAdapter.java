/*
 * Shows a list of in-memory bitmaps as removable thumbnails in a RecyclerView. setImages fills the
 * list, onBindViewHolder re-encodes each BitmapObj's bitmap and hands the bytes to Glide, and the
 * tick icon on each item removes that item after first telling the RemoveImage listener. The
 * adapter keeps the caller's list itself, not a copy, so setImages, dragitem, resetdata, clear and
 * removals all change that shared list. resetdata keeps only the first item, and setImages then
 * appends to it instead of replacing it.
 */
package vn.solvevia.linkhayapp.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.solvevia.base.utils.imageloader.ImageLoader;
import vn.solvevia.linkhayapp.R;
import vn.solvevia.linkhayapp.model.dto.linkinfo.BitmapObj;

public class ListImgBitmapAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BitmapObj> images;
    private int checkedPosition = 0;
    private ImageLoader imageLoader;
    private RemoveImage removeImage;

    public void setRemoveImage(RemoveImage removeImage) {
        this.removeImage = removeImage;
    }

    public ListImgBitmapAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();

    }
    /**
     * Swaps two entries in the backing list and ignores a missing or empty list and equal
     * positions. No notify call is made here.
     */
    public void dragitem(int fromPosition, int toPosition) {
        if (images==null || images.size() == 0 || toPosition == fromPosition) {
            return;
        }
        Collections.swap(images,fromPosition,toPosition);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_multi_choose_image, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        BitmapObj obj = images.get(position);

        // The bitmap is encoded as JPEG at quality 100, and Glide loads those bytes with memory
        // and disk caching both off, so every bind decodes the image again.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        obj.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
        Glide.with(context)
                .load(stream.toByteArray())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(((ViewHolder) holder).imageView);

        ((ViewHolder) holder).imageViewCheck.setVisibility(View.VISIBLE);
        ((ViewHolder) holder).imageViewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (removeImage != null) {
                    removeImage.remove(position);
                }
                images.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView imageViewCheck;

        public ViewHolder(final View view) {
            super(view);
            imageView = view.findViewById(R.id.imageShow);
            imageViewCheck = view.findViewById(R.id.imageTick);

        }
    }

    public List<BitmapObj> getImages() {
        // With no list yet, a new empty list is returned but not stored, so adding to it does not
        // reach the adapter.
        return images == null ? new ArrayList<BitmapObj>() : images;
    }

    /**
     * When the current list holds exactly one item, the new items are appended after it; otherwise
     * the passed list becomes the backing list. For example, current [a] plus [b, c] gives [a, b,
     * c], and current [a, b] plus [c] gives [c].
     */
    public void setImages(final List<BitmapObj> images) {
        checkedPosition = 1;
        if (this.images != null && this.images.size() == 1) {
            this.images.addAll(images);
        } else {
            this.images = images;
        }
        notifyDataSetChanged();
    }

    public void resetdata() {
        if (images != null && images.size() > 1) {
            BitmapObj b = this.images.get(0);
            this.images.clear();
            this.images.add(b);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (this.images != null) {
            this.images.clear();
            notifyDataSetChanged();
        }
    }

    public interface RemoveImage{
        void remove(int position);
    }
}
