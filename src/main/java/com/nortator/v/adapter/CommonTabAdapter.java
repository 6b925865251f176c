package com.nortator.v.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Serves the given fragments in array order; the titles are the page titles that
 * PagerSlidingTabStrip shows as tabs.
 */
public class CommonTabAdapter extends FragmentPagerAdapter {

	/**
	 * titles needs at least as many entries as fragments, since getPageTitle indexes it by the
	 * same position.
	 */
	private Fragment[] fragments;
	private String[] titles;

	public CommonTabAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for a page it has not added yet, so these same
		// instances are the ones shown.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

}
