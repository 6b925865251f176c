/*
 * Feeds a view pager the fragment stored in each SearchTabData, one page per tab in list order.
 * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only when a
 * page's fragment is first needed.
 */
package com.nortator.v.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortator.v.model.SearchTabData;

import java.util.ArrayList;

public class DetailTabFragmentsAdapter extends FragmentPagerAdapter {

	ArrayList<SearchTabData> tabs = null;// fragment集合
	Context context = null;
	
	public DetailTabFragmentsAdapter(Context context,FragmentManager fm, ArrayList<SearchTabData> tabs) {
		super(fm);
		this.tabs = tabs;
		this.context = context;
	}
	
	@Override
	public Fragment getItem(int index) {
		return tabs.get(index).getFragment();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

}
