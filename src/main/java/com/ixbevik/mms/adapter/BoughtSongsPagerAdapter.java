/*
 * Supplies a fixed set of tab fragments and titles to a view pager, indexed by the order in which
 * addTab was called.
 */
package com.ixbevik.mms.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the bought songs screen, in the order added; the titles label the tabs.
 */
public class BoughtSongsPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Parallel to titles: addTab appends to both, so index i of each list describes the same tab.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ArrayList<String> titles = new ArrayList<String>();

	public BoughtSongsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addTab(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
