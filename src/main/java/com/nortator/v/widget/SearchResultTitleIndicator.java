/*
 * Builds a horizontal tab strip from a list of SearchTabData and keeps it in step with a
 * ViewPager. init adds one clickable child per entry and then selects currentTab. A click uses the
 * clicked view's id as the tab index, and setCurrentTab moves the selected state and changes the
 * pager page.
 */
package com.nortator.v.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nortator.v.model.SearchTabData;

import java.util.List;

/**
 * 
 * Description:自定义TAB
 * 
 */
public class SearchResultTitleIndicator extends LinearLayout implements
		View.OnClickListener {
	private int currentTab = 0;
	private int totalTabs = 0;
	private int currentLocationlX;
	private ViewPager viewPager;
	private LayoutInflater inflater;

	public SearchResultTitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the context to be an Activity.
		inflater = ((Activity) context).getLayoutInflater();
	}

	public void init(List<SearchTabData> list, ViewPager vp) {
		this.viewPager = vp;
		totalTabs = list.size();

		for (int i = 0; i < totalTabs; i++) {

			SearchTabData da = list.get(i);
			View viewChild = da.getTab(inflater, this);

			// 设置单个View的LayoutParams
			LinearLayout.LayoutParams lP = (LinearLayout.LayoutParams) viewChild
					.getLayoutParams();
			lP.gravity = Gravity.CENTER;
			viewChild.setLayoutParams(lP);

			viewChild.setOnClickListener(this);
			addView(viewChild);
		}
		setCurrentTab(currentTab);
		
		
	}

	public void onScroll(int i) {
		this.currentLocationlX = i;
		invalidate();

	}

	public void setCurrentTab(int i) {
		// 取消当前View的选择状态
		getChildAt(this.currentTab).setSelected(false);
		this.currentTab = i;
		// 当前View设置为被选择状态
		getChildAt(this.currentTab).setSelected(true);

		invalidate();
		// The page is set only when it differs from the one the pager already shows.
		if (viewPager.getCurrentItem() != i) {
			viewPager.setCurrentItem(i);
		}
	}

	@Override
	public void onClick(View v) {
		setCurrentTab(v.getId());

	}

	/**
	 * Stores the index without changing the selection, so it takes effect only if called before
	 * init.
	 */
	public void setDefaultTab(int i) {
		this.currentTab = i;

	}

}
