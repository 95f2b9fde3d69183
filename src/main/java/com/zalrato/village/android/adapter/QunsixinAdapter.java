/*
 * Serves a list of fragments to a view pager by position. The page count is the list size, and the
 * caller's list order is the page order.
 */
package com.zalrato.village.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of QunsixinActivity: received and sent group letters.
 */
public class QunsixinAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public QunsixinAdapter(List<Fragment> list, FragmentManager fm) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
