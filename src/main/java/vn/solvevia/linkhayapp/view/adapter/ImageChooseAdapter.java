/*
 * Keeps a list of candidate images and the index of the chosen one. shown() is a copy of that
 * list, or the no-thumbnail image alone when the list is empty, and the row count, each row's
 * image and the chosen image all come from it. Each new list resets the choice to 0.
 */
package vn.solvevia.linkhayapp.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import vn.solvevia.linkhayapp.model.dto.linkinfo.Images;

/**
 * A link's candidate images in a strip; a tap chooses one (the first until then). With no images
 * the no-thumbnail image stands alone.
 */
public class ImageChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<Images> images = new ArrayList<>();
    private Images noThumb;
    /**
     * Index into shown(); set by a tap and reset to 0 by clear and setImages.
     */
    private int chosen;

    public ImageChooseAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        images.clear();
        chosen = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Images> getImages() {
        return images;
    }

    public void setNoThumb(String url) {
        noThumb = new Images();
        noThumb.setUrl(url);
        notifyDataSetChanged();
    }

    public void setImages(ArrayList<Images> list) {
        images.clear();
        if (list != null) images.addAll(list);
        chosen = 0;
        notifyDataSetChanged();
    }

    public void setFbTagImages(Images fbImage, ArrayList<Images> list) {
        ArrayList<Images> all = new ArrayList<>();
        // The tag image goes first, so it is the default choice.
        all.add(fbImage);
        if (list != null) all.addAll(list);
        setImages(all);
    }

    private List<Images> shown() {
        List<Images> shown = new ArrayList<>(images);
        if (shown.isEmpty() && noThumb != null) shown.add(noThumb);
        return shown;
    }

    public Images getChoosenImage() {
        List<Images> shown = shown();
        // With no images and no fallback shown() is empty, so the result is null.
        return chosen < shown.size() ? shown.get(chosen) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 120 dp in pixels: at density 2.0 each square is 240 by 240 px.
        int size = (int) (120 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setAlpha(position == chosen ? 1f : 0.5f);
        view.setOnClickListener(v -> {
            // Reading the position at tap time keeps the choice right after rows move; the full
            // notify redraws every row's alpha.
            chosen = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
        // shown() is rebuilt for each bind.
        Glide.with(context).load(shown().get(position).getUrl()).into(view);
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }
}
