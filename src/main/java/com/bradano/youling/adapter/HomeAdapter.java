/*
 * Pages a fixed list of Fragments. The page count and order come directly from the list passed to
 * the constructor.
 */
package com.bradano.youling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页和附近页的Fragment翻页，一页一个Fragment
 */
public class HomeAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public HomeAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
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
