/*
 * Shows the unfinished download tasks loaded through DownloadDao and lets the user pause, resume
 * or queue a task by tapping it, which sends a command intent to DownloadService. In edit mode,
 * taps instead check rows, and checked tasks can be deleted in the background. The static lists
 * mDownloadInfoList and checkOrNotList are matched by index, and each refresh goes through
 * cachingHandler. A broadcast receiver registered in init and unregistered in onDestroy applies
 * progress, finish, pause, begin and edit-mode events. init must run after onCreateView, because
 * it reads views from the inflated layout.
 */
package com.nortator.v.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.activity.EditButtonListener;
import com.nortator.v.activity.R;
import com.nortator.v.adapter.CachingFragAdapter;
import com.nortator.v.download.DownloadDao;
import com.nortator.v.download.DownloadDaoImpl;
import com.nortator.v.download.DownloadInfo;
import com.nortator.v.download.DownloadService;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.FileUtil;
import com.nortator.v.utils.PublicUtils;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载缓存的页面
 * 
 */
public class CachingFragment extends Fragment implements EditButtonListener {

	/*
	 * 当前下载任务列表
	 */
	private ListView lv_caching;


	/*
	 * 下载状态改变广播接收器
	 */
	private ChangeProgressBroadcastReceiver mChangeProgressBroadcastReceiver;

	/*
	 * 数据库操作类
	 */
	private DownloadDao downloadDao;

	/**
	 * Created in init on the main thread. Every sendEmptyMessage(0) toggles the empty-list image
	 * and calls notifyDataSetChanged; the message code is ignored.
	 */
	private static Handler cachingHandler;

	/*
	 * 下载缓存列表
	 */
	public static ArrayList<DownloadInfo> mDownloadInfoList;

	/*
	 * list item状态更新变量
	 */
	private ImageView iv_status;
	/**
	 * Looked up again from the tapped row on each item click, so they always point at the most
	 * recently clicked row.
	 */
	private TextView tv_percent;
	private ProgressBar pb_download;

	private ImageView no_caching;

	private static CachingFragAdapter mCachingFragAdapter;

	/**
	 * Last command chosen by a tap and sent to the service by download(): "begin2wait",
	 * "begin2downloading", "pauseCurrent" or "pauseWait". deleteDownloadTask compares it with
	 * "pause".
	 */
	private String beginOrPause;
	
	private View view;

	/*
	 * loading dialog
	 */
	private LoadingDialog mLoadingDialog;

	/**
	 * Host activity, stored statically in init and used for view lookups, the dialogs, broadcasts
	 * and starting the service.
	 */
	private static FragmentActivity mContext;

	private Button bt_select_all;

	private Button bt_select_delete;

	/**
	 * True after select-all has checked every row, so the next press of that button clears them
	 * all and relabels it.
	 */
	private boolean SelectAllOrNonSelect = false;
	/*
	 * 定义一个数组存储需要删除的下载任务
	 */
	private ArrayList<DownloadInfo> mNeed2DeleteDownloadInfoList;

	private TextView tv_storage_total;

	private TextView tv_storage_used;

	private PublicUtils utils;

	private ImageView iv_storage_used;

	private WindowManager mWindowManager;

	/*
	 * 是否处于编辑状态
	 */
	public static boolean editOrNot = false;

	private LinearLayout ll_option;
	public static HashMap<String, Boolean> mCheckOrNotMap;
	/**
	 * One check flag per task, matched to mDownloadInfoList by index. Every time the task list is
	 * reloaded, it is rebuilt with all flags false so that a row position always has a flag.
	 */
	public static ArrayList<Boolean> checkOrNotList;
	

	/**
	 * The inflated layout is kept in view, because init finds the storage widgets inside it; the
	 * other widgets are found through the activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_caching, container, false);
		return view;
	}
	/**
	 * Required by EditButtonListener; it does nothing here.
	 */
	@Override
	public void getTime() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CachingActiity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CachingActiity");
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView, because it needs both getActivity() and the saved
		// view.
		init();
	}
	private void init() {
		
		mContext = getActivity();

		// These lookups search the activity's whole view hierarchy, so these ids must be present
		// there once the fragment is attached.
		lv_caching = (ListView) mContext.findViewById(R.id.lv_caching);

		bt_select_all = (Button) mContext.findViewById(R.id.bt_select_all);

		bt_select_delete = (Button) mContext
				.findViewById(R.id.bt_select_delete);

		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		tv_storage_total = (TextView) view.findViewById(R.id.tv_storage_total);

		tv_storage_used = (TextView) view.findViewById(R.id.tv_storage_used);

		no_caching = (ImageView) mContext.findViewById(R.id.no_caching);

		iv_storage_used = (ImageView) view.findViewById(R.id.iv_storage_used);

		ll_option = (LinearLayout) mContext.findViewById(R.id.ll_option);

		
		// A new list is created on each init, then filled below with one false flag for each
		// loaded task.
		checkOrNotList = new ArrayList<>();

		mCheckOrNotMap = new HashMap<>();
		// 获取下载数据库操作类
		downloadDao = new DownloadDaoImpl(mContext);

		mLoadingDialog = new LoadingDialog(mContext);

		utils = new PublicUtils(mContext);

		mNeed2DeleteDownloadInfoList = new ArrayList<>();
		// 从数据库中获取下载任务列表
		mDownloadInfoList = (ArrayList<DownloadInfo>) downloadDao
				.findDownload();

		for (int i = 0; i < mDownloadInfoList.size(); i++) {
			checkOrNotList.add(false);
		}

		// 从数据库查询结果不为空时隐藏无缓存强提醒图片
		if (mDownloadInfoList.size() > 0) {
			no_caching.setVisibility(View.INVISIBLE);
		} else {
			no_caching.setVisibility(View.VISIBLE);
		}
		// 初始化listview的适配器
		mCachingFragAdapter = new CachingFragAdapter(mContext,
				mDownloadInfoList, editOrNot);

		lv_caching.setAdapter(mCachingFragAdapter);

		// 注册广播接收器
		mChangeProgressBroadcastReceiver = new ChangeProgressBroadcastReceiver();

		// Listens for five actions, all handled by ChangeProgressBroadcastReceiver. The receiver
		// is registered on the activity, so onDestroy unregisters it there.
		IntentFilter mChangeProgressFilter = new IntentFilter(
				"com.android.broadcast.PAUSE_CURRENT_TASK");

		mChangeProgressFilter
				.addAction("com.android.broadcast.DOWNLOAD_FINISH");

		mChangeProgressFilter.addAction("com.android.broadcast.CHANGE_PROGRESS");

		mChangeProgressFilter.addAction("com.android.broadcast.BEGIN_TASK");
		
		mChangeProgressFilter.addAction("com.caching.broadcast.EDIT_NOTIFY");
		mContext.registerReceiver(mChangeProgressBroadcastReceiver,
				mChangeProgressFilter);
		// 刷新列表及无缓存提示
		cachingHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				// The handler is bound to the main looper, so the views can be updated here even
				// when the request comes from a background task or a broadcast.
				if (mDownloadInfoList.size() > 0) {
					no_caching.setVisibility(View.INVISIBLE);
				} else {
					no_caching.setVisibility(View.VISIBLE);
				}

				mCachingFragAdapter.notifyDataSetChanged();

			}

		};

		// 计算本地存储总量与可用存储总量
		getAvailailRom();
		/*
		 * lv的单击事件 开始任务和暂停任务
		 */
		lv_caching.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// These lookups use the row view passed to this callback, not the fragment's view.
				tv_percent = (TextView) view.findViewById(R.id.tv_percent);

				iv_status = (ImageView) view.findViewById(R.id.iv_status);

				pb_download = (ProgressBar) view.findViewById(R.id.pb_download);

				// Outside edit mode a tap changes the task state: DOWNLOADING, PAUSE or WAIT.
				if (!editOrNot) {
					// Example: with a task in PAUSE and the download thread busy, the task becomes
					// WAIT, that flag is saved, the list refreshes, and the service receives
					// "begin2wait" for that folder name.
					if (mDownloadInfoList.get(position).getStatusFlag() == Constants.PAUSE) {// 从暂停状态--》下载状态

						Log.d(Constants.TAG, "暂停---〉下载状态");
						Log.d(Constants.TAG,
								"DownloadService.isThreadRunning->"
										+ DownloadService.isThreadRunning);
						// Only one download thread runs at a time. If it is busy, a resumed task
						// goes to WAIT instead of DOWNLOADING, and the service is told
						// "begin2wait".
						if (DownloadService.isThreadRunning) {
							mDownloadInfoList.get(position).setStatusFlag(Constants.WAIT);
							beginOrPause = "begin2wait";// 等待下载开始下载，放入wait下载组中
						} else {
							mDownloadInfoList.get(position).setStatusFlag(Constants.DOWNLOADING);
							beginOrPause = "begin2downloading";
						}

						iv_status
								.setBackgroundResource(R.drawable.gr_download_ico);

						// The flag is saved under the task's folder name. That same folder name is
						// sent to the service as "url", and broadcasts match on it.
						downloadDao.updateDownloadStatusFlagByWebUrl(
								mDownloadInfoList.get(position).getFolderName(),
								mDownloadInfoList.get(position).getStatusFlag());

						cachingHandler.sendEmptyMessage(0);

						download(mDownloadInfoList.get(position)
								.getFolderName(), mContext);
					} else if (mDownloadInfoList.get(position).getStatusFlag() == Constants.DOWNLOADING) {
						Log.d(Constants.TAG, "下载中-->暂停状态");

						mDownloadInfoList.get(position).setStatusFlag(Constants.PAUSE);

						downloadDao.updateDownloadStatusFlagByWebUrl(
								mDownloadInfoList.get(position).getFolderName(),
								Constants.PAUSE);
						beginOrPause = "pauseCurrent";
						// The service's static pause flag is raised before the "pauseCurrent"
						// command is sent.
						DownloadService.pauseCurrentThread = true;
						download(mDownloadInfoList.get(position)
								.getFolderName(), mContext);

						cachingHandler.sendEmptyMessage(0);

					} else {
						// Reached for WAIT and for any other status value; each of them is set to
						// PAUSE and reported as "pauseWait".
						Log.d(Constants.TAG, "等待-->暂停状态");
						mDownloadInfoList.get(position).setStatusFlag(Constants.PAUSE);

						downloadDao.updateDownloadStatusFlagByWebUrl(
								mDownloadInfoList.get(position).getFolderName(),
								Constants.PAUSE);
						beginOrPause = "pauseWait";
						download(mDownloadInfoList.get(position)
								.getFolderName(), mContext);
						cachingHandler.sendEmptyMessage(0);
					}
				} else {// 编辑状态
					// In edit mode the tap only flips this row's check flag. Nothing is sent to
					// the service.
					if (checkOrNotList.get(position)) {
						checkOrNotList.set(position, false);
					} else {
						checkOrNotList.set(position, true);
					}
				}
				// Refreshes after every tap. A state change therefore queues two refresh messages,
				// which is harmless.
				cachingHandler.sendEmptyMessage(0);

			}
		});
		bt_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 全选
				if (editOrNot) {
					// Select-all toggles between checking and clearing every flag. The button
					// label shows the action the next press will take.
					if (SelectAllOrNonSelect) {
						for (int i = 0; i < checkOrNotList.size(); i++) {

							checkOrNotList.set(i, false);
						}
						SelectAllOrNonSelect = false;
						bt_select_all.setText("全选");
					} else {
						for (int i = 0; i < checkOrNotList.size(); i++) {

							checkOrNotList.set(i, true);
						}
						SelectAllOrNonSelect = true;
						bt_select_all.setText("反选");
					}

					cachingHandler.sendEmptyMessage(0);
				} else {
					Utils.showToastMsg(mContext, "先点击编辑按钮", Toast.LENGTH_SHORT);

				}
			}
		});
		// 删除操作
		bt_select_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 如果全部都是没有选中的话
				if (!checkOrNotList.contains(true)) {
					// This also runs when there are no tasks at all, since contains(true) is false
					// on an empty list.
					Utils.showToastMsg(mContext, "请选中至少一个任务", Toast.LENGTH_SHORT);
				} else {
					new AlertDialog.Builder(mContext)
							.setTitle("删除任务").setMessage("确定要删除选中的任务吗？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The pause flag is raised before deletion starts, so that the
									// background step of deleteDownloadTask has a running download
									// to wait out.
									DownloadService.pauseCurrentThread = true;
									deleteDownloadTask();
									dialog.dismiss();
								}
							})
							.setNegativeButton("否", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							}).show();
				}
			}
		});
	}

	/*
	 * 
	 * 同时更新本地存储大小
	 */

	private void getAvailailRom() {

		// The storage sizes are read off the main thread, and the views are updated in
		// onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			private long total;
			private long availabe;
			private int percent;

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
			};

			@Override
			protected Void doInBackground(Void... params) {

				total = Utils.getSDTotalSizeData(mContext);
				availabe = Utils.getSDAvailableSizeData(mContext);
				if (total != 0) {
					// The subtraction and multiplication are done in long before dividing, so
					// large byte counts don't overflow. Example: total 1000, available 250 gives
					// 750*100/1000 = 75. A zero total gives 0 instead of dividing by zero.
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
				// The used-storage bar is sized as that percentage of the screen width; for
				// example, 75 on a 1080 px display gives 810.
				lp.width = percent * windowWidth / 100;
				// These labels come from the ROM size helpers, while the bar width comes from the
				// SD size data read above.
				tv_storage_total.setText("内存大小:"
						+ Utils.getRomTotalSize(mContext));
				
				tv_storage_used.setText("可用:"
						+ Utils.getRomAvailableSize(mContext));
						
				Log.d(Constants.TAG, "Utils.getRomAvailableSize(mContext)-->"+Utils.getRomAvailableSize(mContext));
				Log.d(Constants.TAG, "Utils.getRomTotalSize(mContext)-->"+Utils.getRomTotalSize(mContext));
			
				super.onPostExecute(result);
			};
		}.execute();

	}

	// 删除下载任务
	public void deleteDownloadTask() {
		// onPreExecute gathers the checked tasks on the main thread. doInBackground stops and
		// removes each of them: it updates its row, deletes its folder and broadcasts DELETE_TASK,
		// then deletes the rows. onPostExecute reloads the list and resets the flags.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {

				// 开启加载对话框
				mLoadingDialog.show();

				Log.d(Constants.TAG, "checkOrNotList-->"
						+ checkOrNotList.toString());
				// Any exception is logged, and the tasks gathered before it stay in the delete
				// list.
				try {

					for (int i = 0; i < checkOrNotList.size(); i++) {

						if (checkOrNotList.get(i)) {
							mNeed2DeleteDownloadInfoList.add(mDownloadInfoList
									.get(i));
						}
					}
				} catch (Exception e) {
					Log.d(Constants.TAG, "deleteDownloadTask-->" + e.toString());
					e.printStackTrace();
				}

				Log.d(Constants.TAG, "mNeed2DeleteDownloadInfoList-->"
						+ mNeed2DeleteDownloadInfoList.toString());
				super.onPreExecute();
			}

			@SuppressWarnings("deprecation")
			@Override
			protected Void doInBackground(Void... params) {
				// Polls every 100 ms until the download thread reports it has stopped. An
				// interrupt is swallowed and the loop keeps polling.
				if (!"pause".equals(beginOrPause)) {
					// 循环判断停止下载线程的flag ；
					while (DownloadService.isThreadRunning) {
						try {
							Thread.sleep(100);
							Log.d(Constants.TAG, "当前任务--没有暂停，等待0.1s");
						} catch (InterruptedException e) {
						}
					}
					// 没有任务在运行时暂停请求无人清除，清掉它以免下一个任务一开始就被暂停
					DownloadService.pauseCurrentThread = false;

				}
				for (int i = 0; i < mNeed2DeleteDownloadInfoList.size(); i++) {

					// The service's static waiting queue may be null; in that case the queue step
					// is skipped. contains and remove match tasks with DownloadInfo.equals.
					if (DownloadService.mWaiting2DownloadTask != null) {
						// 如果存在正在下载或者在等待下载线程中，就结束他
						if (DownloadService.mWaiting2DownloadTask
								.contains(mNeed2DeleteDownloadInfoList.get(i))) {
							DownloadService.mWaiting2DownloadTask
									.remove(mNeed2DeleteDownloadInfoList.get(i));
							Log.d(Constants.TAG,
									"删除当前在下载或者等待下载从暂存list中");
						}
					}
					// Mark the task DELETE and save that before its files are
					// removed and the row is deleted.
					mNeed2DeleteDownloadInfoList.get(i).setStatusFlag(Constants.DELETE);
					// 更新数据库表
					downloadDao.updateDownload(mNeed2DeleteDownloadInfoList
							.get(i));
					// If a folder fails to delete, the error is logged and the loop goes on, so
					// the remaining tasks are still updated, broadcast and deleted.
					try {
						String folderPath = mNeed2DeleteDownloadInfoList
								.get(i).getLocalUrl();
						Log.d(Constants.TAG, "删除文件folderPath-->"+folderPath);
						FileUtil.DeleteFolder(folderPath);
					} catch (Exception e) {
						e.printStackTrace();
						Log.d(Constants.TAG,"delete出错"+e.toString());
					}
					// 发送删除任务的广播
					Intent deleteTaskIntent = new Intent(
							"com.android.broadcast.DELETE_TASK");
					// The whole DownloadInfo is sent under the "url" key, so DownloadInfo must be
					// Serializable or Parcelable for this overload to compile.
					deleteTaskIntent.putExtra("url",
							mNeed2DeleteDownloadInfoList.get(i));
					mContext.sendBroadcast(deleteTaskIntent);
				}

				// All gathered rows are removed in one call, after the loop has finished.
				downloadDao.deleteDownload(mNeed2DeleteDownloadInfoList);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mLoadingDialog.dismiss();
				Utils.showToastMsg(mContext, "删除成功", Toast.LENGTH_SHORT);
				// The list is reloaded from the database so the deleted tasks drop out. The flags
				// are then rebuilt to the new size, all unchecked.
				mDownloadInfoList = (ArrayList<DownloadInfo>) downloadDao
						.findDownload();
				Log.d(Constants.TAG,
						"mDownloadInfoList-->" + mDownloadInfoList.toString());
				mNeed2DeleteDownloadInfoList.clear();

				checkOrNotList.clear();
				for (int i = 0; i < mDownloadInfoList.size(); i++) {
					checkOrNotList.add(false);
				}
				cachingHandler.sendEmptyMessage(0);
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Every call sends the "continue" service flag, together with the current beginOrPause
	 * command. The url parameter receives the task's folder name, and the mContext parameter
	 * shadows the static field.
	 */
	private void download(final String url, final Context mContext) {

		Intent serviceIntent = new Intent(mContext, DownloadService.class);
		serviceIntent.putExtra("serviceflag", "continue");
		serviceIntent.putExtra("beginOrPause", beginOrPause);
		serviceIntent.putExtra("url", url);
		mContext.startService(serviceIntent);

	}

	@Override
	public void onDestroy() {
		
		// editOrNot is static and would otherwise carry edit mode over into the next instance of
		// this fragment.
		mContext.unregisterReceiver(mChangeProgressBroadcastReceiver);
		
		editOrNot = false;
	
		super.onDestroy();
	}

	/**
	 * Toggles edit mode here and in CachedFragment's static flag, and shows or hides the option
	 * bar. It then places the list above that bar, refreshes, and broadcasts the cached-side
	 * action. That action differs from this receiver's EDIT_NOTIFY, so this fragment does not
	 * receive its own notice.
	 */
	@Override
	public void tabEditButton() {
	
		Log.d(Constants.TAG, "caching--tabEditButton"+editOrNot);
		if (editOrNot) {// 如果是处于编辑状态，那么
			editOrNot = false;
			CachedFragment.editOrNot = false;
			Log.d(Constants.TAG, "不在编辑状态");
			ll_option.setVisibility(View.GONE);
		} else {
			ll_option.setVisibility(View.VISIBLE);
			Log.d(Constants.TAG, "编辑状态");
			editOrNot = true;
			CachedFragment.editOrNot = true;
		}

		// 修改完之后去修改listview的布局
		RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) lv_caching
				.getLayoutParams());
		// The ABOVE rule is added in both modes, so the list stays anchored to the option bar
		// whether it is shown or hidden.
		lp.addRule(RelativeLayout.ABOVE, R.id.ll_option);
		lv_caching.setLayoutParams(lp);


		cachingHandler.sendEmptyMessage(0);

		mContext.sendBroadcast(new Intent("com.cached.broadcast.EDIT_NOTIFY"));
	}

	/**
	 * Each action matches tasks by comparing the "url" extra with the task's folder name. A null
	 * url matches nothing. Every received intent ends with a refresh message.
	 */
	public class ChangeProgressBroadcastReceiver extends BroadcastReceiver {
		String CHANGE_PROGRESS = "com.android.broadcast.CHANGE_PROGRESS";
		String DOWNLOAD_FINISH = "com.android.broadcast.DOWNLOAD_FINISH";
		String PAUSE_CURRENT_TASK = "com.android.broadcast.PAUSE_CURRENT_TASK";
		String BEGIN_TASK = "com.android.broadcast.BEGIN_TASK";
		String EDIT_NOTIFY = "com.caching.broadcast.EDIT_NOTIFY";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(CHANGE_PROGRESS)) {
				String url;
				// Missing percent and speed extras default to 0. A missing msg is stored as a null
				// downloaded size.
				int percent = intent.getIntExtra("percent", 0);
				int speed = intent.getIntExtra("speed", 0);
				String msg = intent.getStringExtra("msg");
				url = intent.getStringExtra("url");
				for (int i = 0; i < mDownloadInfoList.size(); i++) {
					if (url != null
							&& url.equals(mDownloadInfoList.get(i)
									.getFolderName())) {
						mDownloadInfoList.get(i).setDownloadPercent(percent);

						mDownloadInfoList.get(i).setDownloadedSize(msg);

						mDownloadInfoList.get(i).setDownloadSpeed(speed);

					}
				}
			}

			if (intent.getAction().equals(DOWNLOAD_FINISH)) {
		
				// A finished task leaves this list, so the list is reloaded from the database and
				// the check marks are rebuilt to match it.
				mDownloadInfoList = (ArrayList<DownloadInfo>) downloadDao
						.findDownload();
				checkOrNotList.clear();
				for (int i = 0; i < mDownloadInfoList.size(); i++) {
					checkOrNotList.add(false);
				}
				cachingHandler.sendEmptyMessage(0);
			}

			if (intent.getAction().equals(PAUSE_CURRENT_TASK)) {
				Log.d(Constants.TAG, "PAUSE_CURRENT_TASK");
				String url = intent.getStringExtra("url");
				for (int i = 0; i < mDownloadInfoList.size(); i++) {
					if (url != null
							&& url.equals(mDownloadInfoList.get(i)
									.getFolderName())) {
						// A paused task keeps its percent but shows zero speed.
						mDownloadInfoList.get(i).setDownloadSpeed(0);
					}
				}
			}

			if (intent.getAction().equals(BEGIN_TASK)) {
				Log.d(Constants.TAG, "BEGIN_TASK");
				String url = intent.getStringExtra("url");
				Log.d(Constants.TAG, "url-->" + url);
				for (int i = 0; i < mDownloadInfoList.size(); i++) {
					if (url != null
							&& url.equals(mDownloadInfoList.get(i)
									.getFolderName())) {
						// Only the in-memory status changes here; the database row is not updated
						// by this receiver.
						mDownloadInfoList.get(i).setStatusFlag(Constants.DOWNLOADING);
						Log.d(Constants.TAG, "beginTask-->");
					}
				}
			}

			if (intent.getAction().equals(EDIT_NOTIFY)) {
				Log.d(Constants.TAG, "caching--EDIT_NOTIFY-->");
				// Reads the public static editOrNot, so the option bar follows whatever value was
				// set before this action was sent.
				if (editOrNot) {
					Log.d(Constants.TAG, "caching--不在编辑状态");
					ll_option.setVisibility(View.VISIBLE);
				} else {
					ll_option.setVisibility(View.GONE);
					Log.d(Constants.TAG, "caching--编辑状态");
				}

				// 修改完之后去修改listview的布局
				RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) lv_caching
						.getLayoutParams());
				lp.addRule(RelativeLayout.ABOVE, R.id.ll_option);
				lv_caching.setLayoutParams(lp);
			}
			
			// Runs for every registered action, including those that only changed in-memory
			// fields.
			cachingHandler.sendEmptyMessage(0);
		}

	}

}
