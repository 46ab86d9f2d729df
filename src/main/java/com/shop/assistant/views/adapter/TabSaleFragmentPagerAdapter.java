/*
 * Serves pages straight from the fragment list it is given, so the list's order is the page order
 * and its size is the page count. The list is kept, not copied.
 */
package com.shop.assistant.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 统计页面（日、周、月）的Fragment分页适配器
 */
public class TabSaleFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public TabSaleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
