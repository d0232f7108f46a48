/*
 * Shows one set of message blocks in a BlocksView hosted by a fragment. newInstance stores the
 * blocks as a Serializable argument under "DATA". onCreateView inflates the layout and finds the
 * BlocksView. onViewCreated then reads the argument back and hands its block list to that view, so
 * the view must exist before the arguments are read.
 */
package com.solvevia.mdclib.inappmessage.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvevia.mdclib.inappmessage.models.reply.MessageBlocks;
import com.solvevia.mdclib.inappmessage.models.reply.VideoEmbed;
import com.solvevia.mdclib.inappmessage.components.BlocksView;
import com.solvevia.mdcsdk.R;

import java.util.List;

public class BlocksFragment extends Fragment {
    private BlocksView blocksView;

    /**
     * Creates a BlocksFragment for the given blocks
     *
     * @param blocks is blocks to show.
     */
    public static BlocksFragment newInstance(MessageBlocks blocks) {
        Bundle args = new Bundle();
        args.putSerializable("DATA", blocks);
        BlocksFragment fragment = new BlocksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects a non-null MessageBlocks. Its block list may be null or empty, in which case
     * BlocksView hides itself.
     */
    private void showBlocks(MessageBlocks data) {
        List<VideoEmbed> blocks = data.getBlocks();
        blocksView.setBlocks(getActivity(), blocks);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        blocksView = view.findViewById(R.id.blocksview_data);
        // The inflated root (the pager attaches it) becomes the fragment's view.
        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments nothing is bound and the BlocksView keeps its layout defaults.
        if (args != null) {
            MessageBlocks data = (MessageBlocks) args.getSerializable("DATA");
            showBlocks(data);
        }
    }
}
