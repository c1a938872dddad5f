/*
 * Keeps the caller's fragment list itself, not a copy, so bindData must run before the adapter is
 * set on a ViewPager. Until then, the initial empty list gives zero pages.
 */
package com.drasafen.zyt.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list of fragments, given once they are made.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public BaseFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void bindData(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
