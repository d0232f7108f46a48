/*
 * Pages through a message's block lists, one BlocksFragment per list, each created when its page
 * is needed.
 */
package com.solvevia.mdclib.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvevia.mdclib.inappmessage.fragments.BlocksFragment;
import com.solvevia.mdclib.inappmessage.models.reply.MessageBlocks;

import java.util.List;

/**
 * The pages of a message: one page of blocks per key of its data.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The adapter reads pages on every call, so the list's size must not change unless the adapter
     * is told of the change; fragmentManager holds the page fragments.
     */
    public void populateAdapter(FragmentManager fragmentManager, final List<MessageBlocks> pages) {
        // A state adapter drops the fragments of pages out of reach and keeps only their saved
        // state; with this behaviour only the page on screen is resumed, while the others stay
        // started.
        setAdapter(new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position runs from 0 to pages.size() - 1, as getCount reports.
                return BlocksFragment.newInstance(pages.get(position));
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }
}
