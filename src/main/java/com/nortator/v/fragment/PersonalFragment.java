/*
 * Personal-center page with shortcut rows to the history, offline cache, favorites and settings
 * screens, plus a favorites grid, an ad strip and a recommendation grid. The favorites grid is
 * built from comma-separated names kept under key "name" in the "gv_fav" preferences. Data loading
 * is chained: loadData asks AdGalleryNet for ads, and requestSucess builds the ad strip and only
 * then queues the Volley request for recommendations. The loading dialog opened by loadData is
 * closed by the recommendation success or error listener, or by requestFailure. The static edit
 * flag and mPersonalFavList are shared with PersonalFavoritesAdapter, and mHandler, also given to
 * that adapter, keeps the edit label in step with the list.
 */
package com.nortator.v.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nortator.v.activity.CacheActivity;
import com.nortator.v.activity.FavoritesActivity;
import com.nortator.v.activity.HistoryActivity;
import com.nortator.v.activity.R;
import com.nortator.v.activity.SettingsActivity;
import com.nortator.v.adapter.AdGalleryAdapter;
import com.nortator.v.adapter.PersonalFavoritesAdapter;
import com.nortator.v.adapter.PersonalRecommendAdapter;
import com.nortator.v.model.AdBean;
import com.nortator.v.model.PersonalRecommendBean;
import com.nortator.v.net.AdGalleryNet;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DensityUtil;
import com.nortator.v.utils.NetworkUtil;
import com.nortator.v.utils.PublicUtils;
import com.nortator.v.utils.Utils;
import com.nortator.v.volley.CommonVolley;
import com.nortator.v.volley.CommonVolleyErrorHelper;
import com.nortator.v.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends Fragment implements View.OnClickListener,
		AdGalleryNet.AdGalleryListener {
	private View view;
	private RelativeLayout rl_my_history, rl_my_offline, rl_my_favorites,
			rl_my_settings, rl_edit_personal;
	private FragmentActivity mContext;
	private GridView gv_favouites; // 收藏GridView
	private PersonalFavoritesAdapter mPersonalFavoritesAdapter;
	/**
	 * Flipped by the edit row's listener and cleared by mHandler once no favorites remain; being
	 * static, one value is shared by every instance.
	 */
	public static boolean edit; // 用这个标志切换每个item上面的×号
	/**
	 * Static, and replaced with a fresh list each time init runs.
	 */
	public static ArrayList<String> mPersonalFavList; // SharedPreferences中用来存储新添加的ma或电视剧数据
	private ArrayList<PersonalRecommendBean> mPersonalRecommendFavList; // 个人中心推荐数据集合
	private TextView mEditTipTv; // 个人中心编辑按钮
	private PersonalRecommendBean mPersonalRecommendBean; // 推荐对象
	private GridView gv_personal_recommend;
	private String mGetPersonalRecommendUrl; // 推荐链接
	private RequestQueue mRequestQueue;
	private PersonalRecommendAdapter mPersonalRecommendAdapter; // 推荐适配器
	private RelativeLayout personal_no_network_layout;
	private ScrollView sv_personal_content;
	private Button mRefreshBtn;
	private Button mOfflineBtn;
	private ImageView mNoNetworkImg;
	private LoadingDialog mDialog;
	private View reloadGvView; // 加载失败显示界面

	// 广告区
	private List<AdBean> mList = new ArrayList<AdBean>();
	private AdGalleryAdapter adGalleryAdapter;
	private GridView mAdGridView;
	private AdGalleryNet adGalleryNet;

	/**
	 * Ignores the message contents: any message re-checks the favorites list. When it is empty,
	 * edit mode is left and the label is reset, so later additions do not appear in delete mode.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPersonalFavList.isEmpty()) {
				mEditTipTv.setVisibility(View.GONE);
				edit = false;
				mEditTipTv.setText("编辑");
			} else {
				mEditTipTv.setVisibility(View.VISIBLE);
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_personal, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonalFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalFragment");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		// Chooses between the no-network layout and the content scroll view from connectivity at
		// creation time.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			personal_no_network_layout.setVisibility(View.VISIBLE);
			sv_personal_content.setVisibility(View.GONE);
		} else {
			personal_no_network_layout.setVisibility(View.GONE);
			sv_personal_content.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		mContext = getActivity();
		// Queue shared through CommonVolley; the recommendation request is added to it in
		// requestSucess.
		mRequestQueue = CommonVolley.getRequestQueue();
		rl_my_history = (RelativeLayout) mContext
				.findViewById(R.id.rl_my_history);
		rl_my_offline = (RelativeLayout) mContext
				.findViewById(R.id.rl_my_offline);
		rl_my_favorites = (RelativeLayout) mContext
				.findViewById(R.id.rl_my_favorites);
		rl_my_settings = (RelativeLayout) mContext
				.findViewById(R.id.rl_my_settings);
		rl_edit_personal = (RelativeLayout) mContext
				.findViewById(R.id.rl_edit_personal);
		mEditTipTv = (TextView) mContext.findViewById(R.id.rl_edit_tv);
		sv_personal_content = (ScrollView) view
				.findViewById(R.id.sv_personal_content);
		personal_no_network_layout = (RelativeLayout) view
				.findViewById(R.id.personal_no_network_layout);
		gv_favouites = (GridView) mContext.findViewById(R.id.gv_favouites);
		// Appends a fixed page size, so the request ends in "limit=30".
		mGetPersonalRecommendUrl = Constants.BASE_URL + Constants.RECOMMEND + Constants.GET_PREFERENCE_VIDEO + "limit="
				+ 30;
		gv_personal_recommend = (GridView) mContext
				.findViewById(R.id.gv_personal_recommend);
		mAdGridView = (GridView) mContext.findViewById(R.id.ad_gridView2);
		reloadGvView = mContext
				.findViewById(R.id.personal_gv_loading_fail_layout);

		mNoNetworkImg = (ImageView) view.findViewById(R.id.no_network_img);
		mOfflineBtn = (Button) view.findViewById(R.id.show_offline_btn);
		mRefreshBtn = (Button) view.findViewById(R.id.refresh_again_btn);
		mOfflineBtn.setOnClickListener(PersonalFragment.this);
		mRefreshBtn.setOnClickListener(PersonalFragment.this);
		mNoNetworkImg.setOnClickListener(PersonalFragment.this);
		reloadGvView.setOnClickListener(PersonalFragment.this);
		mDialog = new LoadingDialog(mContext);

		setListener(rl_my_history);
		setListener(rl_my_offline);
		setListener(rl_my_favorites);
		setListener(rl_my_settings);

		// 从SharedPreferences中读取已添加的名字
		PersonalFragment.edit = false; // 默认是非删除状态
		// Splitting the stored string and skipping empty pieces turns "a,,b" into [a, b]. The
		// default "" splits to one empty piece, which gives an empty list.
		SharedPreferences sp = mContext.getSharedPreferences("gv_fav", Context.MODE_PRIVATE);
		String s = sp.getString("name", "");
		String[] s2 = s.split(",");
		mPersonalFavList = new ArrayList<String>();
		for (int i = 0; i < s2.length; i++) {
			if (!"".equals(s2[i])) {
				mPersonalFavList.add(s2[i]);
			}
		}

		// The edit label is useless with no favorites, so it starts hidden.
		if (mPersonalFavList.isEmpty()) {
			mEditTipTv.setVisibility(View.GONE);
		}

		Log.d(Constants.TAG, "fragment--->mPersonalFavList.toString()-->"
				+ mPersonalFavList.toString());
		mPersonalFavoritesAdapter = new PersonalFavoritesAdapter(mContext,
				mPersonalFavList, mHandler);
		gv_favouites.setAdapter(mPersonalFavoritesAdapter);

		// 编辑按钮
		rl_edit_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles delete mode and swaps the label. notifyDataSetChanged makes the grid
				// redraw its items for the new mode.
				if (PersonalFragment.edit) {
					edit = false;
					mEditTipTv.setText("编辑");
				} else {
					edit = true;
					mEditTipTv.setText("取消");
				}
				mPersonalFavoritesAdapter.notifyDataSetChanged();
			}
		});

		// Empty list shared with the recommendation adapter; parseRecommendChannelJson refills it
		// in place.
		mPersonalRecommendFavList = new ArrayList<PersonalRecommendBean>();
		mPersonalRecommendAdapter = new PersonalRecommendAdapter(mContext,
				mPersonalRecommendFavList);
		gv_personal_recommend.setAdapter(mPersonalRecommendAdapter);

		adGalleryNet = new AdGalleryNet();
		adGalleryNet.setmListener(this);

	}

	public void loadData() {
		// Can be called before onActivityCreated has run init, in which case nothing is set up
		// yet.
		if (mContext == null) {
			return;
		}
		// Requests ads only while none have been loaded and the network is up, so after a success
		// this becomes a no-op.
		if (mList.isEmpty() && NetworkUtil.isNetworkAvailable(mContext)) {
			// 加载动画
			mDialog.show();
			adGalleryNet.getAdData("2");
		}
	}

	private void setListener(View view) {
		// One listener is shared by all four shortcut rows; it picks the target activity from the
		// clicked row's id.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = null;
				switch (v.getId()) {
				case R.id.rl_my_history:
					Log.d(Constants.TAG, "rl_my_history");
					mIntent = new Intent(mContext, HistoryActivity.class);
					break;
				case R.id.rl_my_offline:
					mIntent = new Intent(mContext, CacheActivity.class);
					Log.d(Constants.TAG, "rl_my_offline");
					break;
				case R.id.rl_my_favorites:
					mIntent = new Intent(mContext, FavoritesActivity.class);
					Log.d(Constants.TAG, "rl_my_history");
					break;
				case R.id.rl_my_settings:
					mIntent = new Intent(mContext, SettingsActivity.class);
					Log.d(Constants.TAG, "rl_my_settings");
					break;
				default:
					break;
				}
				startActivity(mIntent);
			}
		});
	}

	/**
	 * 
	 * 功能描述:获取推荐listener
	 * 
	 * @return Response.Listener
	 */
	private Response.Listener<JSONObject> getPersonalRecommendSuccessListener() {
		// Both paths refresh the adapter and close the dialog. After a parse error, items added
		// before the bad element stay visible.
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				try {
					parseRecommendChannelJson(response);
					Log.d(Constants.TAG, " response --> " + response.toString());
					mPersonalRecommendAdapter.notifyDataSetChanged();
					mDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					mPersonalRecommendAdapter.notifyDataSetChanged();
					mDialog.dismiss();
					if (Constants.LOG) {
						Log.d(Constants.TAG, e.toString());
					}
				}
			}
		};
	}

	/**
	 * 
	 * 功能描述:解析推荐频道json
	 * 
	 * @param response
	 */
	private void parseRecommendChannelJson(JSONObject response)
			throws JSONException {
		// Cleared first so a reload replaces the previous recommendations instead of appending to
		// them.
		mPersonalRecommendFavList.clear();
		// Each element of "data" must carry id, title, channel and poster_url; a missing key or
		// wrong type throws JSONException, which stops the loop.
		JSONArray jsonArray = (JSONArray) response.get("data");
		Log.d(Constants.TAG, " jsonArray --> " + jsonArray.toString());
		for (int i = 0; i < jsonArray.length(); i++) {
			// A new bean is made for each element; the field only holds the current one.
			mPersonalRecommendBean = new PersonalRecommendBean();
			JSONObject o = (JSONObject) jsonArray.get(i);
			mPersonalRecommendBean.setId(o.getInt("id"));
			mPersonalRecommendBean.setTitle(o.getString("title"));
			mPersonalRecommendBean.setChannel(o.getString("channel"));
			mPersonalRecommendBean.setPoster_url(o.getString("poster_url"));
			mPersonalRecommendFavList.add(mPersonalRecommendBean);
		}
		Log.d(Constants.TAG, " mPersonalRecommendFavList --> "
				+ mPersonalRecommendFavList.toString());
	}

	/**
	 * 
	 * 功能描述:错误响应监听器
	 * 
	 * @return Response.ErrorListener
	 */
	private Response.ErrorListener responseErrorListener() {
		// A failed recommendation request shows the reload view, which retries starting from the
		// ad request, and toasts a message built from the Volley error.
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				reloadGvView.setVisibility(View.VISIBLE);
				mDialog.dismiss();
				String errorMsg = CommonVolleyErrorHelper.getExceptionInfo(
						error, mContext);
				Utils.showToastMsg(mContext, errorMsg, Toast.LENGTH_SHORT);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_gv_loading_fail_layout:
			reloadGvView.setVisibility(View.GONE);
			mDialog.show();
			// Retries with the type that loadData asks for.
			adGalleryNet.getAdData("2");
			break;
		case R.id.no_network_img:
			Log.d(Constants.TAG, "刷新");
			personal_no_network_layout.setVisibility(View.GONE);
			sv_personal_content.setVisibility(View.VISIBLE);
			// loadData shows the dialog only when it sends the request, whose end dismisses it.
			loadData();
			break;
		case R.id.show_offline_btn:
			Intent intent = new Intent(getActivity(), CacheActivity.class);
			startActivity(intent);
			break;
		case R.id.refresh_again_btn:
			// Same handling as the no-network image: shows the content and reloads.
			Log.d(Constants.TAG, "刷新重试");
			personal_no_network_layout.setVisibility(View.GONE);
			sv_personal_content.setVisibility(View.VISIBLE);
			loadData();
			break;
		}
	}

	@Override
	public void requestSucess(final List<AdBean> list) {
		// Runs on the UI thread because the listener callback may arrive on another thread and
		// views are changed here.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mList.clear();
				mList.addAll(list);
				// 根据广告条数和图片大小，动态计算出GridView的宽高，使全部的广告都显示出来
				DisplayMetrics dm = new DisplayMetrics();
				mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int itemWidth = width / 5 + 10;
				// Sizes the grid to fit every ad in one row. On a 1080-pixel-wide screen,
				// itemWidth is 1080/5+10 = 226. With 4 ads, gridWidth is 226*4 + 4*8 = 936.
				int gridWidth = itemWidth * mList.size() + mList.size() * 8;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				mAdGridView.setLayoutParams(params);
				mAdGridView.setColumnWidth(itemWidth);
				mAdGridView.setHorizontalSpacing(8);
				mAdGridView.setStretchMode(GridView.NO_STRETCH);
				// One column per ad keeps all ads in a single horizontal row.
				mAdGridView.setNumColumns(mList.size());

				int h = DensityUtil.dip2px(mContext, 10);
				mAdGridView.setPadding(0, h, 0, h);

				adGalleryAdapter = new AdGalleryAdapter(mContext, mList);
				mAdGridView.setAdapter(adGalleryAdapter);

				// 设置item的监听器
				mAdGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The position indexes mList directly, because the adapter was
								// built over that same list.
								AdBean adBean = mList.get(position);
								if (adBean != null) {
									// 媒体分发
									String HEAD_AD_URL = "http://ad.videoapp.example";
									// 媒体分发参数列表
									final String PARAM_AD_ID = "ad_id";
									final String PARAM_APP_ID = "app_id";
									final String PARAM_APP_VERSION = "app_version";
									final String PARAM_TYPE_ID = "type_id";
									final String PARAM_PLATFORM = "platform";
									final String PARAM_MAC = "mac";

									// 构建参数
									String release = Build.VERSION.RELEASE;
									String app_version = PublicUtils
											.getVersion(mContext);
									String phoneMac = PublicUtils.getLocalMacAddress(mContext);
									// Device identifier fallback: the MAC address first, then the
									// IMEI if that is empty, then the SIM serial number.
									if(phoneMac.isEmpty()) {
										// 没取到MAC地址,取IMEI
										phoneMac = PublicUtils.getIMEI(mContext);
										if(phoneMac.isEmpty()) {
											phoneMac = PublicUtils.getSimSerialNumber(mContext);
										}
									}
									
									// 构建链接
									String url = String.format(HEAD_AD_URL
											+ "/api/advert/url_distribute?"
											+ PARAM_AD_ID + "=%1$d&"
											+ PARAM_APP_ID + "=%2$d&"
											+ PARAM_APP_VERSION + "=%3$s&"
											+ PARAM_TYPE_ID + "=%4$d&"
											+ PARAM_PLATFORM + "=%5$s&"
											+ PARAM_MAC + "=%6$s",
											adBean.getId(),
											adBean.getApp_id(),
											app_version,
											adBean.getType_id(),
											release,
											phoneMac);
									Uri uri = Uri.parse(url);
									// Hands the built link to whatever app handles ACTION_VIEW for
									// it.
									Intent intent = new Intent("android.intent.action.VIEW", uri);
									startActivity(intent);
								}
							}
						});

				// 请求推荐数据
				JsonObjectRequest recommendRequest = new JsonObjectRequest(
						Request.Method.GET, mGetPersonalRecommendUrl, null,
						getPersonalRecommendSuccessListener(),
						responseErrorListener());
				mRequestQueue.add(recommendRequest);
				
			}
		});
	}

	@Override
	public void requestFailure() {
		// A failed ad request also skips the recommendation request; the reload view it shows
		// retries the ad request when clicked.
		if (Constants.LOG) {
			System.out.println("个人中心==请求广告数据失败");
		}
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mDialog.dismiss();
				reloadGvView.setVisibility(View.VISIBLE);
			}
		});
	}
}
