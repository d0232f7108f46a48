/*
 * Feeds a fixed list of fragments to a ViewPager, one page per fragment, and takes each tab title
 * by position from a built-in array. As a FragmentStatePagerAdapter, it lets pages away from the
 * current one be destroyed with their state saved.
 */
package vn.solvevia.linkhayapp.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import vn.solvevia.linkhayapp.view.fragment.MyParentFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getPageTitle indexes this array by position, so the pager must have at most five pages.
     */
    private final String[] TITLES = {"Hot", "New","Friend", "Update", "Personal"};
    private List<MyParentFragment> fragments = null;

    public ViewPagerAdapter(FragmentManager fm, List<MyParentFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
