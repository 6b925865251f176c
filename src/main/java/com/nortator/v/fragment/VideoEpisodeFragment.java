/*
 * Shows a video's episodes in two forms, a grid and a list, and starts playback of the one tapped.
 * The host activity must implement VideoEpisodeListener. In onActivityCreated the views and both
 * adapters are built and then handed to refershEpisodeStatus. A tap stores the episode in video
 * and its source view in isPlayVariety. If the Wi-Fi warning setting is on and the device is not
 * on Wi-Fi, a confirm dialog defers the choice to onOkListener or onCancelListener, which read
 * that stored state.
 */
package com.nortator.v.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.nortator.v.activity.R;
import com.nortator.v.adapter.GridViewEpisodeAdapter;
import com.nortator.v.adapter.ListViewEpisodeAdapter;
import com.nortator.v.model.VideoInfoDetailBean;
import com.nortator.v.player.VideoActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DialogUtil;
import com.nortator.v.utils.NetworkUtil;
import com.nortator.v.widget.MyGridView;
import com.nortator.v.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class VideoEpisodeFragment extends BaseFragment {
	private final String TAG = VideoEpisodeFragment.class.getSimpleName();
	private VideoEpisodeListener mListener;
	private MyGridView mGridView;
	private MyListView mListView;
	private GridViewEpisodeAdapter mEpisodeAdapter;
	private ListViewEpisodeAdapter mVarietyEpisodeAdapter;
	private Context mContext;
	/**
	 * The same list instance is passed to both adapters.
	 */
	private List<VideoInfoDetailBean> mList = new ArrayList<VideoInfoDetailBean>();
	/**
	 * Episode from the last tap, kept so the dialog listeners can still play it after the user
	 * answers.
	 */
	private VideoInfoDetailBean video;
	private ProgressBar mProgress;
	/**
	 * True when the last tap came from the list and false when it came from the grid; onOkListener
	 * uses it to pick startPlayVariety or startPlay.
	 */
	private boolean isPlayVariety;
	private SharedPreferences mSp;
	/**
	 * Read once in initViewControls from the settings key isWifiOn, default true; when false, a
	 * tap starts playback with no network check.
	 */
	private boolean isPlayTips;

	/**
	 * The host activity must implement this; onAttach enforces it.
	 */
	public interface VideoEpisodeListener {
		public void refershEpisodeStatus(GridViewEpisodeAdapter gridAdapter,
				ListViewEpisodeAdapter listAdapter, MyGridView gv, MyListView lv,
				ProgressBar pb);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails as soon as the fragment attaches to a host that lacks the interface;
			// the rethrown exception's message starts with the activity's toString.
			mListener = (VideoEpisodeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "不能实例化VideoEpisodeListener");
		}
		if (Constants.LOG)
			System.out.println(TAG + ",onAttach...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Constants.LOG)
			System.out.println(TAG + ",onCreateView...");
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_plot_episode, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Constants.LOG)
			System.out.println(TAG + ",onActivityCreated...");
		// Views and adapters must exist before the listener call, otherwise it would receive
		// nulls.
		initViewControls();
		mListener.refershEpisodeStatus(mEpisodeAdapter, mVarietyEpisodeAdapter,
				mGridView, mListView, mProgress);
	}

	private void initViewControls() {
		mContext = getActivity();
		mSp = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
		isPlayTips = mSp.getBoolean("isWifiOn", true);
		// Looked up through the activity rather than the fragment's own view, so this fragment's
		// layout must already be in the activity's view tree and these ids must be unique there.
		mListView = (MyListView) getActivity().findViewById(R.id.lv_episode);
		mGridView = (MyGridView) getActivity().findViewById(R.id.gv_episode);
		mProgress = (ProgressBar) getActivity().findViewById(R.id.episode_pb);
		mEpisodeAdapter = new GridViewEpisodeAdapter(mContext, mList);
		mVarietyEpisodeAdapter = new ListViewEpisodeAdapter(mContext, mList);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Set before the possible dialog so onOkListener later builds the intent from the
				// grid's adapter.
				isPlayVariety = false;
				// Only the grid marks a selected item; the list path keeps no selection.
				mEpisodeAdapter.setSelectItem(position);
				mEpisodeAdapter.notifyDataSetChanged();
				video = (VideoInfoDetailBean) mEpisodeAdapter
						.getItem(position);
				// Example: with isWifiOn unset (so true) and the device on mobile data, the dialog
				// shows; on Wi-Fi, or with the setting off, playback starts at once.
				if (isPlayTips && !NetworkUtil.isWifiNetwork(mContext)) {
					DialogUtil.showConformDialog(mContext, "温馨提示",
							"流量很昂贵，请连接WIFI!", "继续播放", "设置WIFI", onOkListener,
							onCancelListener);
				} else {
					startPlay(video);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				isPlayVariety = true;
				video = (VideoInfoDetailBean) mVarietyEpisodeAdapter
						.getItem(position);
				if (isPlayTips && !NetworkUtil.isWifiNetwork(mContext)) {
					DialogUtil.showConformDialog(mContext, "温馨提示",
							"流量很昂贵，请连接WIFI!", "继续播放", "设置WIFI", onOkListener,
							onCancelListener);
				} else {
					startPlayVariety(video);
				}
			}
		});
	}

	/**
	 * Puts the same extras as startPlay; only the adapter that supplies the series-level fields
	 * differs. videoIndex carries the tapped episode's own id, while videoId comes from the
	 * adapter.
	 */
	private void startPlayVariety(VideoInfoDetailBean video) {
		Intent playintent = new Intent(mContext, VideoActivity.class);
		playintent.putExtra("flag", "online");
		playintent.putExtra("isHistory", false);
		playintent.putExtra("weburl", video.getVideoUrl());
		playintent.putExtra("channel", mVarietyEpisodeAdapter.getChannel());
		playintent.putExtra("source", mVarietyEpisodeAdapter.getSource());
		playintent.putExtra("displayName", video.getVideoPartName());
		playintent.putExtra("videoIndex", video.getVideoId());
		playintent.putExtra("videoType", mVarietyEpisodeAdapter.getVideoType());
		playintent.putExtra("videoId", mVarietyEpisodeAdapter.getVideoId());
		playintent.putExtra("videoPic", mVarietyEpisodeAdapter.getVideoPic());
		playintent.putExtra("videoEpisode",
				mVarietyEpisodeAdapter.getVideoEpisode());
		startActivity(playintent);
	}

	private void startPlay(VideoInfoDetailBean video) {
		Intent playintent = new Intent(mContext, VideoActivity.class);
		playintent.putExtra("flag", "online");
		playintent.putExtra("isHistory", false);
		playintent.putExtra("weburl", video.getVideoUrl());
		playintent.putExtra("channel", mEpisodeAdapter.getChannel());
		playintent.putExtra("source", mEpisodeAdapter.getSource());
		playintent.putExtra("displayName", video.getVideoPartName());
		playintent.putExtra("videoIndex", video.getVideoId());
		playintent.putExtra("videoType", mEpisodeAdapter.getVideoType());
		playintent.putExtra("videoId", mEpisodeAdapter.getVideoId());
		playintent.putExtra("videoPic", mEpisodeAdapter.getVideoPic());
		playintent.putExtra("videoEpisode", mEpisodeAdapter.getVideoEpisode());
		startActivity(playintent);
	}

	/**
	 * Continues with the episode saved by the last tap, using isPlayVariety to choose which
	 * adapter's series fields go into the intent.
	 */
	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (isPlayVariety) {
				startPlayVariety(video);
			} else {
				startPlay(video);
			}

		}
	};

	/**
	 * Opens the system network settings instead of playing, so the saved episode is not started.
	 */
	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			NetworkUtil.startNetworkSettingActivity(mContext);
		}
	};

	/**
	 * On message code 0 it hides the progress bar and refreshes the grid adapter; other codes are
	 * ignored.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mProgress.setVisibility(View.GONE);
				mEpisodeAdapter.notifyDataSetChanged();
			}
		}
	};

}
