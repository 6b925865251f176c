/*
 * Lets the user choose episodes from the list passed in the launching intent and hand them to
 * DownloadService. receiverIntent must run before initViewController, because the channel extra
 * decides the view: a ListView with DownloadListViewAdapter for "variety", otherwise a GridView
 * with DownloadAdapter. Only that one adapter is created, and every later step branches on the
 * channel the same way. Selection is kept twice, as position-to-flag entries in the active
 * adapter's mMap and as the beans in downloadList. allSelect and onItemClick update both, then
 * refresh isAllSelect, the select-all label and the confirm button count.
 */
package com.nortator.v.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.adapter.DownloadAdapter;
import com.nortator.v.adapter.DownloadListViewAdapter;
import com.nortator.v.download.DownloadService;
import com.nortator.v.model.VideoInfoDetailBean;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面
 *
 */
public class DownloadActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView backTv;
	private Button btnAll;
	private Button btnConfirm;
	private GridView mGridView;
	private ListView mListView;
	/**
	 * Can be null when the intent lacks "list"; allSelect and the confirm button check for that,
	 * and the adapters then show no items to click.
	 */
	private List<VideoInfoDetailBean> list2;
	/**
	 * True when every episode is selected; set by allSelect and recomputed from the counts after
	 * each item click.
	 */
	private boolean isAllSelect;
	private DownloadAdapter mAdapter;
	private DownloadListViewAdapter mListViewAdapter;
	/**
	 * Selected beans in click order, or in list2's order after select-all; its size drives the
	 * confirm button text.
	 */
	private List<VideoInfoDetailBean> downloadList = new ArrayList<VideoInfoDetailBean>();
	private String videoName;
	private String videoType;
	private String videoPictureUrl;
	private String sourceName;
	private String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download2);
		receiverIntent();
		initViewController();
	}

	private void initViewController() {
		backTv = (TextView)findViewById(R.id.download_back);
		btnAll = (Button)findViewById(R.id.download_activity_select);
		btnConfirm = (Button)findViewById(R.id.download_activity_confirm);
		
		backTv.setOnClickListener(this);
		btnAll.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
		mGridView = (GridView)findViewById(R.id.download_gv_episode);
		
		mListView = (ListView)findViewById(R.id.download_lv_episode);
		
		if("variety".equals(channel)){
			mListView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
			mListViewAdapter = new DownloadListViewAdapter(getApplicationContext(), list2);
			mListView.setAdapter(mListViewAdapter);
			mListView.setOnItemClickListener(this);
		}else{
			mAdapter = new DownloadAdapter(getApplicationContext(), list2);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnItemClickListener(this);
		}
		
	}

	private void receiverIntent() {
		Intent intent = this.getIntent();
		if(intent != null){
            // Unchecked cast of the serialized extra; a missing extra leaves list2 null.
            list2 = (List<VideoInfoDetailBean>)intent.getSerializableExtra("list");
            videoName = intent.getStringExtra("name");
            videoType = intent.getStringExtra("videoType");
            videoPictureUrl = intent.getStringExtra("picture");
            sourceName = intent.getStringExtra("sourcename");
            channel = intent.getStringExtra("channel");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_back:
			finish();
			break;
		case R.id.download_activity_select:
			//全选点击事件
			allSelect();
			break;
		case R.id.download_activity_confirm:
			//确认缓存
			if(downloadList.size() > 0){
				confirmCache();
				Utils.showToastMsg(getApplicationContext(), "已成功添加至下载列表", Toast.LENGTH_SHORT);
			}else{
				if(list2 != null && list2.size() > 0){
					Utils.showToastMsg(getApplicationContext(), "请选择要下载的剧集", Toast.LENGTH_SHORT);
				}else{
					Utils.showToastMsg(getApplicationContext(), "该视频还没有可以下载的剧集", Toast.LENGTH_SHORT);
				}
				
			}
			break;

		default:
			break;
		}
	}

	private void allSelect() {
		if(list2 != null && !list2.isEmpty()){
			// Cleared first so the addAll below cannot add beans a second time on top of earlier
			// clicks.
			downloadList.clear();
			if("variety".equals(channel)){
				if(!isAllSelect){
					// Marks every position: with three episodes, positions 0, 1 and 2 become true,
					// downloadList holds all three and the button reads "(3)确认缓存".
					for(int i = 0; i < list2.size(); i++){
						mListViewAdapter.mMap.put(i, true);
					}
					isAllSelect = true;
					downloadList.addAll(list2);
					btnAll.setText("取消全选");
				}else{
					isAllSelect = false;
					for(int i = 0; i < list2.size(); i++){
						mListViewAdapter.mMap.put(i, false);
					}
					downloadList.clear();
					btnAll.setText("全选");
				}
				mListViewAdapter.notifyDataSetChanged();
				updateBtnText(downloadList.size());
			}else{
				if(!isAllSelect){
					// Same toggle as the variety branch, applied to the grid adapter's map.
					for(int i = 0; i < list2.size(); i++){
						mAdapter.mMap.put(i, true);
					}
					isAllSelect = true;
					downloadList.addAll(list2);
					btnAll.setText("取消全选");
				}else{
					isAllSelect = false;
					for(int i = 0; i < list2.size(); i++){
						mAdapter.mMap.put(i, false);
					}
					downloadList.clear();
					btnAll.setText("全选");
				}
				mAdapter.notifyDataSetChanged();
				updateBtnText(downloadList.size());
			}
		}else{
			// Reached when list2 is null or empty; the selection stays unchanged.
			Utils.showToastMsg(getApplicationContext(), "没有可以选的剧集", Toast.LENGTH_SHORT);
		}
	}

	private void confirmCache() {
        Intent intent = new Intent(getApplicationContext(),DownloadService.class);
        intent.putExtra("filename", videoName);
        // The selected beans travel as one serializable extra, alongside the video's name, type,
        // picture, source and channel.
        intent.putExtra("url", (Serializable) downloadList);
        intent.putExtra("type",videoType);
        intent.putExtra("flag","multi");
        intent.putExtra("picture", videoPictureUrl);
        intent.putExtra("beginOrPause", "start");
        intent.putExtra("sourcename", sourceName);
        intent.putExtra("channel", channel);
        startService(intent);
	}

	/**
	 * Shows the count only when it is positive: 2 gives "(2)确认缓存", while 0 gives the plain label.
	 */
	private void updateBtnText(int num) {
		if(num > 0){
			btnConfirm.setText("("+num+")确认缓存");
		}else{
			btnConfirm.setText("确认缓存");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		if("variety".equals(channel)){
			// A position without an entry in mMap is ignored and leaves the selection as it was.
			if(mListViewAdapter.mMap.get(position) == null ){
				return;
			}
			// Flips the position's flag and adds or removes the bean at that position to match it.
			if (mListViewAdapter.mMap.get(position)) {
				mListViewAdapter.mMap.put(position, false);
				downloadList.remove(list2.get(position));
			}else{
				mListViewAdapter.mMap.put(position, true);
				downloadList.add(list2.get(position));
			}
			// Select-all state is derived from the counts: with four episodes, the fourth distinct
			// click makes the sizes equal and the label switches to cancel.
			if(downloadList.size() == list2.size()){
				isAllSelect = true;
				btnAll.setText("取消全选");
			}else{
				isAllSelect = false;
				btnAll.setText("全选");
			}
			mListViewAdapter.notifyDataSetChanged();
			updateBtnText(downloadList.size());
		}else{
			// Same toggle and count check as above, applied to the grid adapter.
			if(mAdapter.mMap.get(position) == null ){
				return;
			}
			if (mAdapter.mMap.get(position)) {
				mAdapter.mMap.put(position, false);
				downloadList.remove(list2.get(position));
			}else{
				mAdapter.mMap.put(position, true);
				downloadList.add(list2.get(position));
			}
			if(downloadList.size() == list2.size()){
				isAllSelect = true;
				btnAll.setText("取消全选");
			}else{
				isAllSelect = false;
				btnAll.setText("全选");
			}
			mAdapter.notifyDataSetChanged();
			updateBtnText(downloadList.size());
		}
		
	}
}
