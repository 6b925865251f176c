/*
 * Builds the home video list. A background thread fetches category, hot and recommended JSON and
 * parses it into mCategoryList and mHotList, then reports through mHandler. On the UI thread the
 * handler either fills the list and builds the ad header (first load) or only refreshes them
 * (pull-to-refresh). The header is an endlessly paging ViewPager over the hot videos: dots and a
 * title/remark line follow the selected page, and a Runnable chain on the same handler advances
 * it. The handler also takes network-state and upgrade messages, and after the first successful
 * load it shows either the first-use statement or the upgrade check. initViewControls must run
 * before registering the receiver or loading, since both use the context and views it sets.
 */
package com.nortator.v.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.VideoDetailActivity;
import com.nortator.v.activity.R;
import com.nortator.v.adapter.HomePageAdapter;
import com.nortator.v.model.ChannelTotalCategoryBean;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.receiver.NetworkStateChangeReceiver;
import com.nortator.v.utils.AppGradeUtil;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DialogUtil;
import com.nortator.v.utils.NetworkUtil;
import com.nortator.v.utils.SpUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.AdViewPager;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageSelectionFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String TAG = "HomePageSelectionFragment";
	private DisplayImageOptions options;
	private Context mContext;
	private HomePageAdapter homePageAdapter;
	private PullToRefreshListView mListView;
	private View headerView;
	private MyPagerAdapter myPagerAdapter;
	private LinearLayout mContainerView;
	private TextView mTitleTv;
	private TextView mRemarkTv;
	private AdViewPager mViewPager; // 广告
	/**
	 * One dot per hot video, sized in addListViewHeader; the selected index is drawn with
	 * dot_white and the rest with dot_black.
	 */
	private ImageView[] tips; // 小圆点
	/**
	 * One ImageView per hot video, indexed like mHotList; the pager reuses these by position
	 * modulo the array length.
	 */
	private ImageView[] mImageViews; // 广告图片集
	private View reloadTipView;
	private View reloadTipView2; // 加载失败
	private LoadingDialog mDialog; // 加载对话框
	private Runnable mRunnable;
	// 保存分类-视频列表信息
	protected static List<ChannelTotalCategoryBean> mCategoryList = new ArrayList<ChannelTotalCategoryBean>();
	/**
	 * Filled on the loader thread and read on the UI thread after REQUEST_SUCCESS; it supplies
	 * header images, titles and click targets.
	 */
	private List<HotVideoBean> mHotList = new ArrayList<HotVideoBean>(); // 热门列表
	/**
	 * Index of the hot video whose title and remark are shown, so refreshHeaderImage can rewrite
	 * the text for the page in view.
	 */
	private int titlePosition = 0; // 标题的位置

	/**
	 * True while a pull-to-refresh load runs: the load then skips the loading dialog, and the
	 * handler takes the lighter refresh branch instead of rebuilding the list.
	 */
	private boolean isPull;
	// handler常量
	private final int REQUEST_START = 3;
	/**
	 * what codes for the loader thread's messages; they are handled in the same switch as the
	 * receiver and upgrade codes, so their values must not collide with those codes.
	 */
	private final int REQUEST_SUCCESS = 1;
	private final int REQUEST_FAIL = 2;
  	
	// 判断是否有网
	public static boolean isNetwork;
	/**
	 * Gets mHandler, and its NETWORK/NONETWORK messages set isNetwork.
	 */
	private NetworkStateChangeReceiver networkReceiver; // 广播
	private View loadTipView;
	private View mNoNetworkLayout;
	private ImageView mNoNetworkImg;
	private Button mOfflineBtn;
	private Button mRefreshBtn;
	
	private SpUtil spUtil;
	private AppGradeUtil appGradeUtil;
	/**
	 * Static so the value outlives this fragment; set from the upgrade result on both code 200 and
	 * code 202.
	 */
	public static String appUrl;		// app下载地址
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(Constants.LOG)
			System.out.println("onCreateView...");
		return inflater.inflate(R.layout.fragment_home_page_select2, container,
				false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    if(Constants.LOG)
			System.out.println("哈："+HomePageSelectionFragment.class.getSimpleName());
	    // Order matters: initViewControls sets mContext and the views that registerReceiver,
	    // initImageLoader's later users and loadData depend on.
	    initViewControls();
		registerReceiver(); // 注册广播
		initImageLoader(); // 初始化Imageloader
		loadData(); // 加载数据
	}

	/** 控件的初始化 */
	private void initViewControls(){
		mContext = getActivity();
		mNoNetworkLayout = getActivity().findViewById(R.id.home_page_tip_layout);
		mNoNetworkImg = (ImageView)getActivity().findViewById(R.id.no_network_img);
		mOfflineBtn = (Button)getActivity().findViewById(R.id.show_offline_btn);
		mRefreshBtn = (Button)getActivity().findViewById(R.id.refresh_again_btn);
		mOfflineBtn.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
		mNoNetworkImg.setOnClickListener(this);
		
		mDialog = new LoadingDialog(mContext);
		// Without a connection the no-network page shows and no dialog opens; loadData below still
		// runs and ends in REQUEST_FAIL, which shows that page again.
		if(!NetworkUtil.isNetworkAvailable(mContext)){
			mNoNetworkLayout.setVisibility(View.VISIBLE);
		}else{
			mNoNetworkLayout.setVisibility(View.GONE);
			mDialog.show();
		}
		mListView = (PullToRefreshListView) getActivity().findViewById(R.id.lv_homepage);
		headerView = View.inflate(mContext, R.layout.ad_viewpager2, null);
		mViewPager = (AdViewPager) headerView.findViewById(R.id.vp_show_ad);
		mContainerView = (LinearLayout) headerView.findViewById(R.id.container);
		reloadTipView = getActivity().findViewById(R.id.home_refresh_loading);
		reloadTipView2 = getActivity().findViewById(R.id.loading_fail_layout);
		reloadTipView.setOnClickListener(this);
		// The adapter gets the same static list object that parseCategoryJson clears and refills,
		// and notifyData passes it again after each load.
		homePageAdapter = new HomePageAdapter(mContext, mCategoryList);
		// The header holds the ad pager and the dot/title strip; addListViewHeader fills it only
		// after hot data arrives.
		mListView.addHeaderView(headerView);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// isNetwork starts false and changes only through handler messages, so a pull is
				// refused until a NETWORK message has arrived.
				if (!isNetwork) {
					mListView.onRefreshComplete();
					Utils.showToastMsg(mContext, "请检查下网络连接", Toast.LENGTH_SHORT);
				} else {
					isPull = true;
					loadData();
				}
			}
		});
		
		spUtil = new SpUtil(mContext);
	}
	
	private void initImageLoader() { // 初始化Imageloader
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				// The three requests run one after another; an empty response or an exception in
				// any of them ends the load with REQUEST_FAIL, and nothing is parsed.
				String categoryUrl = Constants.BASE_URL + "video/get_channel"; // 关于视频分类的url
				String hotUrl = Constants.BASE_URL + "recommend/get_home_hot_videos?limit=5"; // 关于热点视频的url
				String recUrl = Constants.BASE_URL + "recommend/get_home_recom_videos"; // 关于推荐视频的url
				// A pull shows its own indicator, so the loading dialog is only requested for
				// non-pull loads.
				if (!isPull) {	// 如果没有下拉刷新，就显示dialog
					mHandler.sendEmptyMessage(REQUEST_START);
				}
				try {
					String categoryJson = Utils.requestNetworkData(categoryUrl);  // 视频分类
					if (categoryJson.isEmpty()) {
						if(Constants.LOG)
							System.out.println("视频分类数据请求失败");
						mHandler.sendEmptyMessage(REQUEST_FAIL); // 请求失败
						return;
					}
					String hotJson = Utils.requestNetworkData(hotUrl);		//热门视频
					if (hotJson.isEmpty()) {
						if(Constants.LOG)
							System.out.println("首页热门视频数据请求失败");
						mHandler.sendEmptyMessage(REQUEST_FAIL);
						return;
					}

					String recJson = Utils.requestNetworkData(recUrl);
					if (recJson.isEmpty()) {
						if(Constants.LOG)
							System.out.println("首页推荐视频数据请求失败");
						mHandler.sendEmptyMessage(REQUEST_FAIL);
						return;
					}
					// Order matters: parseRecJson looks up categories by index, so mCategoryList
					// must be rebuilt before it runs.
					parseCategoryJson(categoryJson);
					parseHotJson(hotJson);
					parseRecJson(recJson);
					mHandler.sendEmptyMessage(REQUEST_SUCCESS); // 加载成功
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REQUEST_FAIL);
				}
			}
		}.start();
	}
  
	// 解析分类视频的JSON数据
	private boolean parseCategoryJson(String json) {
		// Cleared before parsing, so on a JSON error the list holds only the entries added before
		// the failure.
		mCategoryList.clear();
		boolean result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			String msg = jsonObject.getString("msg");
			String time = jsonObject.getString("time");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// A synthetic "hot" category is always put first, so the server's categories start at
			// index 1. For example, 3 channels from the server give a list of 4.
			mCategoryList.add(new ChannelTotalCategoryBean("hot", "今日热播", null, null, null));
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String name = jsonObject2.getString("name");
				String title = jsonObject2.getString("title");
				String count = jsonObject2.getString("count");
				String picture = jsonObject2.getString("picture");
				ChannelTotalCategoryBean bean = new ChannelTotalCategoryBean(name, title, count, picture, null);
				mCategoryList.add(bean);
			}
			
			if (Constants.LOG) {
				for (ChannelTotalCategoryBean c : mCategoryList)
					Log.d(Constants.TAG + TAG,c.getTitle() + "," + c.getName());
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/** 解析首页热门视频的JSON数据 */
	private boolean parseHotJson(String json) {
		boolean result;
		mHotList.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			String msg = jsonObject.getString("msg");
			String updateTime = jsonObject.getString("time");
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG,"热门视频的JSON:code=" + code + ",msg=" + msg	+ ",updateTime=" + updateTime + ",jsonArrayNum=" + jsonArray.length());
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				int id = jsonObject2.getInt("id");
				String title = jsonObject2.getString("title");
				String remark = jsonObject2.getString("remark");
				String channel = jsonObject2.getString("channel");

				JSONObject jsonObject3 = jsonObject2.getJSONObject("picture");
				String bigPicture = jsonObject3.getString("big");
				String smallPicture = jsonObject3.getString("small");

				// A substring test against the comma-separated names. For example, a channel of
				// "variety" is found, so last/uptime/done are read and the long constructor is
				// used; other channels get the short one.
				if ("teleplay,variety,cartoon".contains(channel)) {
					String last = jsonObject2.getString("last");
					String update = jsonObject2.getString("uptime");
					boolean done = jsonObject2.getBoolean("done");
					HotVideoBean hotVideo = new HotVideoBean(id, title, channel,remark, bigPicture, smallPicture, last, update, done);
					mHotList.add(hotVideo);
				} else {
					HotVideoBean hotVideo = new HotVideoBean(id, title, channel,remark, bigPicture, smallPicture);
					mHotList.add(hotVideo);
				}
				if (Constants.LOG) 
					Log.d(Constants.TAG + TAG,"热门视频的JSON:id=" + id + ",title=" + title + ",channel="+ channel + ",remark=" + remark + "bigPicture="+ bigPicture + ",smallPicture=" + smallPicture);
			}
			result = true;
		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/** 解析首页推荐视频的JSON数据 */
	private boolean parseRecJson(String json) {
		boolean result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			String msg = jsonObject.getString("msg");
			String updateTime = jsonObject.getString("time");
			// The data object is keyed by category name; its i-th slot is matched to
			// mCategoryList.get(i). It therefore needs arrays under the first data.length() names,
			// starting with "hot".
			JSONObject jsonObject2 = jsonObject.getJSONObject("data");
			for (int i = 0; i < jsonObject2.length(); i++) {
				// Each category ends up with one inner list holding all its recommended videos,
				// and setList replaces any earlier list.
				List<List<HotVideoBean>> parentList = new ArrayList<List<HotVideoBean>>();
				List<HotVideoBean> list = new ArrayList<HotVideoBean>();
				ChannelTotalCategoryBean c = mCategoryList.get(i);
				JSONArray jsonArray = jsonObject2.getJSONArray(c.getName());
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject3 = jsonArray.getJSONObject(j);
					int id = jsonObject3.getInt("id");
					String title = jsonObject3.getString("title");
					String remark = jsonObject3.getString("remark");
					String channel = jsonObject3.getString("channel");
					JSONObject jsonObject4 = jsonObject3.getJSONObject("picture");
					String bigPicture = jsonObject4.getString("big");
					String smallPicture = jsonObject4.getString("small");
					if ("teleplay,variety,cartoon".contains(channel)) {
						String last = jsonObject3.getString("last");
						String update = jsonObject3.getString("uptime");
						boolean done = jsonObject3.getBoolean("done");
						HotVideoBean hotVideo = new HotVideoBean(id, title,channel, remark, bigPicture, smallPicture,last, update, done);
						list.add(hotVideo);
					} else {
						HotVideoBean hotVideo = new HotVideoBean(id, title,channel, remark, bigPicture, smallPicture);
						list.add(hotVideo);
					}
				}
				parentList.add(list);
				c.setList(parentList);
			}
			
			if (Constants.LOG) {
				for (ChannelTotalCategoryBean c : mCategoryList) {
					List<List<HotVideoBean>> pList = c.getList();
					for (int i = 0; i < pList.size(); i++) {
						List<HotVideoBean> hotVideoLIst = pList.get(i);
						Log.d(Constants.TAG + TAG,c.getTitle() + ",list=" + hotVideoLIst.size());
					}
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/** 为ListView添加头部--广告 */
	private void addListViewHeader() {
		// Sized to the hot list, so an empty hot list gives no dots, no images and no pager
		// adapter.
		tips = new ImageView[mHotList.size()];
		// 添加小圆点
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(mContext);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			params.setMargins(0, 0, 20, 15);
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			// For the first dot only, the title, the remark and a weight-1 spacer are added ahead
			// of it. The spacer pushes the dots to the right. With 5 hot videos the container ends
			// up as title, remark, spacer and 5 dots.
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.dot_white);
				// 添加标题和摘要
				HotVideoBean hotVideo = mHotList.get(i);
				mTitleTv = new TextView(mContext);	//标题
				mTitleTv.setTextColor(Color.WHITE);
				mTitleTv.setTextSize(14);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params2.gravity = Gravity.CENTER_VERTICAL;
				params2.leftMargin = 20;
				mTitleTv.setLayoutParams(params2);
				mTitleTv.setText(Html.fromHtml("<b>"	+ hotVideo.getTitle() + "</b>"));
				mContainerView.addView(mTitleTv);
				mRemarkTv = new TextView(mContext);	//摘要
				mRemarkTv.setTextColor(Color.parseColor("#ffffff"));
				mRemarkTv.setTextSize(12);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.gravity = Gravity.CENTER_VERTICAL;
				params3.leftMargin = 20;
				params3.topMargin = 3;
				mRemarkTv.setLayoutParams(params3);
				mRemarkTv.setText(hotVideo.getRemark());
				mContainerView.addView(mRemarkTv);
				View placeHolderView = new View(mContext);	//placeHolder
				LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params4.weight = 1.0f;
				placeHolderView.setLayoutParams(params4);
				mContainerView.addView(placeHolderView);
			} else
				tips[i].setBackgroundResource(R.drawable.dot_black);
			mContainerView.addView(imageView);
		}

		mImageViews = new ImageView[mHotList.size()];
		// 添加图片
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews[i] = imageView;
			// Uses the small picture; the options from initImageLoader supply the placeholder and
			// caching.
			imageLoader.displayImage(mHotList.get(i).getSmallPicture(),	imageView, options); // 显示图片
		}
		if (mImageViews.length > 0) {
			myPagerAdapter = new MyPagerAdapter();
			mViewPager.setAdapter(myPagerAdapter);
			mViewPager.setOnPageChangeListener(this);
			// A drag stops the timed slide and lifting the finger restarts it. Returning false
			// leaves the event to the ViewPager so swiping still works.
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
	
						break;
					case MotionEvent.ACTION_MOVE:
						mHandler.removeCallbacks(mRunnable);
						break;
					case MotionEvent.ACTION_UP:
						startAdScroll();
						break;
	
					}
					return false;
				}
			});
			// Starts far into the huge page range so the user can also swipe backwards. With 5
			// images it starts at page 500, and 500 % 5 = 0 is the first image.
			mViewPager.setCurrentItem(mImageViews.length * 100);
		}
	}
	
	/**
	 * 更新listview头部的下方图片, 因为只是更新了图片，所以用notifydatasetchanged不会更新的	
	 */
	private void refreshHeaderImage() {
		// Only reloads pictures and the current title into the existing views, since those views
		// are not rebuilt on refresh. If the new hot list is shorter than mImageViews, the index
		// error is caught and the remaining images keep their old pictures.
		try {
			for (int i = 0; i < mImageViews.length; i++) {
				imageLoader.displayImage(mHotList.get(i).getSmallPicture(), mImageViews[i],options); // 显示图片
				if (i == titlePosition) {
					HotVideoBean vBean = mHotList.get(i);
					if (vBean != null && mTitleTv != null && mRemarkTv != null) {
						mTitleTv.setText(vBean.getTitle());
						mRemarkTv.setText(vBean.getRemark());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 加载app升级 */
	private void loadAppGrade(){
		new Thread(){
			@Override
			public void run(){
				appGradeUtil = new AppGradeUtil(mContext, mHandler);
			};
		}.start();
	}
	
	// 显示对话框上的点击事件
	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(appGradeUtil.getDownload_url());
			intent.setData(content_url);
			startActivity(intent);
		}
	};
	
	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	/** 自定义ViewPager的数据适配器 */
	public class MyPagerAdapter extends PagerAdapter {

		/**
		 * The count is effectively endless, and each page maps back to an image by position %
		 * mImageViews.length.
		 */
		@Override
		public int getCount() {
			// 为了做ViewPager无限循环播放
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/** 删除一个页面 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			(((ViewPager) container)).removeView((View) object);
		}

		/** 创建一个页面 */
		@Override
		public Object instantiateItem(View container, int position) {
			// For example, with 5 images position 502 uses image 2.
			ImageView view = mImageViews[position % mImageViews.length];
			// With three images or fewer a neighbouring page may already show this one: this page
			// gets a copy of it.
			if (view.getParent() != null) {
				view = new ImageView(mContext);
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(mHotList.get(position % mImageViews.length).getSmallPicture(), view, options);
			}
			((ViewPager) container).addView(
					view, 0);
			// Bound with the wrapped index so a click opens the matching hot video.
			setupClickListener(view,
					position % mImageViews.length);
			return view;
		}

		/** 监听ViewPager的点击事件 */
		private void setupClickListener(View view, final int position) {
			// position :当前的position
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the hot video itself as an extra, with "homepage" as the flag, to the
					// detail screen.
					HotVideoBean video = mHotList.get(position);
					Intent intent = new Intent(mContext,VideoDetailActivity.class);
					intent.putExtra("flag", "homepage");
					intent.putExtra("hotvideo", video);
					mContext.startActivity(intent);
				}
			});
		}
	}

	/** 当ViewPager的滚动状态改变时回调此函数 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/** 当ViewPager滑动时回调此函数 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/** 当ViewPager切换到某个页面的时候回调此函数 */
	@Override
	public void onPageSelected(int arg0) {
		// Turns the endless page index back into a hot-list index before updating the dots and
		// text.
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * 设置小圆点的切换和中间标题的切换
	 * 
	 * @param arg0
	 *            当前位置
	 */
	private void setImageBackground(int arg0) {
		for (int i = 0; i < tips.length; i++) {
			if (i == arg0)
				tips[i].setBackgroundResource(R.drawable.dot_white);
			else
				tips[i].setBackgroundResource(R.drawable.dot_black);
		}
		HotVideoBean hotVideo = null;
		try {
			// An index outside the hot list is caught and leaves the title and remark unchanged;
			// the dots and titlePosition are still updated.
			hotVideo = mHotList.get(arg0);	//加个try
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hotVideo != null && mTitleTv != null && mRemarkTv != null) {
			mTitleTv.setText(hotVideo.getTitle());
			mRemarkTv.setText(hotVideo.getRemark());
		}
		titlePosition = arg0;
	}

	/** 开始滚动，定时器 */
	private void startAdScroll() {
		// Each run advances one page and schedules the next, giving a slide every 3000 ms. A new
		// start removes the pending run first and the newest runnable replaces mRunnable, so there
		// is one chain and removeCallbacks(mRunnable) stops it.
		mHandler.removeCallbacks(mRunnable);
		mRunnable = new Runnable() {
			public void run() {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
				startAdScroll();
			};
		};
		mHandler.postDelayed(mRunnable, 3000);
	}

	/** 注册广播 */
	private void registerReceiver() {
		// Listens for connectivity changes. The receiver sends NETWORK/NONETWORK to mHandler,
		// which keeps isNetwork current.
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkStateChangeReceiver(mHandler);
		mContext.registerReceiver(networkReceiver, filter);
	}

	/** 注销广播 */
	private void unRegisterReceiver() {
		mContext.unregisterReceiver(networkReceiver);
	}

	/**
	 * The auto-slide chain runs only while the fragment is resumed; onPause removes the pending
	 * step.
	 */
	public void onResume() {
		super.onResume();
		startAdScroll();
	}
	
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRunnable);
	}
	
	/**
	 * Clearing the static category list here means a new instance starts empty.
	 */
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestory...");
		unRegisterReceiver();
		mDialog.dismiss();
		mCategoryList.clear();
	}
	
	// 添加click事件监听器
	@Override
	public void onClick(View v) {
		// The three reload paths hide their tip, show the dialog themselves and reload with isPull
		// false, so the handler's first-load branch runs again.
		switch (v.getId()) {
		case R.id.home_refresh_loading:
			reloadTipView.setVisibility(View.GONE);
			mDialog.show();
			loadData();
			break;
		case R.id.no_network_img:
			// 点击无网络链接提示页
			mNoNetworkLayout.setVisibility(View.GONE);
			mDialog.show();
			loadData();
			break;
		case R.id.show_offline_btn:
			// 点击查看离线页面
			Intent intent = new Intent(getActivity(), CacheActivity.class);
			startActivity(intent);
			break;
		case R.id.refresh_again_btn:
			// 点击重新加载按钮
			mNoNetworkLayout.setVisibility(View.GONE);
			mDialog.show();
			loadData();
			break;
		}
	}
	
	// 创建声明页
	private void createCustomDialog(){
		// 1.加载声明页布局view
		View layout = View.inflate(mContext, R.layout.statement, null);
		// 2.找到view上的button
		Button agreeBtn = (Button) layout.findViewById(R.id.statement_agree_btn);
		Button refuseBtn = (Button) layout.findViewById(R.id.statement_refuse_btn);
		// 3.创建dialog对象
		final Dialog dialog = new Dialog(mContext,R.style.MyDialogTheme);
		// 4.将view填充到dialog
		dialog.setContentView(layout);
		// Back and outside touches are disabled, so the user must press agree or refuse.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// 5.设置dialog的大小
		WindowManager wm = getActivity().getWindowManager();
		Display display = wm.getDefaultDisplay();
		Window dialogWindow = dialog.getWindow();	//得到相应的window
		WindowManager.LayoutParams p = dialogWindow.getAttributes();	//得到window的属性值
		// Sized from the screen. For example, a 1080x1920 display gives a 972 px wide, 1152 px
		// high dialog.
		p.height = (int)(display.getHeight() * 0.6); //设置dialog的大小
		p.width = (int)(display.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		// 6.显示对话框
		dialog.show();
		// 7.设置监听器
		agreeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Records that the statement was accepted, so getIsFirst no longer triggers it;
				// the upgrade check is not started from here.
				spUtil.setIsFirst();
			}
		});
		
		refuseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Refusing closes the hosting activity.
				getActivity().finish();
			}
		});
	}
	
	// 处理数据加载结果、网络状态变化和升级检查的消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; the loader thread and the network and upgrade helpers reach
			// the UI only by posting here.
			switch (msg.what) {
			// NETWORK and NONETWORK come from NetworkStateChangeReceiver, and 200 and 202 from
			// AppGradeUtil; both were given this handler.
			case Constants.NETWORK:			// 有网
				isNetwork = true; 
				System.out.println("有网=" + isNetwork);
				break;
				
			case Constants.NONETWORK:			// 无网
				isNetwork = false;
				System.out.println("无网=" + isNetwork);
				break;
				
			case 202:
				appUrl = appGradeUtil.getDownload_url();
				break;
				
			case 200:		// 版本更新
				appUrl = appGradeUtil.getDownload_url();
				System.out.println("appUrl="+appUrl);
				DialogUtil.showConformDialog(mContext, "升级提示", "发现新版本，是否去更新？",
						"更新", "取消", onClickListener, onCancelListener);
				break;
			case REQUEST_START: // 启动dialog
				// Shows the dialog only if it is not already open and the network is up, so a
				// retry that already showed it does not show it again.
				if (!mDialog.isShowing()) {
					if(NetworkUtil.isNetworkAvailable(mContext)){
						mDialog.show();
					}
				}
				break;
				
			case REQUEST_SUCCESS: // 请求成功
				// The pull branch keeps the current adapter and header views and only refreshes
				// their data.
				if (isPull) {
					isPull = false;
					mListView.onRefreshComplete();
					homePageAdapter.notifyData(mCategoryList);
					refreshHeaderImage();
					if(Constants.LOG)
						Log.d(Constants.TAG + TAG, "下拉刷新成功");
					break;
				} else {
					// The first successful load sets the adapter and builds the header once; it
					// then either shows the statement or checks for upgrades, never both in one
					// pass.
					mDialog.dismiss();
					reloadTipView.setVisibility(View.GONE);
					mListView.setAdapter(homePageAdapter);
					homePageAdapter.notifyData(mCategoryList);
					addListViewHeader();
					// 判断用户是否第一次使用
					boolean result = spUtil.getIsFirst();
					if(result){
						createCustomDialog();		
					}else{		// 已经显示过声明信息
						loadAppGrade();		// 检查app更新
					}
					System.out.println("result值="+result);
					break;
				}
				
			case REQUEST_FAIL: // 请求失败
				if (isPull) {
					isPull = false;
					mListView.onRefreshComplete();
					if(Constants.LOG)
						Log.d(Constants.TAG + TAG, "下拉刷新失败");
				} else {
					mDialog.dismiss();
					// Chooses the full no-network page when offline, otherwise the reload tips.
					if (!NetworkUtil.isNetworkAvailable(mContext)) {
						mNoNetworkLayout.setVisibility(View.VISIBLE);
						reloadTipView.setVisibility(View.GONE);
					} else {
						reloadTipView.setVisibility(View.VISIBLE);
						reloadTipView2.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
		}
	};


}
