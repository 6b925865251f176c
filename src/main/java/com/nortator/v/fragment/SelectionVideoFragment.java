/*
 * Shows a channel's selected video sections in a pull-to-refresh list. Once the activity is
 * created, it reads the "channel" and "type" arguments, binds the adapter to mList and registers
 * itself as SelectionVideoNet's listener. It then starts a load unless the type is "definite".
 * Replies arrive through requestDataSuccess or requestDataFailure, which post their work to
 * mHandler so the list and dialog are changed on that handler's thread. isPull tells the reply
 * whether to close the refresh indicator or the loading dialog.
 */
package com.nortator.v.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nortator.v.activity.R;
import com.nortator.v.adapter.SelectionVideoAdapter;
import com.nortator.v.model.SelectionVideoChapterBean;
import com.nortator.v.model.SelectionVideoContentBean;
import com.nortator.v.net.SelectionVideoNet;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SelectionVideoFragment extends BaseFragment implements
		View.OnClickListener, SelectionVideoNet.SelectionVideoListener {

	private View mContainerView;
	private View mReloadView;
	private PullToRefreshListView mListView; // 可下拉刷新的精选视频列表
	private SelectionVideoAdapter mAdapter;
	private List<SelectionVideoChapterBean> mList = new ArrayList<SelectionVideoChapterBean>();
	private SelectionVideoNet mSelectionNet;
	private Context mContext;
	private LoadingDialog mDialog;
	private String mType;
	private String mChannel;
	private boolean isPull;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainerView = inflater.inflate(R.layout.fragment_selection_video,
				container, false);
		return mContainerView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViewControls must run first, because initData uses the mContext and mListView it
		// sets.
		initViewControls();
		initData();
		if("definite".equals(mType)){
		}else{
			loadData();
		}
	}

	private void initViewControls() {
		mContext = getActivity();
		mReloadView = mContainerView.findViewById(R.id.selection_loading_fail_layout);
		mListView = (PullToRefreshListView) mContainerView.findViewById(R.id.lv_selection);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull with no network closes the refresh indicator at once and keeps the old
				// rows. mSelectionNet is assigned in initData, which runs right after this setup.
				if (!HomePageSelectionFragment.isNetwork) {
					mListView.onRefreshComplete();
					Utils.showToastMsg(mContext,"请检查下网络连接",Toast.LENGTH_SHORT);
				}else{
					isPull = true;
					mSelectionNet.asyncLoadData(mChannel);
				}
			}
		});

		mReloadView.setOnClickListener(this);
		mDialog = new LoadingDialog(mContext);
	}

	/**
	 * Bound to the looper of the thread that builds the fragment. It is used only for post, so the
	 * empty handleMessage is never needed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 初始化选择页面的参数
	 * 
	 */
	private void initData() {
		Bundle bundle = getArguments();

		mChannel = bundle.getString("channel");
		mType = bundle.getString("type");
		if(Constants.LOG)
			System.out.println(SelectionVideoFragment.class.getSimpleName()+"参数传递channel="+mChannel+",type="+mType);
		mAdapter = new SelectionVideoAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		mSelectionNet = new SelectionVideoNet();
		mSelectionNet.setmListener(this);
	}

	/**
	 * 封装加载精选视频
	 */
	public void loadData() {

		if (Constants.LOG)
			System.out.println("加载精选视频数据");

		// Fetches only while nothing is loaded, so calling this again after a successful load
		// shows no dialog and sends no request.
		if (mList.isEmpty()) {
			mDialog.show();
			mSelectionNet.asyncLoadData(mChannel);
		}
	}
	@Override
	public void requestDataSuccess(final List<SelectionVideoChapterBean> list) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isPull) {
					isPull = false;
					mListView.onRefreshComplete();
				} else {
					mDialog.dismiss();
				}
				// Each reply replaces the whole list rather than appending, so a pull-to-refresh
				// swaps in the new sections.
				mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				if (Constants.LOG) {
					for (int i = 0; i < list.size(); i++) {
						SelectionVideoChapterBean chapter = list.get(i);
						System.out.println("===分类标题===");
						System.out.println(chapter.getCategory_name());
						System.out.println("===分类内容===");
						List<SelectionVideoContentBean> contents = chapter.getmList().get(0);
						for (int k = 0; k < contents.size(); k++) {
							SelectionVideoContentBean content = contents.get(k);
							System.out.println(content.getTitle());
						}
					}
					return;
				}
			}
		});
	}

	@Override
	public void requestDataFailure() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A failed pull leaves the rows already shown in place; only a failed dialog load
				// reveals the reload view.
				if (isPull) {
					isPull = false;
					mListView.onRefreshComplete();
				} else {
					mDialog.dismiss();
					mReloadView.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selection_loading_fail_layout:

			// Retries the same channel with the dialog shown, like loadData but without its
			// empty-list check.
			mReloadView.setVisibility(View.GONE);
			mDialog.show();
			mSelectionNet.asyncLoadData(mChannel);
			break;
		}

	}

}
