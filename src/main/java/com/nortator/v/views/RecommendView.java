/*
 * Holds a list of related-video recommendations whose adapter starts empty and receives data
 * through dataBind.
 */
package com.nortator.v.views;

import android.content.Context;
import android.view.View;

import com.nortator.v.activity.R;
import com.nortator.v.adapter.RelateRecommendAdapter;
import com.nortator.v.model.RelateRecommendCategoryBean;
import com.nortator.v.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendView {

	private Context mContext;
	private View mView;
	private MyListView mListView;
	
	// 相关视频推荐listview的适配器
	private RelateRecommendAdapter mAdapter;
	// 相关视频推荐listview的数据
	private List<RelateRecommendCategoryBean> mListData;
	
	
	public RecommendView(Context context, View view) {
		super();
		this.mContext = context;
		this.mView = view;
		initViewControllers(mView);
		initData();
	}
	
	
	public View getView() {
		return mView;
	}


	private void initViewControllers(View view) {
		mListView = (MyListView) view.findViewById(R.id.lv_recommend);
	}
	
	/**
	 * The adapter is attached at construction with an empty list, so the list shows nothing until
	 * dataBind is called.
	 */
	private void initData() {
		mListData = new ArrayList<RelateRecommendCategoryBean>();
		mAdapter = new RelateRecommendAdapter(mContext, mListData);
		mListView.setAdapter(mAdapter);
	}


	/**
	 * Gives the new entries to the adapter through addList and then redraws; what addList does
	 * with entries already held is up to the adapter.
	 */
	public void dataBind(List<RelateRecommendCategoryBean> relateRecommendList) {
		mAdapter.addList(relateRecommendList);
		mAdapter.notifyDataSetChanged();
	}

}
