/*
 * Hosts six search-result tabs in a ViewPager with a title indicator that follows the swipe.
 * setTabsAndAdapter gives each tab fragment the same "data" keyword, and tabs 1 to 5 fetch nothing
 * until onPageSelected first selects them and calls their joinIn. Each selection is also reported
 * to the hosting activity through SlideListener, which onAttach requires the activity to
 * implement. setDefaultTab must be called before onCreateView to take effect.
 */
package com.nortator.v.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortator.v.activity.R;
import com.nortator.v.adapter.DetailTabFragmentsAdapter;
import com.nortator.v.model.SearchResultData;
import com.nortator.v.model.SearchTabData;
import com.nortator.v.widget.SearchResultTitleIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SearchResultFragment extends Fragment implements
		ViewPager.OnPageChangeListener {
	private View view;
	protected ArrayList<SearchTabData> tabs;
	protected DetailTabFragmentsAdapter adapter;
	private ViewPager viewPager;
	private SearchResultTitleIndicator title;
	public String data;
	private String arg;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (SlideListener) activity;
		} catch (Exception e) {
			System.out.println("抛异常");
			throw new ClassCastException(activity.toString()
					+ "must implement SlideListener");
		}
	}

	private SearchAllResultFragment searchAllResultFragment;
	private SearchCartoonResultFragment searchCartoonResultFragment;
	private SearchMicrofilmResultFragment searchMicrofilmResultFragment;
	private SearchMovieResultFragment searchMovieResultFragment;
	private SearchTeleplayResultFragment searchTeleplayResultFragment;
	private SearchVarietyResultFragment searchVarietyResultFragment;
	private SearchResultData searchResultData;
	private ArrayList<SearchResultData> list;
	private String string;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_search_detail, container, false);
		setTabsAndAdapter();
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Keeps all six tab fragments alive, so a tab keeps its loaded rows and a running task
		// still finds its views.
		viewPager.setOffscreenPageLimit(6);
		title = (SearchResultTitleIndicator) view.findViewById(R.id.title);
		title.init(tabs, viewPager);
		try {
			// defaultTab must be a tab index from 0 to 5; anything else throws
			// IndexOutOfBoundsException out of onCreateView.
			if (defaultTab >= 0 && defaultTab < tabs.size()) {
				title.setDefaultTab(defaultTab);
				// Selected after the pager's first layout has created the tab fragments, whose
				// joinIn needs their onCreate and onCreateView.
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						viewPager.setCurrentItem(defaultTab, false);
					}
				});
			} else {
				Log.v("default", String.valueOf(defaultTab));
				throw new IndexOutOfBoundsException();
			}
		} catch (NullPointerException e) {
			throw e;
		}
		return view;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Turns page index plus pixel offset into one absolute scroll position; for example, width
		// 1080, margin 0, page 2 and offset 300 give 2460.
		title.onScroll((viewPager.getWidth() + viewPager.getPageMargin()) * arg0
				+ arg2);
	}

	private int defaultTab = 0;
	/**
	 * Each flag stays true until that tab's first load has been started, so joinIn runs at most
	 * once per tab; page 0 has no flag.
	 */
	private boolean isTwoHide = true;
	private boolean isThrHide = true;
	private boolean isFouHide = true;
	private boolean isFivHide = true;
	private boolean isSixHide = true;

	@Override
	public void onPageSelected(int arg0) {
		title.setCurrentTab(arg0);
		mListener.currentPosition(arg0);
		// The case numbers follow the tab order built in setTabsAndAdapter, and reordering the
		// tabs requires changing them too.
		switch (arg0) {
		case 1:
			if (isTwoHide) {
				isTwoHide = false;
				searchTeleplayResultFragment.joinIn();
			}
			break;
		case 2:
			if (isThrHide) {
				isThrHide = false;
				searchCartoonResultFragment.joinIn();
			}
			break;
		case 3:
			if (isFouHide) {
				isFouHide = false;
				searchVarietyResultFragment.joinIn();
			}
			break;
		case 4:
			if (isFivHide) {
				isFivHide = false;
				searchMovieResultFragment.joinIn();
			}
			break;
		case 5:
			if (isSixHide) {
				isSixHide = false;
				searchMicrofilmResultFragment.joinIn();
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	public interface SlideListener {
		void currentPosition(int position);
	}

	private SlideListener mListener;

	public void setDefaultTab(int index) {
		defaultTab = index;
	}
	protected void setTabsAndAdapter() {
		// One bundle is shared by all six tab fragments, each reading the keyword under "data".
		Bundle bd = new Bundle();
		bd.putString("data", getArguments().getString("data"));
		searchAllResultFragment = SearchAllResultFragment.getInstance(bd);
		searchCartoonResultFragment = SearchCartoonResultFragment
				.getInstance(bd);
		searchMicrofilmResultFragment = SearchMicrofilmResultFragment
				.getInstance(bd);
		searchMovieResultFragment = SearchMovieResultFragment.getInstance(bd);
		searchTeleplayResultFragment = SearchTeleplayResultFragment
				.getInstance(bd);
		searchVarietyResultFragment = SearchVarietyResultFragment
				.getInstance(bd);
		tabs = new ArrayList<SearchTabData>();
		tabs.add(new SearchTabData(0, "全部", searchAllResultFragment));
		tabs.add(new SearchTabData(1, "电视剧", searchTeleplayResultFragment));
		tabs.add(new SearchTabData(2, "动漫", searchCartoonResultFragment));
		tabs.add(new SearchTabData(3, "综艺", searchVarietyResultFragment));
		tabs.add(new SearchTabData(4, "电影", searchMovieResultFragment));
		tabs.add(new SearchTabData(5, "微电影", searchMicrofilmResultFragment));

		// The child fragment manager makes the tab fragments children of this fragment.
		adapter = new DetailTabFragmentsAdapter(getActivity(),
				getChildFragmentManager(), tabs);

	}
	/**
	 * Clears the support library's private child fragment manager by reflection
	 * once this fragment is detached.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			// Both reflection failures are rethrown unchecked, so a missing field crashes the
			// detach.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
