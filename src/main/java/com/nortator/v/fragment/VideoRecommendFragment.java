/*
 * Shows a list of related recommendations, with a loading indicator and an error tip. The host
 * must implement VideoRecommendListener. In onActivityCreated the list view is found,
 * RelateRecommendAdapter is bound over mList, and the adapter, progress bar and tip view are
 * passed to refershRecommendStatus. mHandler turns result codes into view states: success hides
 * both indicators and refreshes the list, and failure hides the progress bar and shows the tip.
 */
package com.nortator.v.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.adapter.RelateRecommendAdapter;
import com.nortator.v.model.RelateRecommendCategoryBean;
import com.nortator.v.model.RelateRecommendContentBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class VideoRecommendFragment extends BaseFragment {
	private final String TAG = VideoRecommendFragment.class.getSimpleName();
	private VideoRecommendListener mListener;
	private Context mContext;
	private MyListView mListView;
	private RelateRecommendAdapter mAdapter;
	private List<RelateRecommendCategoryBean> mList = new ArrayList<RelateRecommendCategoryBean>();
	private ProgressBar mProgress;
	private TextView mTipMsgTv;
	private List<RelateRecommendContentBean> subList;
	/**
	 * Message codes for mHandler; any other what value leaves the views unchanged.
	 */
	private final int LOAD_DATA_SUCCESS = 200;
	private final int LOAD_DATA_FAILURE = 404;

	public interface VideoRecommendListener {
		public void refershRecommendStatus(RelateRecommendAdapter adapter,
				ProgressBar progress, TextView tipMsgTv);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (VideoRecommendListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "不能实例化VideoRecommendListener");
		}
		if (Constants.LOG)
			System.out.println(TAG + ",onAttach...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Constants.LOG)
			System.out.println(TAG + ",onCreateView...");
		return inflater.inflate(R.layout.fragment_plot_recommend, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Constants.LOG)
			System.out.println(TAG + ",onActivityCreated...");
		initViewControls();
		// Called after initViewControls so the host receives non-null views and an adapter already
		// bound to the list.
		mListener.refershRecommendStatus(mAdapter, mProgress, mTipMsgTv);
	}

	private void initViewControls() {
		mContext = getActivity();
		mListView = (MyListView) getActivity().findViewById(R.id.lv_recommend);
		mProgress = (ProgressBar) getActivity()
				.findViewById(R.id.recommend_pb);
		mTipMsgTv = (TextView) getActivity().findViewById(
				R.id.recommend_tip_msg_tv);
		// The adapter is created over mList and bound here, so the host only has to supply data
		// and send a result code.
		mAdapter = new RelateRecommendAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Prints on every stop, with no Constants.LOG check.
		System.out.println("fragment onStop...");
	}

	/**
	 * Created with no explicit looper, so it runs on the thread that constructed the fragment,
	 * normally the main thread, and makes its view changes there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				mProgress.setVisibility(View.GONE);
				mTipMsgTv.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;
			case LOAD_DATA_FAILURE:
				mProgress.setVisibility(View.GONE);
				// On failure the old list contents stay, and the tip is shown instead of a
				// refresh.
				mTipMsgTv.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}
