/*
 * Serves a fixed list of fragments to a ViewPager, with the page count passed in separately from
 * the list. Pages are taken from the list by position, and the state-saving base adapter handles
 * pages that leave the screen.
 */
package com.fenmeno.cycling.giant.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;
    private int size;
    private List<Fragment> fragments;

    public MyViewPagerAdapter(FragmentManager fm, int size, List<Fragment> fragments) {
        super(fm);
        this.mFragmentManager = fm;
        // getCount returns this value while getItem indexes the list, so it must not be larger
        // than the list's size.
        this.size = size;
        this.fragments = fragments;
    }

    /**
     * 得到当前要显示的Fragment
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 得到当前加载Fragment的个数
     */
    @Override
    public int getCount() {
        return size;
    }

    /**
     * 释放当前的Fragment
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager remove and recreate every page whenever
        // notifyDataSetChanged is called.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
