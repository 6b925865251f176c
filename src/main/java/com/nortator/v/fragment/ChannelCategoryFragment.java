/*
 * Shows a pull-to-refresh list of channel categories that ChannelCategoryNet fetches and reports
 * back through requestDataSuccess or requestDataFailure. Both callbacks post their UI work through
 * mHandler. The isPull flag is set before a pull-triggered request and read by the callbacks, so a
 * pull only ends the refresh header, while other loads close the loading dialog. onActivityCreated
 * must run initViewControls and then initData before loadData or any click can start a request,
 * because those steps create the dialog, the adapter and mChannelNet.
 */
package com.nortator.v.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.R;
import com.nortator.v.adapter.ChannelCategoryAdapter;
import com.nortator.v.model.ChannelCategoryBean;
import com.nortator.v.model.ChannelRecommCategorysBean;
import com.nortator.v.net.ChannelCategoryNet;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.NetworkUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChannelCategoryFragment extends BaseFragment implements
		ChannelCategoryNet.ChannelCategoryListener, View.OnClickListener {

	private Context mContext;
	private PullToRefreshListView mListView;

	private ChannelCategoryAdapter mAdapter;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
	 * keeps pointing at the same object.
	 */
	private List<ChannelCategoryBean> mList = new ArrayList<ChannelCategoryBean>();
	private View reloadTipView;
	private View reloadTipView2;
	/**
	 * True only while a request started by the pull gesture is in flight; each callback resets it.
	 */
	private boolean isPull;

	private ChannelCategoryNet mChannelNet;

	private View mNoNetworkLayout;

	private ImageView mNoNetworkImg;
	private Button mOfflineBtn;
	private Button mRefreshBtn;

	private View mContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mContainerView = inflater.inflate(R.layout.fragment_channel_caregory,
				container, false);
		return mContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData sets the adapter on mListView, so it has to run after initViewControls has
		// found the list.
		initViewControls();
		initData();
	}

	private LoadingDialog mDialog;

	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void initViewControls() {
		mContext = this.getActivity();
		reloadTipView = mContainerView
				.findViewById(R.id.channel_category_refresh_loading);
		reloadTipView2 = mContainerView.findViewById(R.id.loading_fail_layout);
		mNoNetworkLayout = mContainerView
				.findViewById(R.id.channel_category_tip_layout);
		mNoNetworkImg = (ImageView) mContainerView
				.findViewById(R.id.no_network_img);
		mOfflineBtn = (Button) mContainerView.findViewById(R.id.show_offline_btn);
		mRefreshBtn = (Button) mContainerView.findViewById(R.id.refresh_again_btn);
		reloadTipView.setOnClickListener(this);
		mOfflineBtn.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
		mNoNetworkImg.setOnClickListener(this);
		// Initial state only: the tip layout reflects connectivity at creation time, before any
		// request is made.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			mNoNetworkLayout.setVisibility(View.GONE);
		}
		mDialog = new LoadingDialog(mContext);
		mListView = (PullToRefreshListView) getActivity().findViewById(
				R.id.lv_channel_category);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With no network the pull stops at once and the header is closed, so it does not
				// keep spinning with no request behind it.
				if (!HomePageSelectionFragment.isNetwork) {
					mListView.onRefreshComplete();
					Utils.showToastMsg(mContext, "请检查下网络连接",
							Toast.LENGTH_SHORT);
					return;
				}
				// 请求网络数据
				isPull = true;
				mChannelNet.asyncLoadData();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mAdapter = new ChannelCategoryAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mChannelNet = new ChannelCategoryNet();
		mChannelNet.setmListener(this);
	}

	public void loadData() {
		// Loads only while nothing has been shown yet, so repeated calls after a success do
		// nothing; a null mDialog means the views are not set up yet.
		if (mList.isEmpty() && null != mDialog) {
			mDialog.show();
			mNoNetworkLayout.setVisibility(View.GONE);
			reloadTipView.setVisibility(View.GONE);
			mChannelNet.asyncLoadData();
		}
	}

	/**
	 * No messages are handled; the handler is only used to post the callback work.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	@Override
	public void requestDataSuccess(final List<ChannelCategoryBean> tempList) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isPull) {
					isPull = false;
					mListView.onRefreshComplete();
				} else {
					mDialog.dismiss();
				}
				mNoNetworkLayout.setVisibility(View.GONE);
				reloadTipView.setVisibility(View.GONE);
				// Replaces the whole list, so a refresh never appends duplicates of earlier items.
				mList.clear();
				mList.addAll(tempList);
				mAdapter.notifyDataSetChanged();
				// Debug output of every category name followed by its recommended sub-category
				// names.
				if (Constants.LOG) {

					String tName = Thread.currentThread().getName();
					for (ChannelCategoryBean c : tempList) {
						System.out.println(tName + "," + c.getName());
						List<ChannelRecommCategorysBean> cList = c.getmList();
						for (ChannelRecommCategorysBean cc : cList) {
							System.out.println(cc.getName());
						}
					}
				}
			}
		});
	}

	@Override
	public void requestDataFailure() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A failed pull keeps the items already on screen and shows no tip views.
				if (isPull) {
					isPull = false;
					mListView.onRefreshComplete();
				} else {
					mDialog.dismiss();
					// A failure with no connectivity shows the no-network layout; otherwise the
					// click-to-reload tip is shown.
					if (!NetworkUtil.isNetworkAvailable(mContext)) {
						mNoNetworkLayout.setVisibility(View.VISIBLE);
						reloadTipView.setVisibility(View.GONE);
					} else {
						reloadTipView.setVisibility(View.VISIBLE);
						reloadTipView2.setVisibility(View.VISIBLE);
					}
					if (Constants.LOG) {
						System.out.println("网络请求失败");
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The three retry cases leave isPull false, so the callback that answers dismisses the
		// dialog shown here.
		switch (v.getId()) {
		case R.id.channel_category_refresh_loading:
			reloadTipView.setVisibility(View.GONE);
			mDialog.show();
			mChannelNet.asyncLoadData();
			break;
		case R.id.no_network_img:
			mNoNetworkLayout.setVisibility(View.GONE);
			mDialog.show();
			mChannelNet.asyncLoadData();
			break;
		case R.id.show_offline_btn:
			Intent intent = new Intent(getActivity(), CacheActivity.class);
			startActivity(intent);
			break;
		case R.id.refresh_again_btn:
			mNoNetworkLayout.setVisibility(View.GONE);
			mDialog.show();
			mChannelNet.asyncLoadData();
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the dialog so it does not outlive the fragment if a request is still pending.
		mDialog.dismiss();
	}

}
