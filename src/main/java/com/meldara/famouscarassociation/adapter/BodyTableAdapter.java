/*
 * Feeds a fixed list of fragments to a pager and keeps every page alive by hiding and showing
 * fragments instead of destroying them. `instantiateItem` lets the base class attach or reuse the
 * fragment for a position and then shows it. `destroyItem` only hides the fragment at that
 * position, so its view and state stay in the `FragmentManager` for the next visit.
 */
package com.meldara.famouscarassociation.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BodyTableAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList ;
    private FragmentManager fm;

    /**
     * The same `FragmentManager` is kept so the show and hide transactions act on the fragments
     * the base class added.
     */
    public BodyTableAdapter(FragmentManager fm, List<Fragment> mFragmentList) {
        super(fm);
        this.fm=fm;
        this.mFragmentList=mFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {//移除item
        Fragment fragment=mFragmentList.get(position);
        // The base `destroyItem` is not called, so the fragment is never detached and scrolling
        // back only needs a show.
        fm.beginTransaction().hide(fragment).commit();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {//添加item
        Fragment fragment = (Fragment)super.instantiateItem(container,position);
        fm.beginTransaction().show(fragment).commit();
        return fragment;
    }

}
