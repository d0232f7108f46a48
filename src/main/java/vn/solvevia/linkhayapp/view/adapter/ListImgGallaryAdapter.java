/*
 * Shows image files, given as path strings, as removable thumbnails in a RecyclerView, in the same
 * way as ListImgBitmapAdapter. The caller's ArrayList becomes the backing list, and setImages,
 * dragitem, resetdata, clear and the tick-icon removal all change it in place. resetdata keeps
 * just the first path, and setImages then appends new paths after it.
 */
package vn.solvevia.linkhayapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import vn.solvevia.base.utils.imageloader.ImageLoader;
import vn.solvevia.linkhayapp.R;

public class ListImgGallaryAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> images;
    private int checkedPosition = 0;
    private ImageLoader imageLoader;
    private RemoveImage removeImage;

    public void setRemoveImage(RemoveImage removeImage) {
        this.removeImage = removeImage;
    }

    public ListImgGallaryAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();

    }
    /**
     * Only a null list is guarded here. Collections.swap throws IndexOutOfBoundsException for a
     * position outside the list, and no notify call follows the swap.
     */
    public void dragitem(int  fromPosition, int toPosition) {
        if (images==null ) {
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
        String path = images.get(position);
        imageLoader.loadImageClearCache(context, ((ViewHolder) holder).imageView, "file://" + path);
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

    public ArrayList<String> getImages() {
        return images == null ? new ArrayList<String>() : images;
    }

    /**
     * If exactly one path is already held, the new paths are appended after it, so [p] plus [q, r]
     * gives [p, q, r]. Any other size, null included, replaces the list with the passed one.
     */
    public void setImages(final ArrayList<String> images) {
        checkedPosition = 1;
        if (this.images != null && this.images.size()==1) {
            this.images.addAll(images);
        } else {
            this.images = images;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps only the first path when there are two or more, so the next setImages appends after
     * it.
     */
    public void resetdata() {
        if(images!=null && images.size()>1){
            String s= this.images.get(0);
            this.images.clear();
            this.images.add(s);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if(this.images!=null){
            this.images.clear();
            notifyDataSetChanged();
        }
    }

    public interface RemoveImage{
        void remove(int position);
    }
}
