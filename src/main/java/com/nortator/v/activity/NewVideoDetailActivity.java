/*
 * Shows the detail page for one video picked on another screen. It reads a HotVideoBean from the
 * launching intent, fetches the full record through VideoDetailNet, and then fills the header, the
 * intro tab, the source popup and, for episodic channels, the episode tab. The channel string
 * drives most behaviour: it decides whether there are two or three tabs, which bean subclass each
 * response and source is cast to, and how a play URL is found. onCreate must run its setup steps
 * in order, because later steps read the views, tab arrays and child views that earlier ones
 * create. Favourite and watch-history state live in local DAOs, and the player is started for a
 * result so its stop position can be saved back.
 */
package com.nortator.v.activity;

import static com.nortator.v.utils.DialogUtil.showConformDialog;
import static com.nortator.v.utils.NetworkUtil.startNetworkSettingActivity;
import static com.nortator.v.utils.Utils.logMsg;
import static com.nortator.v.utils.Utils.showToastMsg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.adapter.SwitchSourceAdapter;
import com.nortator.v.db.FavorietsDaoImpl;
import com.nortator.v.db.HistoryDaoImpl;
import com.nortator.v.model.FavoritesBean;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.RelateRecommendCategoryBean;
import com.nortator.v.model.TeleplaySourceBean;
import com.nortator.v.model.VarietySourceBean;
import com.nortator.v.model.VideoBean;
import com.nortator.v.model.VideoCartoonBean;
import com.nortator.v.model.VideoMicrofilmBean;
import com.nortator.v.model.VideoMovieBean;
import com.nortator.v.model.VideoSourceBean;
import com.nortator.v.model.VideoSourceBean1;
import com.nortator.v.model.VideoSourceBean2;
import com.nortator.v.model.VideoTeleplayBean;
import com.nortator.v.model.VideoVarietyBean;
import com.nortator.v.myplayer.NewVideoActivity;
import com.nortator.v.net.VideoDetailNet;
import com.nortator.v.net.VideoDetailNet.OnVideoDetailListener;
import com.nortator.v.net.VideoRecommendNet;
import com.nortator.v.net.VideoRecommendNet.OnVideoRecommendListener;
import com.nortator.v.player.StringUtils;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DensityUtil;
import com.nortator.v.utils.FastBlur;
import com.nortator.v.utils.NetworkUtil;
import com.nortator.v.views.EpisodeView;
import com.nortator.v.views.IntroView;
import com.nortator.v.views.RecommendView;
import com.nortator.v.views.ViewContainer;
import com.nortator.v.views.ViewContainer.NewViewFactory;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.StickyScrollView;
import com.nortator.v.widget.StickyScrollView.OnScrollListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as its own click handler, scroll listener, page factory and network callback, so most
 * behaviour is dispatched back into this one object.
 */
public class NewVideoDetailActivity extends SwipeBackActivity implements
		OnClickListener, OnScrollListener, NewViewFactory,
		OnVideoDetailListener, OnVideoRecommendListener {

	private static final String TAG = NewVideoDetailActivity.class
			.getSimpleName();

	private View mCuttingLine;
	private ImageView mLogo;
	private LinearLayout mOperationLayout;
	private TextView mBackTv;
	private ImageView mSearch;
	private ImageView mHistory;
	private ImageView mDownload;
	private TextView mHistoryTv;
	private View mPlayView;
	private TextView mPlayTipTv;
	private View mCollect;
	private TextView mCollectMsgTv;
	private ImageView mCollectImg;
	private View mShare;
	private View mOffline;
	private View mDeskTop;
	private RelativeLayout mBackgroundPic;
	private ImageView mVideoPicIv;
	private TextView mEpisodeTipTv;
	private TextView mVideoTitleTv;
	private TextView mVideoStarTv;
	private TextView mVideoTypeTv;
	private TextView mVideoDirectorTv;
	private TextView mVideoYearTv;
	private View mSourceSwitch;
	private ImageView mSourceLogo;
	private ImageView mSourceArrow;
	private TextView mSourceTipTv;
	private View mTopTabLayout;
	private View mMiddleTabLayout;
	private ViewContainer mViewContainer;

	private ImageView mCursor;
	private RadioGroup mRg;

	private ListView mPopListView;
	private View mPopupView;
	private PopupWindow mPw;
	/**
	 * Tab titles and their pages, in tab order, built together in receiveIntent; createView
	 * returns pages from mViews by tab index.
	 */
	private String[] mPageTabTitles;
	private View[] mViews;

	private LoadingDialog mDialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private View mReloadView;

	IntroView mIntroView;
	EpisodeView mEpisodeView;
	RecommendView mRecommendView;
	private StickyScrollView mScrollView;

	/**
	 * True for channels that have an episode list; it fixes the three-tab layout, the default tab,
	 * and whether episode lists are passed to the player.
	 */
	private boolean isEpisode;
	/**
	 * Mirrors whether the favourites store holds this video; the collect button toggles on it.
	 */
	private boolean isCollect;
	/**
	 * Set when a history row exists, or after the player returns a result; it switches play into
	 * resume mode.
	 */
	private boolean isHistory;

	/**
	 * Left x of the currently selected tab, used as the start of the next cursor slide.
	 */
	private int mCurrentCheckedRadioLeft;

	private VideoDetailNet mVideoDetailNet;
	private VideoRecommendNet mVideoRecommendNet;
	private TextView mRecommendLoadTipMsgTv;

	/**
	 * Summary bean from the launching screen; its id and channel key every DAO call and the detail
	 * request.
	 */
	private HotVideoBean mHotVideo;
	private VideoSourceBean1 mSourceBean1;
	private VideoSourceBean2 mSourceBean2;
	private VideoMovieBean mMovieBean;
	private VideoTeleplayBean mTeleplayBean;
	private VideoVarietyBean mVarietyBean;
	private VideoCartoonBean mCartoonBean;
	private VideoMicrofilmBean mMicrofilmBean;
	/**
	 * Detail response for the current video, cast to the channel's subclass in collectVideo and
	 * passed to recommend requests.
	 */
	private VideoBean mVideoBean;
	private HistoryBean mHistoryBean;

	private String mChannel;
	/**
	 * Channels that get an episode tab. It is checked with String.contains, so the channel name is
	 * tested as a substring of this comma-joined text.
	 */
	private String mEpisodeType = "teleplay,variety,cartoon";
	/**
	 * Play URL of the selected source; for episodic channels it holds the first episode's URL.
	 */
	private String mVideoUrl;
	private String mSource;
	/**
	 * Episode entries of the selected source: TeleplaySourceBean for teleplay and cartoon,
	 * VarietySourceBean for variety. startPlay casts the elements to match.
	 */
	private List<?> mEpisodeList;
	private List<VideoSourceBean> mSourceList;
	/**
	 * Stays null until recommendations arrive, which is what limits the recommend tab to fetching
	 * once.
	 */
	private List<RelateRecommendCategoryBean> mCategoryList;

	private HistoryDaoImpl historyDaoImpl;
	private FavorietsDaoImpl favorietsDaoImpl;
	/**
	 * Raised by a tab change so that the next layout pass scrolls the page back to the top.
	 */
	private boolean isScroll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. Views and DAOs come first, then the intent that decides channel and
		// tabs, then child views and the popup built from those. setEventListener registers the
		// container's view factory before initTab calls switchTab, and the network request goes
		// last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_video_detail);
		initViewControls();
		receiveIntent();
		initChildView();
		initPopupWindow();
		setEventListener();
		initTab(mTopTabLayout);
		initImageLoader();
		asyncLoadData();

	}

	private void initViewControls() {
		mCuttingLine = findViewById(R.id.iv_cutting_line);
		mCuttingLine.setVisibility(View.GONE);

		mLogo = (ImageView) findViewById(R.id.iv_app_logo);
		mLogo.setVisibility(View.GONE);

		mOperationLayout = (LinearLayout) findViewById(R.id.ll_is_show);
		mOperationLayout.setVisibility(View.VISIBLE);

		mBackTv = (TextView) findViewById(R.id.iv_back);
		mBackTv.setText("视频详情");
		mSearch = (ImageView) findViewById(R.id.iv_search);
		mHistory = (ImageView) findViewById(R.id.iv_history);
		mDownload = (ImageView) findViewById(R.id.iv_download);

		mHistoryTv = (TextView) findViewById(R.id.video_detail_lasttime_tv);
		mPlayView = findViewById(R.id.video_detail_play_layout);
		mPlayTipTv = (TextView) findViewById(R.id.video_detail_play_msg);

		mCollect = findViewById(R.id.video_detail_collect_layout);
		mCollectMsgTv = (TextView) findViewById(R.id.video_detail_collect_msg);
		mCollectImg = (ImageView) findViewById(R.id.video_detail_collect_img);

		mShare = findViewById(R.id.video_detail_share_layout);

		mOffline = findViewById(R.id.video_detail_download_layout);

		mDeskTop = findViewById(R.id.video_detail_save_layout);

		mBackgroundPic = (RelativeLayout) findViewById(R.id.video_detail_msg_layout);
		mScrollView = (StickyScrollView) findViewById(R.id.sv_video_detail_layout);

		mVideoPicIv = (ImageView) findViewById(R.id.video_detail_iv);
		mEpisodeTipTv = (TextView) findViewById(R.id.video_detail_episode1);
		mVideoTitleTv = (TextView) findViewById(R.id.video_detail_name);

		mVideoStarTv = (TextView) findViewById(R.id.video_detail_star);

		mVideoTypeTv = (TextView) findViewById(R.id.video_detail_type);
		mVideoDirectorTv = (TextView) findViewById(R.id.video_detail_director);
		mVideoYearTv = (TextView) findViewById(R.id.video_detail_year);

		mSourceSwitch = findViewById(R.id.video_detail_switch_source_layout);
		mSourceLogo = (ImageView) findViewById(R.id.video_detail_source_logo);
		mSourceArrow = (ImageView) findViewById(R.id.video_detail_switch_source_arrow);
		mSourceTipTv = (TextView) findViewById(R.id.video_detail_no_source);

		mTopTabLayout = findViewById(R.id.top_video_detail_tab);
		mMiddleTabLayout = findViewById(R.id.middle_video_detail_tab);
		mViewContainer = (ViewContainer) findViewById(R.id.view_container);

		OnGlobalLayoutListener listener = new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass, so the floating top tab bar is repositioned after
				// content changes and not only on scroll events.
				onScroll(mScrollView.getScrollY());
				// A tab switch can change the page height. Scrolling to 0 once and clearing the
				// flag stops every later layout from snapping the page back to the top.
				if (mScrollView != null && isScroll) {
					isScroll = false;
					mScrollView.smoothScrollTo(0, 0);
				}
			}
		};
		findViewById(R.id.parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(listener);

		mDialog = new LoadingDialog(this);
		mReloadView = findViewById(R.id.loading_fail_layout);
		// The DAOs are created here because receiveIntent queries them immediately afterwards.
		favorietsDaoImpl = new FavorietsDaoImpl(this);
		historyDaoImpl = new HistoryDaoImpl(this);
		
	}

	/**
	 * 初始化所有的数据，填充到视图中
	 * 
	 * 
	 */
	private void receiveIntent() {
		// 得到上一个页面传递过来的数据
		Intent intent = getIntent();
		// mHotVideo and mChannel are assigned only when the flag extra equals homepage; the rest
		// of this method and of onCreate reads both.
		if (intent != null) {
			String flag = intent.getStringExtra("flag");

			if (flag != null && flag.equals("homepage")) {
				mHotVideo = (HotVideoBean) intent
						.getSerializableExtra("hotvideo");
				mChannel = mHotVideo.getChannel();
			}
			// Episodic channels get intro, episode and recommend pages; other channels get intro
			// and recommend. For example, teleplay yields three titles and three inflated views,
			// while movie yields two. The view at each index is later returned by createView for
			// the matching tab id.
			if (mEpisodeType.contains(mChannel)) {
				logMsg(TAG, mChannel + "该视频类型有“剧集”页面");
				isEpisode = true;
				mPageTabTitles = new String[3];
				mPageTabTitles[0] = "简介";
				mPageTabTitles[1] = "选集";
				mPageTabTitles[2] = "相关推荐";

				mViews = new View[3];
				mViews[0] = View.inflate(this, R.layout.video_detail_tab_view1,
						null);
				mViews[1] = View.inflate(this, R.layout.video_detail_tab_view2,
						null);
				mViews[2] = View.inflate(this, R.layout.video_detail_tab_view3,
						null);
				updateEpisodeTip(mHotVideo);
			} else {
				logMsg(TAG, mChannel + "该视频类型无“剧集”页面");
				mPageTabTitles = new String[2];
				mPageTabTitles[0] = "简介";
				mPageTabTitles[1] = "相关推荐";

				mViews = new View[2];
				mViews[0] = View.inflate(this, R.layout.video_detail_tab_view1,
						null);
				mViews[1] = View.inflate(this, R.layout.video_detail_tab_view3,
						null);
				isEpisode = false;
				mEpisodeTipTv.setVisibility(View.GONE);
			}
		}

		// 查询是否已经收藏
		isCollect = favorietsDaoImpl.isCheckExist(mHotVideo.getId() + "",
				mChannel);
		// The favourite button's icon, label and colour are set to match the stored state; onClick
		// and collectVideo flip the same three together.
		if (isCollect) {
			mCollectImg.setImageResource(R.drawable.video_detail_collect2);
			mCollectMsgTv.setText("取消收藏");
			mCollectMsgTv.setTextColor(getResources().getColor(R.color.blue));
		} else {
			mCollectImg.setImageResource(R.drawable.video_detail_collect);
			mCollectMsgTv.setText("收藏");
			mCollectMsgTv.setTextColor(getResources().getColor(R.color.white));
		}

		isHistory = historyDaoImpl.isCheckExist(mHotVideo.getId() + "",
				mChannel);
		// A history row switches play into resume mode and shows where viewing stopped. The stored
		// time string is parsed as a long and formatted, and episodic channels also show the
		// stored episode number, e.g. episode 5.
		if (isHistory) {
			mPlayTipTv.setText("继续播放");

			mHistoryBean = historyDaoImpl.findHistory2(mHotVideo.getId() + "",
					mChannel);
			String time = StringUtils.generateTime2(Long
					.parseLong(mHistoryBean.getTime()));

			mHistoryTv.setVisibility(View.VISIBLE);
			if (isEpisode) {
				mHistoryTv.setText("观看至第" + mHistoryBean.getVideoIndex() + "集"
						+ time);
			} else {
				mHistoryTv.setText("观看至" + time);
			}
		}
	}

	/**
	 * 初始化几个子View
	 */
	private void initChildView() {
		// IntroView always takes the first page. The recommend page takes the last slot, index 2
		// or 1, matching where receiveIntent placed the recommend layout.
		mIntroView = new IntroView(this, mViews[0]);
		if (isEpisode) {
			mEpisodeView = new EpisodeView(this, mViews[1], mChannel);
			mRecommendView = new RecommendView(this, mViews[2]);
		} else {
			mRecommendView = new RecommendView(this, mViews[1]);
		}
		// The recommend tip view is looked up now so that setEventListener and the recommend
		// callbacks can update it.
		mRecommendLoadTipMsgTv = (TextView) mRecommendView.getView()
				.findViewById(R.id.view3_tip_tv);
	}

	/**
	 * Width of one tab and of the cursor: the screen width divided by the tab count.
	 */
	private int cursorWidth;

	private void initTab(View v) {
		mRg = (RadioGroup) v.findViewById(R.id.video_detail_tab_container);
		mCursor = (ImageView) v.findViewById(R.id.video_detail_tab_cursor);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Example: a 1080 px wide screen with three tabs gives 360 px per tab; with two tabs it
		// gives 540.
		cursorWidth = dm.widthPixels / mPageTabTitles.length;

		ViewGroup.LayoutParams layoutParams = mCursor.getLayoutParams();
		layoutParams.width = cursorWidth;
		mRg.removeAllViews();
		RadioButton rbtn = null;
		for (int i = 0; i < mPageTabTitles.length; i++) {
			rbtn = (RadioButton) View.inflate(this, R.layout.common_tab_item,
					null);
			// Each button's id is its index, so checkedId in the listener is both the child index
			// and the ViewContainer page index.
			rbtn.setId(i);
			rbtn.setText(mPageTabTitles[i]);
			rbtn.setLayoutParams(new LayoutParams(cursorWidth,
					LayoutParams.MATCH_PARENT));
			rbtn.setText(mPageTabTitles[i]);
			// The last tab is tagged recommend; the listener reads the tag to trigger lazy loading
			// of recommendations.
			if (i == mPageTabTitles.length - 1) {
				rbtn.setTag("recommend");
			} else {
				rbtn.setTag("notag");
			}
			mRg.addView(rbtn);
		}

		// Episodic pages open on the episode tab. A zero-length animation with fill-after moves
		// the cursor one tab width right at once, e.g. to 360 px, and that offset is recorded as
		// the current left.
		if (isEpisode) {
			TranslateAnimation translate = new TranslateAnimation(0f,
					cursorWidth, 0f, 0f);
			translate.setInterpolator(new LinearInterpolator());
			translate.setDuration(0);// 动画时间
			translate.setFillAfter(true);// true:图片停在动画结束位置
			mCursor.startAnimation(translate);
			((RadioButton) mRg.getChildAt(1)).setChecked(true);

			mCurrentCheckedRadioLeft = cursorWidth;
			logMsg(TAG, "mCurrentCheckedRadioLeft=" + mCurrentCheckedRadioLeft);
			switchTab(1);
		} else {
			switchTab(0);
			((RadioButton) mRg.getChildAt(0)).setChecked(true);

		}
		// The listener is attached only after the initial check, so programmatic selection neither
		// sets isScroll nor starts a recommend request.
		mRg.setOnCheckedChangeListener(tab_onCheckedChangeListener);
	}

	private OnCheckedChangeListener tab_onCheckedChangeListener = new OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Asks the next layout pass to scroll to the top; see the global layout listener in
			// initViewControls.
			isScroll = true;
			mRg.setFocusable(true);
			mRg.setFocusableInTouchMode(true);
			mRg.requestFocus();
			// 记录之前位置然后赋值给from, 当前位置赋值给 to->new TranslateAnimation(from, to , y,
			// y)
			try {
				if (mRg != null && mRg.getChildCount() > 0
						&& mRg.getChildAt(checkedId) != null) {
					// Slides the cursor from the previous tab's left edge to the new one over 200
					// ms. For example, with three 360 px tabs, moving from the second to the third
					// tab animates from 360 to 720.
					TranslateAnimation animation = new TranslateAnimation(
							mCurrentCheckedRadioLeft,
							mRg.getChildAt(checkedId).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(200);// 动画时间
					animation.setFillAfter(true);// true:图片停在动画结束位置
					animation.setStartOffset(0);
					mCursor.startAnimation(animation);

					// 切换时 当前位置赋值给 from
					mCurrentCheckedRadioLeft = mRg.getChildAt(checkedId)
							.getLeft();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Recommendations are requested the first time the recommend tab is chosen, and again
			// on each choice while mCategoryList is still null after a failure.
			RadioButton rbtn = (RadioButton) mRg.getChildAt(checkedId);
			if (((String) (rbtn.getTag())).equals("recommend")) {
				if (mCategoryList == null) {
					mDialog.show();
					mVideoRecommendNet.getRecommendData(mChannel, mVideoBean);
				}
			}
			switchTab(checkedId);
		}
	};

	private void initPopupWindow() {
		// 获取自定义布局文件popup.xml的视图
		mPopupView = View.inflate(this, R.layout.popup, null);
		mPopListView = (ListView) mPopupView.findViewById(R.id.popup_lv);
		// 创建PopupWindow实例,宽度为120dp,高度自适应
		mPw = new PopupWindow(mPopupView, DensityUtil.dip2px(this, 120),
				LayoutParams.WRAP_CONTENT);
		// 点击其他地方消失
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		mPw.setBackgroundDrawable(drawable);
		mPw.setFocusable(true);
	}

	/**
	 * 初始化图片载入器
	 */
	private void initImageLoader() {
		// Shared options for the poster, the blurred background and the source logos: a
		// placeholder while loading and for empty or failed loads, RGB_565 bitmaps, memory and
		// disk caching, and a 500 ms fade-in. Because memory caching is on, showImage does not
		// take its recycle branch.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.bitmapConfig(Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	/**
	 * Needs mRecommendLoadTipMsgTv from initChildView and mPopListView from initPopupWindow, so it
	 * must run after both.
	 */
	private void setEventListener() {
		mScrollView.setOnScrollListener(this);
		mBackTv.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		mDownload.setOnClickListener(this);

		mCollect.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mOffline.setOnClickListener(this);
		mDeskTop.setOnClickListener(this);

		mViewContainer.setViewFactory(this);
		mSourceSwitch.setOnClickListener(this);
		mPlayView.setOnClickListener(this);
		// Retries a failed detail request: hides the failure view and asks again for the same
		// channel and id.
		mReloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.show();
				mReloadView.setVisibility(View.GONE);
				mVideoDetailNet.getDetailData(mChannel, mHotVideo.getId() + "");
			}
		});
		// Retries recommendations: restores the loading text at size 16 (the failure state uses
		// 22) and requests again with the loaded video bean.
		mRecommendLoadTipMsgTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.show();
				mRecommendLoadTipMsgTv.setTextSize(16);
				mRecommendLoadTipMsgTv
						.setText(getString(R.string.video_recommend_loading));
				mVideoRecommendNet.getRecommendData(mChannel, mVideoBean);
			}
		});
		mPopListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				mPw.dismiss();
				mDialog.show();
				// The switch runs 500 ms later on the thread that created this Handler, the UI
				// thread in this click callback, while the loading dialog is showing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						switchVideoSource(position);
						mDialog.dismiss();
					}
				}, 500);
			}
		});
	}

	private void switchTab(int index) {
		// The page index equals the tab index; the container was given this activity as its view
		// factory.
		mViewContainer.flipToView(index);
	}

	private void updateEpisodeTip(HotVideoBean bean) {
		mEpisodeTipTv.setVisibility(View.VISIBLE);
		// A finished series shows a total count, and an unfinished one shows the latest episode;
		// variety counts issues through its update field. A null count hides the tip. Example:
		// done with last 40 gives the total text for 40.
		if (bean.isDone()) {
			if (bean.getLast() != null) {
				mEpisodeTipTv.setText("全" + bean.getLast() + "集");
			} else {
				mEpisodeTipTv.setVisibility(View.GONE);
			}
		} else {
			if ("variety".equals(mChannel)) {
				if (bean.getUpdate() != null) {
					mEpisodeTipTv.setText("更新至" + bean.getUpdate() + "期");
				} else {
					mEpisodeTipTv.setVisibility(View.GONE);
				}
			} else {
				if (bean.getLast() != null) {
					mEpisodeTipTv.setText("更新至第" + bean.getLast() + "集");
				} else {
					mEpisodeTipTv.setVisibility(View.GONE);
				}
			}
		}
	}

	private void updateVideoInfo(String title, String starring, String type,
			String director, String year) {
		// Each header line is filled only when its value is non-empty and is hidden otherwise, so
		// variety, which passes a null director, loses the director line.
		if (title != null && !title.isEmpty()) {
			mVideoTitleTv.setText(title);
		} else {
			mVideoTitleTv.setVisibility(View.GONE);
		}
		if (starring != null && !starring.isEmpty()) {
			mVideoStarTv.setText(getString(R.string.video_start, starring));
		} else {
			mVideoStarTv.setVisibility(View.GONE);
		}
		if (type != null && !type.isEmpty()) {
			mVideoTypeTv.setText(getString(R.string.video_type, type));
		} else {
			mVideoTypeTv.setVisibility(View.GONE);
		}
		if (director != null && !director.isEmpty()) {
			mVideoDirectorTv
					.setText(getString(R.string.video_director, director));
		} else {
			mVideoDirectorTv.setVisibility(View.GONE);
		}
		if (year != null && !year.isEmpty()) {
			mVideoYearTv.setText(getString(R.string.video_year, year));
		} else {
			mVideoYearTv.setVisibility(View.GONE);
		}
	}

	private void asyncLoadData() {
		// Both helpers report back to this activity. The page stays hidden behind the loading
		// dialog until detail data arrives, and the numeric id is sent as a string.
		mVideoDetailNet = new VideoDetailNet();
		mVideoRecommendNet = new VideoRecommendNet();
		mVideoDetailNet.setListener(this);
		mVideoRecommendNet.setListener(this);
		mScrollView.setVisibility(View.GONE);
		mDialog.show();
		mVideoDetailNet.getDetailData(mChannel, mHotVideo.getId() + "");
	}

	/**
	 * Horizontal shift that centres the source popup under the switch arrow.
	 */
	private int xOffset;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_detail_switch_source_layout:
			// This offset centres the 120dp popup under the arrow, measured now that it is laid
			// out. For example, a 240 px popup and a 40 px arrow give 100, passed as -100.
			xOffset = mPw.getWidth() / 2 - mSourceArrow.getWidth() / 2;
			mPw.showAsDropDown(mSourceArrow, -xOffset, 0);
			mPw.update();
			break;
		case R.id.video_detail_play_layout:
			// A mobile network asks for confirmation before playing, Wi-Fi plays straight away, and
			// no network only shows a toast.
			switch (NetworkUtil.checkNetworkType(this)) {
			case Constants.TYPE_MOBBLE_NETWORK:
				showConformDialog(this, "温馨提示", "少侠处于非WIFI下，慎重选择！","继续播放",
						"设置WIFI", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								startPlay();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								startNetworkSettingActivity(NewVideoDetailActivity.this);
							}
						});
				break;
			case Constants.TYPE_WIFI_NETWORK:
				startPlay();
				break;
			default:
				showToastMsg(this, "请检查网络连接", Toast.LENGTH_SHORT);
				break;
			}
			break;
		case R.id.video_detail_collect_layout:
			// Toggles the favourite. If it is not set, collectVideo adds it. If it is set, the row
			// is deleted, and the button resets only when the delete reports success, so isCollect
			// stays true otherwise.
			if (!isCollect) {
				collectVideo();
			} else {
				boolean flag = favorietsDaoImpl.deleteFavoriets2(
						mHotVideo.getId() + "", mChannel);
				if (flag) {
					isCollect = false;
					showToastMsg(getApplicationContext(), "取消收藏成功",
							Toast.LENGTH_SHORT);
					mCollectMsgTv.setText("收藏");
					mCollectImg.setImageResource(R.drawable.video_detail_collect);
					mCollectMsgTv
							.setTextColor(getResources().getColor(R.color.white));
				}
			}
			break;
		case R.id.video_detail_share_layout:
			shareVideo();
			break;
		case R.id.video_detail_download_layout:
			showToastMsg(getApplicationContext(), "抱歉！下载功能目前不能使用",
					Toast.LENGTH_SHORT);
			break;
		case R.id.video_detail_save_layout:
			showToastMsg(getApplicationContext(), "保存桌面", Toast.LENGTH_SHORT);
			break;
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_search:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_history:
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), HistoryActivity.class);
			startActivity(intent2);
			break;
		case R.id.iv_download:
			Intent intent3 = new Intent();
			intent3.setClass(getApplicationContext(), CacheActivity.class);
			startActivity(intent3);
			break;
		}
	}

	/**
	 * The history row is read again on each play because onActivityResult may have written a newer
	 * one.
	 */
	private void startPlay() {
		mHistoryBean = historyDaoImpl.findHistory2(mHotVideo.getId() + "",
				mChannel);
		// Resume path. Episodic channels pass the whole episode list and a zero-based position
		// from the stored one-based index, e.g. a stored 3 gives pos 2. The URL comes from that
		// episode, or from mVideoUrl for single-video channels, and the stored time goes as
		// lastPosition.
		if (isHistory && mHistoryBean != null) {
			Intent intent = new Intent(getApplicationContext(),
					NewVideoActivity.class);
			intent.putExtra("channel", mChannel);
			intent.putExtra("source", mSource);
			intent.putExtra("isHistory", isHistory);

			int index = 0;
			if (isEpisode) {
				intent.putExtra("list", (Serializable) mEpisodeList);
				index = Integer.parseInt(mHistoryBean.getVideoIndex()) - 1;
				intent.putExtra("pos", index);
			}

			if (mChannel.equals("variety")) {
				intent.putExtra("url",
						((VarietySourceBean) mEpisodeList.get(index)).getUrl());
			} else if (mChannel.equals("cartoon")
					|| mChannel.equals("teleplay")) {
				intent.putExtra("url",
						((TeleplaySourceBean) mEpisodeList.get(index))
								.getVideoUrl());
			} else {
				intent.putExtra("url", mVideoUrl);
			}
			intent.putExtra("lastPosition", mHistoryBean.getTime());
			// Request code 10 is the one onActivityResult checks for.
			startActivityForResult(intent, 10);
		} else {
			// Fresh start: plays mVideoUrl, which for episodic channels is the first episode's
			// URL, from position 0 of the list.
			Intent intent = new Intent(getApplicationContext(),
					NewVideoActivity.class);
			intent.putExtra("url", mVideoUrl);
			intent.putExtra("channel", mChannel);
			intent.putExtra("source", mSource);
			intent.putExtra("isHistory", isHistory);
			if (isEpisode) {
				intent.putExtra("list", (Serializable) mEpisodeList);
				intent.putExtra("pos", 0);
			}
			startActivityForResult(intent, 10);
		}
	}

	/**
	 * Poster URL and type, captured by requestDetailDataSuccess and stored into the history
	 * records written after playback.
	 */
	String pictureUrl = null;
	String mVideoType = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the player started by startPlay counts. The result carries
		// the stop position, defaulting to 0, and for episodes the episode index string.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			logMsg(TAG, "调用我了没");
			isHistory = true;
			mPlayTipTv.setText("继续播放");
			long currentPalyPos = data.getLongExtra("currentPlayPos", 0);
			String currentPlayIndex = data.getStringExtra("index");
			String time = StringUtils.generateTime2(currentPalyPos);

			mHistoryTv.setVisibility(View.VISIBLE);

			// The watch date is the current wall-clock time in milliseconds, stored as a string.
			String watchDate = String.valueOf(System.currentTimeMillis());
			if (isEpisode) {
				mHistoryTv.setText("观看至第" + currentPlayIndex + "集" + time);
				HistoryBean history = new HistoryBean(mHotVideo.getTitle(),
						mVideoType, mHotVideo.getId() + "", pictureUrl,
						mChannel, "", String.valueOf(currentPalyPos), "",
						currentPlayIndex, watchDate);

				// The record is added first; when the add reports false, the same record is
				// written through updateHistory instead.
				boolean flag = historyDaoImpl.addHistory(history);
				if (!flag) {
					historyDaoImpl.updateHistory(history);
				}

			} else {
				mHistoryTv.setText("观看至" + time);
				HistoryBean history = new HistoryBean(mHotVideo.getTitle(),
						mVideoType, mHotVideo.getId() + "", pictureUrl,
						mChannel, "", String.valueOf(currentPalyPos), "",
						watchDate);
				boolean flag = historyDaoImpl.addHistory(history);
				if (!flag) {
					historyDaoImpl.updateHistory(history);
				}
			}
		}
	}

	/**
	 * 视图滚动时，保持选项卡条始终显示在视图顶部
	 * 
	 */
	@Override
	public void onScroll(int scrollY) {
		// Example: with the middle tab bar at y 600, a scroll of 250 keeps the top bar laid at 600
		// over the middle one, while a scroll of 800 places it at 800, the top of the visible
		// area.
		int parentTop = Math.max(scrollY, mMiddleTabLayout.getTop());
		mTopTabLayout.layout(0, parentTop, mTopTabLayout.getWidth(),
				mTopTabLayout.getHeight() + parentTop);
	}

	/**
	 * NewViewFactory接口实现
	 */
	@Override
	public View createView(int index) {
		// The index is the tab id set in initTab, so it matches the arrays built in receiveIntent.
		return mViews[index];
	}

	/**
	 * 收藏影片
	 * 
	 */
	private void collectVideo() {
		// The loaded detail bean is cast to the channel's subclass, and episodic channels also
		// store their last-episode value. For a channel outside these five, flag stays false and
		// the button is left unchanged.
		boolean flag = false;
		if (mChannel.equals("movie")) {
			mMovieBean = (VideoMovieBean) mVideoBean;
			flag = favorietsDaoImpl.addFavoriets(new FavoritesBean(mMovieBean
					.getId(), mMovieBean.getTitle(), mMovieBean.getType(),
					mMovieBean.getPoster_url(), mChannel));
		} else if (mChannel.equals("microfilm")) {
			mMicrofilmBean = (VideoMicrofilmBean) mVideoBean;
			flag = favorietsDaoImpl.addFavoriets(new FavoritesBean(
					mMicrofilmBean.getId(), mMicrofilmBean.getTitle(),
					mMicrofilmBean.getType(), mMicrofilmBean.getPoster_url(),
					mChannel));
		} else if (mChannel.equals("teleplay")) {
			mTeleplayBean = (VideoTeleplayBean) mVideoBean;
			flag = favorietsDaoImpl.addFavoriets(new FavoritesBean(
					mTeleplayBean.getId(), mTeleplayBean.getTitle(),
					mTeleplayBean.getType(), mTeleplayBean.getPoster_url(),
					mChannel, mTeleplayBean.getLast()));
		} else if (mChannel.equals("cartoon")) {
			mCartoonBean = (VideoCartoonBean) mVideoBean;
			flag = favorietsDaoImpl.addFavoriets(new FavoritesBean(mCartoonBean
					.getId(), mCartoonBean.getTitle(), mCartoonBean.getType(),
					mCartoonBean.getPoster_url(), mChannel, mCartoonBean
							.getLast()));
		} else if (mChannel.equals("variety")) {
			mVarietyBean = (VideoVarietyBean) mVideoBean;
			flag = favorietsDaoImpl.addFavoriets(new FavoritesBean(mVarietyBean
					.getId(), mVarietyBean.getTitle(), mVarietyBean.getType(),
					mVarietyBean.getPoster_url(), mChannel, mVarietyBean
							.getLast()));
		}
		if (flag) {
			showToastMsg(this, "收藏成功", Toast.LENGTH_SHORT);
			mCollectMsgTv.setText("取消收藏");
			mCollectImg.setImageResource(R.drawable.video_detail_collect2);
			mCollectMsgTv
					.setTextColor(getResources().getColor(R.color.blue));
			isCollect = true;
		}
	}

	/**
	 * 分享影片信息
	 * 
	 */
	private void shareVideo() {
		// Sends plain text built from the share_msg template, filled with the shown title and a
		// fixed link, through the system chooser titled with this activity's title.
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);// 开启Intent的ACTION_SEND
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享至");
		String msg = String.format(getString(R.string.share_msg),
				mVideoTitleTv.getText(), "http://share.example/app");
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
	}

	/**
	 * 使用UIL异步加载影片图标，并模糊处理，最后作为背景
	 * 
	 * @param url
	 */
	private void showImage(String url) {
		// The poster goes straight into mVideoPicIv; a second load of the same URL supplies the
		// bitmap used for the blurred background.
		imageLoader.displayImage(url, mVideoPicIv, options);
		imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The image is rotated 180 degrees and halved before blurring, so a 400 by 600
				// image becomes an upside-down 200 by 300 one.
				Matrix matrix = new Matrix();
				matrix.setRotate(180);
				matrix.postScale(0.5f, 0.5f);

				Bitmap bmp = Bitmap.createBitmap(loadedImage, 0, 0,
						loadedImage.getWidth(), loadedImage.getHeight(), matrix,
						true);
				bmp = FastBlur.doBlur(bmp, 20, true);
				// The loaded bitmap is recycled only when a new bitmap was created and the memory
				// cache does not hold it, so the image shown in mVideoPicIv is never recycled here.
				if (bmp != loadedImage && !options.isCacheInMemory()) {
					loadedImage.recycle();
				}
				mBackgroundPic.setBackgroundDrawable(new BitmapDrawable(
						getResources(), bmp));
			}
		});
	}

	/**
	 * 给影片来源ListView增加数据
	 */
	private void addSourceData() {
		// When sources exist, the first source's logo and the popup list are set and source 0 is
		// selected. With no sources, the switch is hidden and the no-source tip is shown.
		if (mSourceList != null && !mSourceList.isEmpty()) {
			imageLoader.displayImage(mSourceList.get(0).getIcon_url(),
					mSourceLogo, options);
			// 初始化来源的ListView
			mPopListView.setAdapter(new SwitchSourceAdapter(this, mSourceList));
			// 切换到第一个视频来源
			switchVideoSource(0);
		} else {
			mSourceSwitch.setVisibility(View.GONE);
			mSourceTipTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换视频源，根据频道更换不同的实体类，调用设置相关操作
	 * 
	 * @param position
	 */
	private void switchVideoSource(int position) {
		// position indexes mSourceList; it comes from addSourceData (0) or from the popup list.
		VideoSourceBean bean = mSourceList.get(position);
		mSource = bean.getName();
		imageLoader.displayImage(bean.getIcon_url(), mSourceLogo, options);
		// Single-video channels carry a VideoSourceBean1 whose value is the URL itself. Episodic
		// channels carry a VideoSourceBean2 whose value is an episode list, and its first entry
		// becomes the default URL.
		if (mChannel.equals("movie")) {
			mSourceBean1 = (VideoSourceBean1) bean;
			mVideoUrl = mSourceBean1.getValues();
			logMsg(TAG, "默认播放地址为=" + mVideoUrl + ",视频来源=" + mSource);
		} else if (mChannel.equals("microfilm")) {
			mSourceBean1 = (VideoSourceBean1) bean;
			mVideoUrl = mSourceBean1.getValues();
			logMsg(TAG, "默认播放地址为=" + mVideoUrl + ",视频来源=" + mSource);
		} else if (mChannel.equals("teleplay")) {
			mSourceBean2 = (VideoSourceBean2) bean;
			List<TeleplaySourceBean> list = (List<TeleplaySourceBean>) mSourceBean2
					.getValues();
			if (list != null && !list.isEmpty()) {
				TeleplaySourceBean teleplaySourceBean = list.get(0);
				mVideoUrl = teleplaySourceBean.getVideoUrl();
				logMsg(TAG, "默认播放地址为=" + teleplaySourceBean.getVideoUrl()
						+ ",及序号=" + teleplaySourceBean.getVideoNumber() + ",视频来源="
						+ mSource);
			}
		} else if (mChannel.equals("cartoon")) {
			mSourceBean2 = (VideoSourceBean2) bean;
			List<TeleplaySourceBean> list = (List<TeleplaySourceBean>) mSourceBean2
					.getValues();
			if (list != null && !list.isEmpty()) {
				TeleplaySourceBean teleplaySourceBean = list.get(0);
				mVideoUrl = teleplaySourceBean.getVideoUrl();
				logMsg(TAG, "默认播放地址为=" + teleplaySourceBean.getVideoUrl()
						+ ",及序号=" + teleplaySourceBean.getVideoNumber() + ",视频来源="
						+ mSource);
			}
		} else if (mChannel.equals("variety")) {
			mSourceBean2 = (VideoSourceBean2) bean;
			List<VarietySourceBean> list = (List<VarietySourceBean>) mSourceBean2
					.getValues();
			if (list != null && !list.isEmpty()) {
				VarietySourceBean varietySourceBean = list.get(0);
				mVideoUrl = varietySourceBean.getUrl();
				logMsg(TAG, "默认播放地址为=" + varietySourceBean.getUrl() + ",及名称="
						+ varietySourceBean.getPart() + ",视频来源=" + mSource);
			}
		}
		// In this method mSourceBean2 is assigned only for episodic channels. The episode tab is
		// rebuilt for the chosen source, and its list becomes the one startPlay reads.
		if (mSourceBean2 != null && isEpisode) {
			mEpisodeList = mSourceBean2.getValues();
			mEpisodeView.addTabItemAndData(mSourceBean2, mSource);
		}
	}

	/**
	 * Each channel branch caches the typed bean, takes its source list, fills the header and
	 * intro, and records poster and type. Variety passes no director or alias, and microfilm also
	 * passes duration and subtitle to the intro.
	 */
	@Override
	public void requestDetailDataSuccess(String channel, VideoBean vBean) {
		mReloadView.setVisibility(View.GONE);
		if (channel.equals("movie")) {
			mMovieBean = (VideoMovieBean) vBean;
			mSourceList = mMovieBean.getSources();
			updateVideoInfo(mMovieBean.getTitle(), mMovieBean.getStarring(),
					mMovieBean.getType(), mMovieBean.getDirector(),
					mMovieBean.getShowtimes());
			mIntroView.updateTextMsg(mMovieBean.getDirector(),
					mMovieBean.getType(), mMovieBean.getArea(), null,
					mMovieBean.getShowtimes(), null, mMovieBean.getAlias(),
					mMovieBean.getIntro());
			pictureUrl = mMovieBean.getPoster_url();
			mVideoType = mMovieBean.getType();
		} else if (channel.equals("teleplay")) {
			mTeleplayBean = (VideoTeleplayBean) vBean;
			mSourceList = mTeleplayBean.getSources();
			updateVideoInfo(mTeleplayBean.getTitle(),
					mTeleplayBean.getStarring(), mTeleplayBean.getType(),
					mTeleplayBean.getDirector(), mTeleplayBean.getShowtimes());
			mIntroView.updateTextMsg(mTeleplayBean.getDirector(),
					mTeleplayBean.getType(), mTeleplayBean.getArea(), null,
					mTeleplayBean.getShowtimes(), null,
					mTeleplayBean.getAlias(), mTeleplayBean.getIntro());
			pictureUrl = mTeleplayBean.getPoster_url();
			mVideoType = mTeleplayBean.getType();
		} else if (channel.equals("variety")) {
			mVarietyBean = (VideoVarietyBean) vBean;
			mSourceList = mVarietyBean.getSources();
			updateVideoInfo(mVarietyBean.getTitle(), mVarietyBean.getStarring(),
					mVarietyBean.getType(), null, mVarietyBean.getShowtimes());
			mIntroView.updateTextMsg(null, mVarietyBean.getType(),
					mVarietyBean.getArea(), null,
					mVarietyBean.getShowtimes(), null, null, mVarietyBean.getIntro());
			pictureUrl = mVarietyBean.getPoster_url();
			mVideoType = mVarietyBean.getType();
		} else if (channel.equals("cartoon")) {
			mCartoonBean = (VideoCartoonBean) vBean;
			mSourceList = mCartoonBean.getSources();
			updateVideoInfo(mCartoonBean.getTitle(),
					mCartoonBean.getStarring(), mCartoonBean.getType(),
					mCartoonBean.getDiretor(), mCartoonBean.getShowtimes());
			mIntroView.updateTextMsg(mCartoonBean.getDiretor(),
					mCartoonBean.getType(), mCartoonBean.getArea(), null,
					mCartoonBean.getShowtimes(), null,
					mCartoonBean.getAlias(), mCartoonBean.getIntro());
			pictureUrl = mCartoonBean.getPoster_url();
			mVideoType = mCartoonBean.getType();
		} else if (channel.equals("microfilm")) {
			mMicrofilmBean = (VideoMicrofilmBean) vBean;
			mSourceList = mMicrofilmBean.getSources();
			updateVideoInfo(mMicrofilmBean.getTitle(),
					mMicrofilmBean.getStarring(), mMicrofilmBean.getType(),
					mMicrofilmBean.getDirector(), mMicrofilmBean.getShowtimes());
			mIntroView.updateTextMsg(mMicrofilmBean.getDirector(),
					mMicrofilmBean.getType(), mMicrofilmBean.getArea(), null,
					mMicrofilmBean.getShowtimes(),
					mMicrofilmBean.getDuration(), mMicrofilmBean.getSubtitle(),
					mMicrofilmBean.getIntro());
			pictureUrl = mMicrofilmBean.getPoster_url();
			mVideoType = mMicrofilmBean.getType();
		}
		// mVideoBean is kept for collectVideo and the recommend requests. The page becomes visible
		// only after the sources have been applied.
		showImage(pictureUrl);
		mDialog.dismiss();
		mVideoBean = vBean;
		addSourceData();
		mScrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void requestDetailDataFailure(int statusCode) {
		// Shows the reload view, whose click repeats the request, and maps the known codes to
		// messages. Any other code is appended to a network-error prefix, e.g. 500 is shown after
		// it.
		mDialog.dismiss();
		mReloadView.setVisibility(View.VISIBLE);
		String tipStr;
		switch (statusCode) {
		case Constants.VIDEO_DATA_MISTAKE_CODE:
			tipStr = "返回的信息不正确";
			break;
		case Constants.VIDEO_PARSE_ERROR_CODE:
			tipStr = "解析数据时出错";
			break;
		case Constants.VIDEO_EMPTY_CODE:
			tipStr = "相关的视频对象为空";
			break;
		default:
			tipStr = "网络错误" + statusCode;
			break;
		}
		showToastMsg(getApplicationContext(), tipStr, Toast.LENGTH_SHORT);
	}

	@Override
	public void requestRecommendDataSuccess(
			final List<RelateRecommendCategoryBean> categoryList) {
		// Applied on the UI thread. Storing the list stops later recommend-tab choices from
		// fetching again.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mCategoryList = categoryList;
				mRecommendView.dataBind(categoryList);
				mDialog.dismiss();
				mRecommendLoadTipMsgTv.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void requestRecommendDataFailure() {
		// mCategoryList stays null, so the next recommend-tab choice retries. The tip changes to a
		// larger failure message that can be clicked to retry.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.dismiss();
				showToastMsg(getApplicationContext(), "加载数据失败",
						Toast.LENGTH_SHORT);
				mRecommendLoadTipMsgTv.setTextSize(22);
				mRecommendLoadTipMsgTv
						.setText(getString(R.string.video_recommend_loading_fail));
				mRecommendLoadTipMsgTv.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Both request helpers are flagged as cancelled when the page is destroyed.
		super.onDestroy();
		mVideoDetailNet.setCancel(true);
		mVideoRecommendNet.setCancel(true);
	}

}
