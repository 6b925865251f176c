package com.nortator.v.model;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortator.v.activity.R;

/**
 * One tab of the search result page: its index, its name and the fragment it shows.
 */
public class SearchTabData {
	private int id;//标签序号,即页码
	private String name;
	private Fragment fragment;

	/**
	 * The same fragment instance is kept and returned on every call to getFragment.
	 */
	public SearchTabData(int id, String name, Fragment fragment) {
		super();
		this.id = id;
		this.name = name;
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}

	/**
	 * Builds the tab view; its id is the tab index, which the indicator's click handler uses.
	 */
	public View getTab(LayoutInflater inflater, ViewGroup parent) {
		// attachToRoot is false: parent only supplies the layout params, and the caller adds the
		// view itself.
		TextView tab = (TextView) inflater.inflate(R.layout.search_tab_item, parent, false);
		tab.setId(id);
		tab.setText(name);
		return tab;
	}
}
