/*
 * Shows one page's blocks in a list, choosing a block view class for each item from its type
 * string and binding the item to that view. getItemViewType turns the type into an index into
 * TYPES, and onCreateViewHolder turns that index back into a view class. The two orderings must
 * therefore stay in step, or blocks get the wrong view.
 */
package com.solvevia.mdclib.inappmessage.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solvevia.mdclib.inappmessage.bases.BaseBlockView;
import com.solvevia.mdclib.inappmessage.components.ButtonBlockView;
import com.solvevia.mdclib.inappmessage.components.ImageBlockView;
import com.solvevia.mdclib.inappmessage.components.TextBlockView;
import com.solvevia.mdclib.inappmessage.components.VideoBlockView;
import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;

import java.util.List;

/**
 * The blocks of one page, each in the view of its type: text, image, button or video.
 */
public class BlocksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An entry's position in this array is its view type: 0 text, 1 image, 2 button, 3 video.
     */
    private static final String[] TYPES = {"text", "image", "button", "video"};
    private final Activity activity;
    private final List<VideoEmbed> blocks;

    public BlocksAdapter(Activity activity, List<VideoEmbed> blocks) {
        this.activity = activity;
        this.blocks = blocks;
    }

    @Override
    public int getItemViewType(int position) {
        String type = blocks.get(position).getType();
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i].equals(type)) return i;
        // A null or unlisted type falls back to 0 and is shown as text.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseBlockView<VideoEmbed> view;
        switch (viewType) {
            case 1: view = new ImageBlockView(activity); break;
            case 2: view = new ButtonBlockView(activity); break;
            case 3: view = new VideoBlockView(activity); break;
            default: view = new TextBlockView(activity); break;
        }
        // Full width and as tall as the block's content, using the list's own layout params type.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass wraps the block view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseBlockView<VideoEmbed>) holder.itemView).bindItem(blocks.get(position));
    }

    @Override
    public int getItemCount() {
        return blocks.size();
    }
}
