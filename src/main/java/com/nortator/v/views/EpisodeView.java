/*
 * Shows a video's episodes for one channel, as a list for the "variety" channel and as a grid for
 * any other, and opens the player when an episode is tapped. The constructor fixes the mode, finds
 * the views, attaches the tap listener and creates the backing list and adapter. addTabItemAndData
 * then receives the full episode list: up to 60 entries are bound at once, while a longer list is
 * cut by splitData into 60-entry pages shown as radio tabs, and picking a tab binds that page
 * through dataBind. A tap checks the network type before starting NewVideoActivity with the full
 * list and the episode's index in it.
 */
package com.nortator.v.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nortator.v.activity.R;
import com.nortator.v.adapter.GridViewEpisodeAdapter2;
import com.nortator.v.adapter.ListViewEpisodeAdapter2;
import com.nortator.v.model.TeleplaySourceBean;
import com.nortator.v.model.VarietySourceBean;
import com.nortator.v.model.VideoSourceBean2;
import com.nortator.v.myplayer.NewVideoActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DialogUtil;
import com.nortator.v.utils.NetworkUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.MyGridView;
import com.nortator.v.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpisodeView {

	private static final String TAG = EpisodeView.class.getSimpleName();
	
	private Context mContext;
	private View mView;
	private Activity mActivity;
	
	// 剧集分页容器，横向滑动的视图
	private HorizontalScrollView mHsl;
	// 剧集分页的RadioGroup成员变量
	private RadioGroup mRg;
	// 所有分页单项数据源
	private List<String> mTabTitles;
	// 所有分页结合的临时集合对象map
	private Map<String, List<?>> map;
	// 分辨率宽度总数的一半
	private int screenWidthHalf;
	// 各个分页里面的电视剧所有集数据是存储在gridview里面
	private MyGridView mGridView;
	// 综艺列表与详情界面之间的分隔视图
	private View mDividerView; 
	// 各个分页里面的综艺所有集数据是存储在listview里面
	private MyListView mListView;
	// 电视源解析的分页gridview的适配器
	private GridViewEpisodeAdapter2 mGridViewEpisodeAdapter2;
	// 综艺源解析的分页listview的适配器
	private ListViewEpisodeAdapter2 mListViewEpisodeAdapter2;
	// 电视剧集数据集合
	private List<TeleplaySourceBean> mTeleplayList;
	// 综艺剧集数据集合
	private List<VarietySourceBean> mVarietyList;
	// 所有集合数据
	private List<?> mTotalList;
	// 频道
	private String mChannel;
	// 源
	private String mSource;
	// 是否是综艺频道，如果是综艺频道则要用listview，否则用gridview
	private boolean isVariety;
	
	
	
	/**
	 * The context is cast to Activity here and to FragmentActivity in jumpPlayer, so it must be a
	 * FragmentActivity; channel must be non-null because equals is called on it.
	 */
	public EpisodeView(Context context, View view, String channel) {
		super();
		this.mContext = context;
		this.mView = view;
		this.mActivity = (Activity) mContext;
		this.mChannel = channel;
		if(channel.equals("variety")) {
			isVariety = true;
		} else {
			isVariety = false;
		}
		// isVariety is set before this call because setShowOrHide reads it to choose list or grid.
		initViewControllers(mView);
		setEpisodeClickListener();
		initData();
	}
	
	
	public View getView() {
		return mView;
	}


	private void initViewControllers(View view) {
		mHsl = (HorizontalScrollView) view.findViewById(R.id.tab_view2_hsl);
		mRg = (RadioGroup) view.findViewById(R.id.tab_view2_rg);
		mGridView = (MyGridView) view.findViewById(R.id.tab_view2_gv_episode);
		mListView = (MyListView) view.findViewById(R.id.tab_view2_lv_episode);
		mDividerView = view.findViewById(R.id.tab_view2_placeholder);
		setShowOrHide();
	}

	/**
	 * Creates only the list and adapter for the current mode; the other pair stays null, so
	 * dataBind and the tap listeners depend on isVariety staying as the constructor set it.
	 * dataBind later refills these same list objects in place.
	 */
	private void initData() {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		screenWidthHalf = width / 2;
		
		if(isVariety) {	// 如果是综艺，则使用listview
			mVarietyList = new ArrayList<VarietySourceBean>();
			mListViewEpisodeAdapter2 = new ListViewEpisodeAdapter2(mContext, mVarietyList);
			mListView.setAdapter(mListViewEpisodeAdapter2);
		} else {	// 否则使用gridview
			mTeleplayList = new ArrayList<TeleplaySourceBean>();
			mGridViewEpisodeAdapter2 = new GridViewEpisodeAdapter2(mContext, mTeleplayList);
			mGridView.setAdapter(mGridViewEpisodeAdapter2);
		}
		
	}
	
	private void setShowOrHide() {
		if(isVariety) {
			mListView.setVisibility(View.VISIBLE);
			mDividerView.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mDividerView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads map and mTabTitles from the most recent splitData; each RadioButton's id was set to
	 * its page index in addTabItemAndData, so checkedId also serves as the index into mTabTitles.
	 */
	private void setEventListener() {
		mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 首先获取HorizontalView的左边距x
				int x = mHsl.getScrollX();
				// 获取当前选中RadioButton对象
				RadioButton rbtn = (RadioButton) mActivity.findViewById(checkedId);
				// 防止rbtn为空抛出空指针异常
				if(rbtn != null) {
					// Example: screen 1080 px wide gives screenWidthHalf 540; with scrollX 0 and a
					// button whose left is 900, the bar scrolls by 900 - 0 - 540 = 360.
					int y = rbtn.getLeft();
					// x是当前的位置，y-x是相对于当前位置移动到左边，当屏幕宽度一半的时候其实就是刚好是在屏幕的正中间
					mHsl.smoothScrollBy(y - x - screenWidthHalf, 0);
				}
				// Binds the chosen page on every check change, including the first tab checked
				// programmatically.
				dataBind(map.get(mTabTitles.get(checkedId)));
			}
		});
	}
	
	/**
	 * 对listview和gridview的点击事件进行监听
	 */
	private void setEpisodeClickListener() {
		if(isVariety) { // 监听listview
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VarietySourceBean episode = mVarietyList.get(position);
					String url = episode.getUrl();
					Utils.logMsg(TAG, "播放地址=" + episode.getUrl());
					if (!url.isEmpty()) {
						// Finds the tapped entry's index in the full list by matching both part
						// and url; if nothing matches, pos stays 0.
						int pos = 0;
						for (int i = 0; i < mTotalList.size(); i++) {
							VarietySourceBean bean = (VarietySourceBean) mTotalList.get(i);
							String name = bean.getPart();
							String u = bean.getUrl();
							if(name.equals(episode.getPart()) && u.equals(episode.getUrl())) {
								pos = i;
								break;
							}
						}
						checkNetWorkType(url, pos);
					} else {
						Utils.showToastMsg(mContext, "找不到视频地址，请切换视频源再试一下", Toast.LENGTH_SHORT);
					}
				}
			});
		} else {	// 监听gridview
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				/**
				 * 剧集点击事件
				 */
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Marks the tapped cell as selected and redraws the grid before playback
					// starts.
					mGridViewEpisodeAdapter2.setSelectItem(position);
					mGridViewEpisodeAdapter2.notifyDataSetChanged();
					
					TeleplaySourceBean source = mTeleplayList.get(position);
					String url = source.getVideoUrl();
					Utils.logMsg(TAG, "播放地址=" + source.getVideoUrl());
					if (url.isEmpty()) {
						Utils.showToastMsg(mContext, "找不到视频地址，请切换视频源再试一下", Toast.LENGTH_SHORT);
					} else {
						// Episode numbers count from 1, so episode 1 maps to index 0 of
						// mTotalList, whichever page is showing.
						checkNetWorkType(url, source.getVideoNumber() - 1);
					}
				}
			});
		}
	}
	
	/**
	 * 检查当前网络环境
	 */
	private void checkNetWorkType(final String url, final int pos) {
		// Wi-Fi plays at once, mobile data asks first, and any other status only shows a toast.
		int networkStatus = NetworkUtil.checkNetworkType(mContext);
		if(networkStatus == Constants.TYPE_WIFI_NETWORK) { // WIFI环境下，直接播放
			jumpPlayer(url, pos);
		} else if(networkStatus == Constants.TYPE_MOBBLE_NETWORK) { // mobile环境下，提示用户
			// The first button dismisses and plays; the second dismisses and opens the network
			// settings screen instead of playing.
			DialogUtil.showConformDialog(mContext, "温馨提示", "少侠处于非WIFI下，慎重选择！", "继续播放", "设置WIFI", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					jumpPlayer(url, pos);
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					NetworkUtil.startNetworkSettingActivity(mContext);
				}
			});
		} else { // 网络不可用
			Utils.showToastMsg(mContext, "请检查网络连接", Toast.LENGTH_SHORT);
		}
	}
	
	private void jumpPlayer(String url, int pos) {
		// The player is started for a result with request code 10, so the hosting activity
		// receives its result.
		Intent intent = new Intent(mContext, NewVideoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("channel", mChannel);
		intent.putExtra("source", mSource);
		// The list is put as Serializable, so the list object returned by getValues must implement
		// it at runtime or this cast throws.
		intent.putExtra("list", (Serializable) mTotalList);
		intent.putExtra("pos", pos);
		intent.putExtra("isHistory", false);
		((FragmentActivity) mContext).startActivityForResult(intent, 10);
	}
	
	
	/**
	 * 动态添加剧集分页单项
	 * @param sourceBean
	 * @param source
	 */
	public void addTabItemAndData(VideoSourceBean2 sourceBean, String source) {
		mSource = source;
		mTotalList = sourceBean.getValues();
		Utils.logMsg("EpisodeView", "集数=" + mTotalList.size());
		// The 60-entry threshold matches the page size in splitData, so a list of exactly 60 is
		// bound directly with no tabs.
		if(mTotalList.size() > 60) {
			mHsl.setVisibility(View.VISIBLE);
			mHsl.smoothScrollTo(0, 0);
			splitData(mTotalList);
			// Clears tabs left over from a previous source before adding the new ones.
			mRg.removeAllViews();
			for (int i = 0; i < mTabTitles.size(); i++) {
				RadioButton rbtn = (RadioButton) View.inflate(mContext, R.layout.episode_tab_item, null);
				rbtn.setId(i);
				rbtn.setText(mTabTitles.get(i));
				mRg.addView(rbtn);
			}
			// The listener is attached before the first button is checked, so that check fires it
			// and binds the first page.
			setEventListener();
			((RadioButton) mRg.getChildAt(0)).setChecked(true);
		} else {
			mHsl.setVisibility(View.GONE);
			// With no tabs, the whole list is bound in one go.
			dataBind(mTotalList);
		}
	}

	/**
	 * 每一个分页里面的数据绑定，该方法在tab分页选择的时候调用
	 * @param linkList
	 */
	public void dataBind(List<?> linkList) {
		// The casts are unchecked: the elements must be the bean type for this mode, or a
		// ClassCastException appears when the list is read.
		if (isVariety) { // listview
			mVarietyList.clear();
			mVarietyList.addAll((Collection<? extends VarietySourceBean>) linkList);
			mListViewEpisodeAdapter2.addAllList(mVarietyList);
			mListViewEpisodeAdapter2.notifyDataSetChanged();
		} else { // gridview
			mTeleplayList.clear();
			mTeleplayList.addAll((Collection<? extends TeleplaySourceBean>) linkList);
			mGridViewEpisodeAdapter2.addAllList(mTeleplayList);
			mGridViewEpisodeAdapter2.notifyDataSetChanged();
		}
	}
	
	/**
	 * 将剧集集合数据分割，分割规则是每六十个一个单位
	 * @param tempList
	 */
	private void splitData(List<?> tempList) {
		mTabTitles = new ArrayList<String>();
		map = new HashMap<String, List<?>>();
		// The page count is derived by rounding total / 60 up: for 130 entries the result is
		// 2.1666667, and the digits after the dot contain a non-zero digit, so lastResult becomes
		// 3; for 120 entries the result is 2.0, the digits are only "0", and lastResult stays 2.
		float total = tempList.size();
		float result = total / 60.0F;
		Utils.logMsg(TAG, "分割集合总数为=" + result);
		String allStr = String.valueOf(result);
		int position = allStr.indexOf(".");
		String newStr = allStr.substring(position + 1, allStr.length());
		Utils.logMsg(TAG, "小数点后面的数字为=" + newStr);
		int lastResult = (int)result;
		char c = '0';
		for(int i = 0; i < newStr.length(); i++) {
			c = newStr.charAt(i);
			if(!String.valueOf(c).equals("0")) {
				lastResult++;
				break;
			}
		}
		Utils.logMsg(TAG, "最终要分割集合总数为=" + lastResult);
		// 第一集的num为1，而不是0，所以fromIndex=0是实际中的集数是1
		int fromIndex = 0;
		int toIndex = fromIndex + 60;
		for(int i = 0; i < lastResult; i++) {
			// Shortens the last page: for 130 entries the third page runs from index 120 to 130
			// and gets the title "121-130".
			if(toIndex > total) {
				toIndex = (int) total;
			}
			// subList returns a view backed by tempList rather than a copy, so the pages share
			// entries with mTotalList.
			List<?> subList = tempList.subList(fromIndex, toIndex);
			String title = (fromIndex + 1) + "-" + toIndex;
			map.put(title, subList);
			mTabTitles.add(title);
			fromIndex += 60;
			toIndex += 60;
		}
	}

}
