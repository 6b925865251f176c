/*
 * Lists saved favorite videos from the favorites DAO and lets the user either open one in the
 * video detail screen or, in edit mode, tick rows and delete them. The same bean list backs the
 * adapter, item lookups by position and the select-all loop. Meanwhile delList collects the ticked
 * beans and the adapter's favoritesMap records tick state by position. Deletion runs on a worker
 * thread after a confirm dialog, and its outcome reaches the main thread through mHandler, which
 * updates the adapter, the selection state and the empty tip.
 */
package com.nortator.v.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.adapter.FavoritesAdapter;
import com.nortator.v.db.FavorietsDaoImpl;
import com.nortator.v.model.FavoritesBean;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.DialogUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏视频页面
 */
public class FavoritesActivity extends SwipeBackActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = FavoritesActivity.class.getSimpleName();
	/**
	 * Static, so the value belongs to the class rather than to one screen; onStop and the edit
	 * button handler are the places in this class that change it.
	 */
	public static boolean favorites_edit_flag = false; //是否编辑收藏标示
	private TextView mBackTv,mEditTv;
	private ImageView mTipTv;
	private Button mSelectBtn, mDelBtn;
	private LinearLayout mLayout;
	private ListView mListView;
	private FavoritesAdapter mAdapter;
	/**
	 * Only delList is initialised here; list is assigned from the DAO in initViewControls, which
	 * must run before any click handler reads it.
	 */
	private List<FavoritesBean> list,delList = new ArrayList<FavoritesBean>();
	private FavorietsDaoImpl favorietsDaoImpl;
	/**
	 * Tracks whether the last select-button tap selected every row; unticking a single row resets
	 * it.
	 */
	private boolean isAllSelect;
	private LoadingDialog mDialog;
	/**
	 * Message codes sent from the deletion thread to mHandler.
	 */
	private final int DELETE_SUCCESS = 200;
	private final int DELETE_FAILURE = 202;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		favorietsDaoImpl = new FavorietsDaoImpl(this);
		initViewControls();
		loadData();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the page drops edit mode, with the edit button text and option bar.
		favorites_edit_flag = false;
		mLayout.setVisibility(View.GONE);
		mEditTv.setText("编辑");
	}

	private void initViewControls() {
		mDialog = new LoadingDialog(this);
		mBackTv = (TextView) findViewById(R.id.favorites_back);
		mEditTv = (TextView) findViewById(R.id.favorites_edit);
		mTipTv = (ImageView) findViewById(R.id.favorites_tip_msg);
		mSelectBtn = (Button) findViewById(R.id.favorites_select);
		mDelBtn = (Button) findViewById(R.id.favorites_del);
		mLayout = (LinearLayout) findViewById(R.id.favorites_option);
		mListView = (ListView) findViewById(R.id.favorites_listview);
		list = favorietsDaoImpl.findFavoriets();
		// onItemClick and the select-all loop read beans from the list field by row position.
		mAdapter = new FavoritesAdapter(getApplicationContext(),list);
		mListView.setAdapter(mAdapter);
		mSelectBtn.setOnClickListener(this);
		mDelBtn.setOnClickListener(this);
		mBackTv.setOnClickListener(this);
		mEditTv.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void loadData() {
		// Shows the tip image when isTableNotEmpty() returns false; the delete handler later shows it
		// only when the adapter holds no rows.
		if (!favorietsDaoImpl.isTableNotEmpty()) {
			mTipTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.favorites_back:
			finish();
			break;
		case R.id.favorites_edit:
			if (favorites_edit_flag) { //编辑状态
				favorites_edit_flag = false;
				mLayout.setVisibility(View.GONE);
				mEditTv.setText("编辑");
			} else {//非编辑状态
				mEditTv.setText("取消");
				favorites_edit_flag = true;
				mLayout.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
			break;

		case R.id.favorites_select:
			// Cleared first so the select branch refills it with every bean and the deselect
			// branch leaves it empty; e.g. with 3 rows, one tap ticks all 3 and delList holds 3
			// beans, the next tap unticks them and delList holds 0.
			delList.clear();
			if (!isAllSelect){
				for( int k = 0; k < list.size(); k++ ){
					mAdapter.favoritesMap.put(k,true);
					delList.add(list.get(k));
				}
				isAllSelect = true;
			}else {
				for( int k = 0; k < list.size(); k++ ){
					mAdapter.favoritesMap.put(k,false);
				}
				isAllSelect = false;
			}
			System.out.println("delList="+delList.size());
			mAdapter.notifyDataSetChanged();
			break;

		case R.id.favorites_del:
			// Deletion targets only ticked rows, so with nothing ticked a toast replaces the
			// confirm dialog.
			if (delList == null || delList.isEmpty()) {
				Utils.showToastMsg(getApplicationContext(),
						"请选中要删除的收藏信息\n或您还没有收藏信息", Toast.LENGTH_SHORT);
			} else {
				DialogUtil.showConformDialog(FavoritesActivity.this, "删除提示",
						"确定要删除吗？", "确定", "取消", onOkListener, onCancelListener);
			}
			break;
		}
	}

	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The DAO call runs off the main thread; its result is posted to mHandler, which
			// dismisses this loading dialog on either outcome.
			mDialog.show();
			new Thread(){
				public void run() {
					if (delList != null && delList.size()>0){
						boolean result = favorietsDaoImpl.deleteFavoriets(delList);
						if(!result){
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
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_SUCCESS:
				if (mDialog != null){
					mDialog.dismiss();
				}
				// Ticked beans leave the adapter, then every remaining position is unticked,
				// because positions stored in favoritesMap no longer match the shortened rows.
				mAdapter.removeList(delList);
				delList.clear();
				for( int k = 0; k < mAdapter.list.size(); k++ ){
					mAdapter.favoritesMap.put(k,false);
				}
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

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		if (favorites_edit_flag) { //编辑状态
			// The row view's tag holds the adapter's ViewHolder; its checkbox state is mirrored
			// into favoritesMap by position and into delList by bean.
			FavoritesAdapter.ViewHolder holder = (FavoritesAdapter.ViewHolder) view.getTag();
			holder.videoCtv.toggle();
			mAdapter.favoritesMap.put(position, holder.videoCtv.isChecked());
			if (holder.videoCtv.isChecked()) {
				delList.add(list.get(position));
			} else {
				delList.remove(list.get(position));
				isAllSelect = false;
			}
		}else { //非编辑状态
			FavoritesBean bean = list.get(position);
			// getVideoId() must hold a decimal integer, since Integer.valueOf parses it; the
			// detail screen receives the bean with the homepage flag.
			HotVideoBean video = new HotVideoBean(Integer.valueOf(bean.getVideoId()),bean.getVideoChannel(),bean.getVideoPic());
			Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
			intent.putExtra("flag", "homepage");
			intent.putExtra("hotvideo", video);
			startActivity(intent);
		}
	}

}
