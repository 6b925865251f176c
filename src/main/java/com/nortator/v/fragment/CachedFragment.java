/*
 * Lists the completed downloads stored in the database and lets the user either play one in
 * VideoActivity or, in edit mode, select entries and delete their records and files.
 * onActivityCreated loads the list, builds the adapter over it, wires the buttons and list clicks,
 * and registers a receiver for download-finished and edit-notify broadcasts. checkOrNotList holds
 * one selection flag per entry of mDownloadCompletedInfoList, matched by index, so every add or
 * removal updates both. After each later change to the list or the flags, an empty message goes to
 * the handler, which toggles the empty-state image and refreshes the adapter. Edit mode is a
 * static flag kept in step with CachingFragment through tabEditButton and a broadcast.
 */
package com.nortator.v.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.EditButtonListener;
import com.nortator.v.activity.R;
import com.nortator.v.adapter.CachedFragAdapter;
import com.nortator.v.download.DownloadDao;
import com.nortator.v.download.DownloadDaoImpl;
import com.nortator.v.download.DownloadInfo;
import com.nortator.v.player.VideoActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.FileUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CachedFragment extends Fragment implements EditButtonListener {
	private FragmentActivity mContext;
	/**
	 * Static so it is shared across instances; tabEditButton flips it, and onDestroy resets it to
	 * false.
	 */
	public static boolean editOrNot = false;
	private Button bt_cached_select_all, bt_cached_delete_all;
	/**
	 * Parallel to mDownloadCompletedInfoList: the flag at index i says whether entry i is selected
	 * for deletion.
	 */
	public static ArrayList<Boolean> checkOrNotList;
	/**
	 * Remembers whether the last select-all click selected every entry, so the next click clears
	 * them instead.
	 */
	private boolean SelectAllOrNonSelect = false;
	private View view;
	/**
	 * The adapter is built on this exact list object, so later code edits it in place
	 * (clear/addAll/removeAll) rather than assigning a new list.
	 */
	public static ArrayList<DownloadInfo> mDownloadCompletedInfoList;
	/**
	 * Filled on the main thread before a delete, used in the background, then cleared when the
	 * delete finishes.
	 */
	private ArrayList<DownloadInfo> mNeed2DeleteDownloadInfoList;
	private DownloadDao downloadDao;
	private ListView lv_cached;
	private ImageView no_cached, iv_storage_used;
	private DownloadCompleteBroadcastReceiver mDownloadCompleteBroadcastReceiver;
	/**
	 * The entry last opened for playback; getTime writes the playback result back into it. It
	 * stays an empty DownloadInfo until an item is played.
	 */
	private DownloadInfo mplayingDownloadInfo;
	private LinearLayout ll_option1;
	/**
	 * Static so the receiver and async tasks can post refreshes; it is replaced on each
	 * onActivityCreated.
	 */
	private static Handler handler;
	private LoadingDialog mLoadingDialog;
	private static CachedFragAdapter mCachedFragAdapter;

	private TextView tv_storage_total, tv_storage_used;
	private WindowManager mWindowManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(Constants.TAG, "CachedFragment开启了");
		// Kept because the storage views are found inside this inflated view in onActivityCreated.
		view = inflater.inflate(R.layout.fragment_cached, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start, paired with the page end in onPause under the same name.
		MobclickAgent.onPageStart("CachedActiity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CachedActiity");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		checkOrNotList = new ArrayList<Boolean>();
		// The list, buttons, empty image and option bar are looked up through the activity, while
		// the storage views below come from this fragment's own view.
		lv_cached = (ListView) mContext.findViewById(R.id.lv_cached);
		bt_cached_select_all = (Button) mContext
				.findViewById(R.id.bt_cached_select_all);
		bt_cached_delete_all = (Button) mContext
				.findViewById(R.id.bt_cached_delete_all);
		no_cached = (ImageView) mContext.findViewById(R.id.no_cached);
		ll_option1 = (LinearLayout) mContext.findViewById(R.id.ll_option1);
		tv_storage_total = (TextView) view.findViewById(R.id.tv_storage_total);
		tv_storage_used = (TextView) view.findViewById(R.id.tv_storage_used);
		iv_storage_used = (ImageView) view.findViewById(R.id.iv_storage_used);
		mDownloadCompletedInfoList = new ArrayList<DownloadInfo>();
		
		mLoadingDialog = new LoadingDialog(mContext);
		downloadDao = new DownloadDaoImpl(mContext);
		mNeed2DeleteDownloadInfoList = new ArrayList<DownloadInfo>();
		mplayingDownloadInfo = new DownloadInfo();

		// Created on the main thread, so the UI updates run there. It dereferences
		// mCachedFragAdapter, which is set further down before any message can be sent.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (mDownloadCompletedInfoList.size() > 0) {
					no_cached.setVisibility(View.INVISIBLE);
				} else {
					no_cached.setVisibility(View.VISIBLE);
				}

				mCachedFragAdapter.notifyDataSetChanged();
			}
		};

		// 获取数据库
		mDownloadCompletedInfoList = (ArrayList<DownloadInfo>) downloadDao
				.findCompletionDownload();
		mCachedFragAdapter = new CachedFragAdapter(mContext,
				mDownloadCompletedInfoList);
		lv_cached.setAdapter(mCachedFragAdapter);
		if (mDownloadCompletedInfoList.size() > 0) {
			no_cached.setVisibility(View.INVISIBLE);
		} else {
			no_cached.setVisibility(View.VISIBLE);
		}
		// 给checkOrNotList赋初值，都为false
		for (int i = 0; i < mDownloadCompletedInfoList.size(); i++) {
			checkOrNotList.add(false);
		}

		// Fills the storage bar and labels without blocking the main thread.
		getAvailailRom();

		// 全选点击事件
		bt_cached_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only acts in edit mode. A click after "全选" sets every flag true and relabels the
				// button "反选"; the next click clears every flag.
				if (editOrNot) {
					if (SelectAllOrNonSelect == true) {
						for (int i = 0; i < checkOrNotList.size(); i++) {
							checkOrNotList.set(i, false);
						}
						SelectAllOrNonSelect = false;
						bt_cached_select_all.setText("全选");
					} else {
						for (int i = 0; i < checkOrNotList.size(); i++) {
							checkOrNotList.set(i, true);
						}
						SelectAllOrNonSelect = true;
						bt_cached_select_all.setText("反选");

					}
					handler.sendEmptyMessage(0);
				} else {
					Utils.showToastMsg(mContext, "先点击编辑按钮",
							Toast.LENGTH_SHORT);
				}

			}
		});

		// 删除按钮点击事件
		bt_cached_delete_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Asks for confirmation only if at least one flag is true.
				if (!checkOrNotList.contains(true)) {
					Utils.showToastMsg(mContext, "请选中至少一个任务",
							Toast.LENGTH_SHORT);
				} else {

					new AlertDialog.Builder(mContext)
							.setTitle("删除任务")
							.setMessage("确定要删除选中的任务吗？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											deleteDownloadTask();
											dialog.dismiss();
										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}

			}
		});

		// 点击列表条目时，先判断是不是编辑状态，如果是，对应条目的checkbox取反，如果不是，则打开VideoActivity播放本地视频
		lv_cached.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Outside edit mode, the tapped entry is played from its local URL and resumes at
				// its saved pause time; in edit mode, the flag at the same position is toggled,
				// which relies on both lists having equal length.
				if (!editOrNot) {
					mplayingDownloadInfo = mDownloadCompletedInfoList
							.get(position);
					Intent mIntent = new Intent(mContext, VideoActivity.class);
					mIntent.setData(Uri.parse(mplayingDownloadInfo
							.getLocalUrl()));
					mIntent.putExtra("channel", "offline");
					mIntent.putExtra("displayName",
							mplayingDownloadInfo.getFileName());
					mIntent.putExtra("flag", "offline");
					mIntent.putExtra("time",
							mplayingDownloadInfo.getPlayPauseTime());
					Log.d(Constants.TAG, "mplayingDownloadInfo.getPlayPauseTime()-->" + mplayingDownloadInfo.getPlayPauseTime());
					mContext.startActivityForResult(mIntent, 100);

				} else {
					if (checkOrNotList.get(position)) {
						checkOrNotList.set(position, false);
					} else {
						checkOrNotList.set(position, true);
					}
				}
				handler.sendEmptyMessage(0);

			}
		});

		// Registered on the activity and unregistered in onDestroy.
		mDownloadCompleteBroadcastReceiver = new DownloadCompleteBroadcastReceiver();
		IntentFilter mDownloadCompleteFilter = new IntentFilter(
				"com.android.broadcast.DOWNLOAD_FINISH");
		mDownloadCompleteFilter
				.addAction("com.cached.broadcast.EDIT_NOTIFY");
		mContext.registerReceiver(mDownloadCompleteBroadcastReceiver,
				mDownloadCompleteFilter);

	}

	public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {
		String DOWNLOAD_FINISH = "com.android.broadcast.DOWNLOAD_FINISH";
		String EDIT_NOTIFY = "com.cached.broadcast.EDIT_NOTIFY";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Appends the record matching the finished URL together with a false flag, keeping
			// both lists the same length. A missing URL or an unknown record returns before the
			// refresh message.
			if (intent.getAction().equals(DOWNLOAD_FINISH)) {
				// 添加到缓存完成列表List
				String url = intent.getStringExtra("url");
				Log.d(Constants.TAG, "CachedFragment-->" + url);
				if (url == null) {
					return;
				}
				DownloadInfo info = downloadDao.getDownloadInfoByWebUrl(url);
				if (info == null) {
					return;
				}
				mDownloadCompletedInfoList.add(info);
				checkOrNotList.add(false);

			}
			// Sets the option bar to match the static editOrNot, which another page may have just
			// changed.
			if (intent.getAction().equals(EDIT_NOTIFY)) {
				Log.d(Constants.TAG, "cached--EDIT_NOTIFY-->");
				if (editOrNot) {
					Log.d(Constants.TAG, "cached--不在编辑状态");
					ll_option1.setVisibility(View.VISIBLE);
				} else {
					ll_option1.setVisibility(View.GONE);
					Log.d(Constants.TAG, "cached--在编辑状态");
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lv_cached
						.getLayoutParams();
				// Keeps the list laid out above the option bar.
				lp.addRule(RelativeLayout.ABOVE, R.id.ll_option1);
				lv_cached.setLayoutParams(lp);
			}

			handler.sendEmptyMessage(0);
		}

	}

	static class myHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mCachedFragAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		Log.d(Constants.TAG, "CachedFragment  onStart");
		super.onStart();
	}

	// 点击删除按钮，弹出对话框，确认后执行删除操作
	public void deleteDownloadTask() {
		// onPreExecute runs on the main thread and collects the selected entries by index.
		// doInBackground updates each record, deletes its folder and .mp4 file, and then deletes
		// the records. onPostExecute removes those entries from the shown list.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				mLoadingDialog.show();
				try {
					for (int i = 0; i < checkOrNotList.size(); i++) {
						if (checkOrNotList.get(i)) {
							mNeed2DeleteDownloadInfoList.add(mDownloadCompletedInfoList
									.get(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// 更新数据库中选中的任务记录
				for (int i = 0; i < mNeed2DeleteDownloadInfoList.size(); i++) {
					downloadDao.updateDownload(mNeed2DeleteDownloadInfoList
							.get(i));
					// 提取文件名
					String tempPath = mNeed2DeleteDownloadInfoList.get(i)
							.getFileName();
					// 根据文件名拼接地址路径
					String folderPath = Constants.SDPATH + "/offlinedata/"
							+ tempPath;
					Log.d(Constants.TAG, "tempPath-->" + tempPath);
					Log.d(Constants.TAG, "folderPath-->" + folderPath);
					// 调用DeleteFolder方法，把指定地址下的文件删除
					FileUtil.DeleteFolder(folderPath);
					// 单个mp4保存为“文件名.mp4”
					FileUtil.DeleteFolder(folderPath + ".mp4");
				}

				// 删除数据库中文件记录
				downloadDao.deleteDownload(mNeed2DeleteDownloadInfoList);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mLoadingDialog.dismiss();
				Utils.showToastMsg(mContext, "删除成功", Toast.LENGTH_SHORT);
				// 将选中的任务从mDownloadCompletedInfoList中删除
				Log.d(Constants.TAG, "删除之前的mDownloadInfoList-->" + mDownloadCompletedInfoList.toString());
				Log.d(Constants.TAG, "删除之前的mNeed2DeleteDownloadInfoList-->" + mNeed2DeleteDownloadInfoList.toString());
				

				try {
					// The entries to delete were taken from this same list, so the same objects
					// are removed.
					mDownloadCompletedInfoList
							.removeAll(mNeed2DeleteDownloadInfoList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.d(Constants.TAG, "删除之后的mDownloadCompletedInfoList-->" + mDownloadCompletedInfoList.toString());
				mNeed2DeleteDownloadInfoList.clear();
				// Flags are rebuilt, all false, for the new length. For example, deleting 2 of 5
				// entries leaves 3 unselected flags.
				checkOrNotList.clear();
				for (int i = 0; i < mDownloadCompletedInfoList.size(); i++) {
					checkOrNotList.add(false);
				}

				handler.sendEmptyMessage(0);

				super.onPostExecute(result);
			}

		};
		// 开启异步线程
		task.execute();
	}

	public void getAvailailRom() {
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			// Percentage of storage used, computed in the background and read in onPostExecute.
			private int percent;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

			@Override
			protected Void doInBackground(Void... params) {
				long total = Utils.getSDTotalSizeData(mContext);
				long availabe = Utils.getSDAvailableSizeData(mContext);
				// Guards the division. For example, total 32000 and available 8000 give (24000 *
				// 100) / 32000 = 75.
				if (total != 0) {
					percent = (int) ((total - availabe) * 100 / total);
				} else {
					percent = 0;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				ViewGroup.LayoutParams lp = iv_storage_used.getLayoutParams();
				iv_storage_used.setLayoutParams(lp);
				int windowWidth = mWindowManager.getDefaultDisplay().getWidth();
				// Scales the bar to the screen width, e.g. 75 percent of 1080 px is 810 px.
				lp.width = percent * windowWidth / 100;
				tv_storage_total.setText("内存大小:"
						+ Utils.getRomTotalSize(mContext));
				tv_storage_used.setText("可用:"
						+ Utils.getRomAvailableSize(mContext));
				super.onPostExecute(result);
			}
		};
		task.execute();
	}

	@Override
	public void tabEditButton() {

		Log.d(Constants.TAG, "cached--tabEditButton");
		if (editOrNot) {
			editOrNot = false;
			CachingFragment.editOrNot = false;
			Log.d(Constants.TAG, "cached--不在编辑状态");
			ll_option1.setVisibility(View.GONE);
		} else {
			Log.d(Constants.TAG, "cached--在编辑状态");
			ll_option1.setVisibility(View.VISIBLE);
			editOrNot = true;
			CachingFragment.editOrNot = true;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lv_cached
				.getLayoutParams();
		lp.addRule(RelativeLayout.ABOVE, R.id.ll_option1);
		lv_cached.setLayoutParams(lp);
		handler.sendEmptyMessage(0);
		mContext.sendBroadcast(new Intent("com.caching.broadcast.EDIT_NOTIFY"));
	}

	@Override
	public void onDestroy() {
		// Resetting editOrNot makes a new instance start outside edit mode, since the flag is
		// static.
		mContext.unregisterReceiver(mDownloadCompleteBroadcastReceiver);
		editOrNot = false;
		super.onDestroy();
	}

	@Override
	public void getTime() {

		
		// CacheActivity.finish decides the state after playback. On "unfinish" the pause time is
		// saved and the finish value is PLAY_UNFINISH; on "finish" it is PLAY_FINISH. Any other
		// value updates the record unchanged.
		if ("unfinish".equals(CacheActivity.finish)) {
			mplayingDownloadInfo.setPlayPauseTime(CacheActivity.time);
			mplayingDownloadInfo.setIsFinish(Constants.PLAY_UNFINISH);
		} else if ("finish".equals(CacheActivity.finish)) {
			mplayingDownloadInfo.setIsFinish(Constants.PLAY_FINISH);
		}
		downloadDao.updateDownload(mplayingDownloadInfo);

		// The completed list is reloaded from the database after the update, into the same list
		// the adapter was built with.
		mDownloadCompletedInfoList.clear();
		mDownloadCompletedInfoList.addAll(downloadDao.findCompletionDownload());

		handler.sendEmptyMessage(0);

	}
}
