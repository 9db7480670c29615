/*
 * Supplies a `ViewPager` with a given list of fragments and a parallel list of tab titles. Only
 * the current page is resumed. Pages are never removed, because `destroyItem` is empty.
 */
package com.meldara.famouscarassociation.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Arrays;
import java.util.List;

//Fragment手势滑动，页面适配
public class FragmentPageAdapter extends FragmentStatePagerAdapter {
    private List<? extends Fragment> mFragments;
    private List<? extends CharSequence> mTitles;

    public FragmentPageAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<? extends CharSequence> titles) {
        // `BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT` moves only the visible page's fragment to
        // `RESUMED`; the other pages stop at `STARTED`.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    public FragmentPageAdapter(FragmentManager fm, List<? extends Fragment> fragments, String[] titles) {
        // `Arrays.asList` wraps the array in a fixed-size list, so titles follow the array order.
        this(fm, fragments, Arrays.asList(titles));
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }


    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    /**
     * The base method is not called, so fragments stay added in the `FragmentManager` and no saved
     * state is built when a page leaves the screen.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // `mTitles` must have an entry for every fragment, or this throws for the later positions.
        return mTitles.get(position);
    }
}
