/*
 * Shows a list of content blocks as a vertical RecyclerView, or hides itself when there are none.
 * setBlocks is the single entry point: on each call with a non-empty list it builds a fresh
 * BlocksAdapter over that list and a new vertical LinearLayoutManager.
 */
package com.solvevia.mdclib.inappmessage.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvevia.mdclib.inappmessage.adapters.BlocksAdapter;
import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;

import java.util.List;

public class BlocksView extends RecyclerView {
    public BlocksView(Context context) {
        super(context);
    }

    public BlocksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlocksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlocks(Activity context, List<VideoEmbed> blocks) {
        // A null or empty list sets no adapter or layout manager and collapses the view so it
        // takes no space.
        if (blocks == null || blocks.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            // Tells RecyclerView that adapter changes will not change its own size.
            setHasFixedSize(true);
            BlocksAdapter adapter = new BlocksAdapter(context, blocks);
            setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setReverseLayout(false);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager.setSmoothScrollbarEnabled(true);
            setLayoutManager(layoutManager);
        }
    }
}
