/*
 * Shows the viewing history read from the history DAO, opens a tapped entry in the video detail
 * screen, and clears the whole history after a confirm dialog. Clearing passes the entire list to
 * the DAO on a worker thread and reports success or failure to mHandler. The handler then empties
 * the adapter and shows the tip image when no rows remain.
 */
package com.nortator.v.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.adapter.HistoryAdapter;
import com.nortator.v.db.HistoryDaoImpl;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.DialogUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看记录页面
 */
public class HistoryActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = HistoryActivity.class.getSimpleName();
	private TextView mBackTv,mclearTv;
	private ImageView mTipTv;
	private ListView mListView;
	private HistoryAdapter mAdapter;
	/**
	 * Replaced in initViewControls by the DAO's result; onItemClick indexes it by row position and
	 * the clear action deletes it whole.
	 */
	private List<HistoryBean> list = new ArrayList<HistoryBean>();
	private HistoryDaoImpl historyDaoImpl;
	private LoadingDialog mDialog;
	/**
	 * Message codes posted by the deletion thread to mHandler.
	 */
	private final int DELETE_SUCCESS = 200;
	private final int DELETE_FAILURE = 202;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		historyDaoImpl = new HistoryDaoImpl(this);
		initViewControls();
		loadData();
	}

	private void initViewControls() {
		mBackTv = (TextView) findViewById(R.id.history_back);
		mclearTv = (TextView) findViewById(R.id.history_clear);
		mTipTv = (ImageView) findViewById(R.id.history_tip_msg);
		mListView = (ListView) findViewById(R.id.history_listview);
		list = historyDaoImpl.findHistory();
		mAdapter = new HistoryAdapter(getApplicationContext(),list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mBackTv.setOnClickListener(this);
		mclearTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.history_back:
			finish();
			break;
		case R.id.history_clear:
			// With no rows a toast replaces the confirm dialog, so the worker thread is never
			// started on an empty list.
			if (list == null || list.isEmpty()) {
				Utils.showToastMsg(getApplicationContext(), "您还没有观看记录", Toast.LENGTH_SHORT);
			} else {
				DialogUtil.showConformDialog(HistoryActivity.this, "删除提示",
						"确定要删除全部观看记录吗？", "确定", "取消",onOkListener, onCancelListener);
			}
		}
	}
	
	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// A new loading dialog is built on each confirmation and kept in mDialog so the
			// handler can dismiss it.
			mDialog = new LoadingDialog(HistoryActivity.this);
			mDialog.show();
			new Thread(){
				public void run() {
					if (list != null && list.size()>0){
						// All loaded rows are deleted in one DAO call; the boolean result picks
						// which message code is sent.
						boolean result = historyDaoImpl.deleteHistory(list);
						if(!result){
							System.out.println("删除失败");
							mHandler.sendEmptyMessage(DELETE_FAILURE);
						}else {
							mHandler.sendEmptyMessage(DELETE_SUCCESS);
						}
					}
				}
			}.start();
		}
	};
	
	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	/**
	 * Constructed on the main thread with the activity, so its messages are handled there where
	 * views can be changed.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SUCCESS:
				if (mDialog != null){
					mDialog.dismiss();
				}
				// The adapter is emptied after the DAO reports success; its count then decides
				// whether the tip image shows.
				mAdapter.clearList();
				mAdapter.notifyDataSetChanged();
				if (mAdapter.getCount() > 0) {
					mTipTv.setVisibility(View.GONE);
				} else {
					mTipTv.setVisibility(View.VISIBLE);
				}
				Utils.showToastMsg(getApplicationContext(),"删除成功", Toast.LENGTH_SHORT);
				break;
			case DELETE_FAILURE:
				if (mDialog != null){
					mDialog.dismiss();
				}
				Utils.showToastMsg(getApplicationContext(),"删除失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	private void loadData() {
		// Shows the tip image when isTableNotEmpty() returns false; after a successful clear it is
		// shown only when no rows remain.
		if (!historyDaoImpl.isTableNotEmpty()) {
			mTipTv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		HistoryBean bean = list.get(position);
		// The stored video id is parsed with Integer.valueOf, so it must be a decimal integer
		// string; the detail screen gets the homepage flag as on the favorites screen.
		HotVideoBean video = new HotVideoBean(Integer.valueOf(bean.getVideoId()),bean.getVideoChannel(),bean.getVideoPic());
		Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
		intent.putExtra("flag", "homepage");
		intent.putExtra("hotvideo", video);
		startActivity(intent);
	}

}
