/*
 * Shows the detail page for one video picked on the home page. loadData fetches the video's info
 * on a background thread, and a channel-specific parser turns it into a bean, a list of sources
 * and a source-keyed map of play URLs or episode lists. mHandler then fills the header on the main
 * thread and adds the first tab fragment. The tab fragments call back through the listener methods
 * to hand over their widgets, which are filled from the same parsed state. Fields such as channel,
 * sourceList, videoUrl, episodeList and sourceSpellName link the source popup, play, download,
 * favorite and shortcut actions. receiverIntent must run before loadData and initTab.
 */
package com.nortator.v.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.adapter.GridViewEpisodeAdapter;
import com.nortator.v.adapter.ListViewEpisodeAdapter;
import com.nortator.v.adapter.RelateRecommendAdapter;
import com.nortator.v.adapter.SelectSourceAdapter;
import com.nortator.v.db.FavorietsDaoImpl;
import com.nortator.v.db.HistoryDaoImpl;
import com.nortator.v.download.DownloadService;
import com.nortator.v.fragment.VideoEpisodeFragment;
import com.nortator.v.fragment.VideoIntroFragment;
import com.nortator.v.fragment.VideoRecommendFragment;
import com.nortator.v.model.AdBean;
import com.nortator.v.model.FavoritesBean;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.model.HotVideoBean;
import com.nortator.v.model.RelateRecommendCategoryBean;
import com.nortator.v.model.RelateRecommendContentBean;
import com.nortator.v.model.SelectSourceBean;
import com.nortator.v.model.VideoCartoonBean;
import com.nortator.v.model.VideoInfoDetailBean;
import com.nortator.v.model.VideoLiveBean;
import com.nortator.v.model.VideoMicrofilmBean;
import com.nortator.v.model.VideoMovieBean;
import com.nortator.v.model.VideoTeleplayBean;
import com.nortator.v.model.VideoVarietyBean;
import com.nortator.v.net.AdGalleryNet;
import com.nortator.v.player.StringUtils;
import com.nortator.v.player.VideoActivity;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.DensityUtil;
import com.nortator.v.utils.DialogUtil;
import com.nortator.v.utils.GaussianBlur;
import com.nortator.v.utils.NetworkUtil;
import com.nortator.v.utils.Utils;
import com.nortator.v.utils.VideoSourceUtil;
import com.nortator.v.widget.LoadingDialog;
import com.nortator.v.widget.MyGridView;
import com.nortator.v.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three tab-fragment listener interfaces so that each fragment, once its views
 * exist, hands its widgets and adapters back here to be filled from the parsed detail data. The
 * two ad-gallery callbacks have empty bodies, so ad results are ignored on this page.
 */
public class VideoDetailActivity extends SwipeBackActivity implements View.OnClickListener,
		VideoIntroFragment.VideoIntroListener, VideoEpisodeFragment.VideoEpisodeListener,
		VideoRecommendFragment.VideoRecommendListener, AdGalleryNet.AdGalleryListener {
	/**
	 * Suffix appended to Constants.TAG to build the log tag used by this class's Log.d calls.
	 */
	private final String TAG = VideoDetailActivity.class.getSimpleName();
	/**
	 * Video read from the intent in receiverIntent. Its id and channel build the detail request
	 * URL and key the favorite and history lookups. Its small picture is the poster fallback and a
	 * source of the shortcut extras.
	 */
	private HotVideoBean hotVideo;
	private TextView mVideoTitle, mVideoStar, mVideoType, mVideoDirector, mVideoYear, mLastTime, mEpisodeTv;
	/**
	 * Intro-tab labels handed over by VideoIntroFragment through refershIntroStatus; they stay
	 * null until that fragment is created.
	 */
	private TextView mVideoIntroType, mVideoIntroDirector, mVideoIntroLanguage, mVideoIntroState, mVideoIntroShowTime,
			mVideoIntroAlias, mVideoIntroName, mVideoIntroTv, mVideoIntroDuration;
	private View mLastTimeLayout, mCuttingLine;
	private ImageView mVideoPic;
	/**
	 * Channel string of hotVideo ("movie", "teleplay", "variety", "cartoon", "microfilm" or
	 * "live"). Every per-channel branch in this class compares against it to pick the parser, the
	 * bean and the source map.
	 */
	private String channel;
	/**
	 * isEpisode is true for the teleplay, variety and cartoon channels and decides both the number
	 * of tabs and which fragment sits at index 1. isPlayTips mirrors the "isWifiOn" setting and,
	 * when true, makes play show a mobile-data warning when not on Wi-Fi.
	 */
	private boolean isEpisode, isPlayTips;
	private RadioGroup mRg;
	private String[] mPageTabTitles;
	private ImageView mCursor;
	/**
	 * cursorWidth is the screen width split evenly among the tabs. mCurrentCheckedRadioLeft holds
	 * the left edge of the last checked tab and is where the next cursor move starts; it begins at
	 * 0.
	 */
	private int mCurrentCheckedRadioLeft, cursorWidth;
	private FragmentManager fm;
	/**
	 * Tab fragments in the same order as the radio buttons, whose ids equal their index: intro at
	 * 0, episodes at 1 only when isEpisode, recommendations last. initTabContent fills it once.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private View mSource, mPlay, mCollect, mShare, mOffline, mDesktop;
	private ImageView mSourceLogo;
	private TextView mNoSourceTipTv, mPlayBtnMsg, mCollectMsgTv;
	private ImageView mCollectImg, mHistory, mDownload, mSearch;
	private FavorietsDaoImpl favorietsDaoImpl;
	private HistoryDaoImpl historyDaoImpl;
	/**
	 * Maps each source name to a single play URL for the movie, microfilm and live channels; each
	 * of those parsers replaces it with a fresh map.
	 */
	private Map<String, String> mMovieMap;
	/**
	 * One entry per source, appended by the parse methods in response order. Index 0 is the
	 * default source used by updateUi and refershEpisodeStatus, and switchSource trims the list to
	 * at most four entries.
	 */
	private List<SelectSourceBean> sourceList = new ArrayList<SelectSourceBean>();
	private View mPopupView;
	private ScrollView mScrollView;
	private ListView mPopupListView;
	private PopupWindow mPw;
	/**
	 * isCollect tracks whether the (id, channel) pair is in favorites and flips on add or delete.
	 * isHistory is read once in receiverIntent and decides whether play looks up a resume
	 * position.
	 */
	private boolean isCollect, isHistory;
	private RelativeLayout mLayoutBackground;
	private ProgressBar mEpisodeProgress, mRecommendProgress;
	private TextView mRecommendTipTv;
	/**
	 * Message codes that the loading thread in loadData posts to mHandler.
	 */
	private final int LOAD_DATA_SUCCESS = 200;
	private final int LOAD_DATA_FAILURE = 404;
	private SharedPreferences mSp;
	private LoadingDialog mDialog;
	private VideoTeleplayBean mTeleplayBean;
	private VideoCartoonBean mCartoonBean;
	private VideoVarietyBean mVarietyBean;
	private VideoMovieBean mMoiveBean;
	private VideoMicrofilmBean mMicrofilmBean;
	private VideoLiveBean mLiveBean;
	/**
	 * Maps each source name to that source's ordered episode list for the teleplay, variety and
	 * cartoon channels.
	 */
	private Map<String, List<VideoInfoDetailBean>> mTeleplayCartoonMap;
	/**
	 * Episodes of the currently selected source. updateUi sets it to the first source and a source
	 * switch replaces it; play, download and the episode adapters read it.
	 */
	private List<VideoInfoDetailBean> episodeList;
	/**
	 * Channels that have episodes, tested with String.contains on this comma-joined text, so the
	 * test is a substring match: "variety" matches, "movie" does not.
	 */
	private String episodeStr = "teleplay,variety,cartoon";
	private GridViewEpisodeAdapter mEpisodeAdapter;
	ListViewEpisodeAdapter mVarietyEpisodeAdapter;
	private RelateRecommendAdapter mRecommendAdapter;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Play URL of the selected source for single-video channels. It stays null for episode
	 * channels, and startPlay uses that null to choose its episode branch.
	 */
	private String videoUrl;
	private TextView mBackTv;
	/**
	 * videosKey is the source key picked in the popup and stays null until the user picks one;
	 * until then the first entry of sourceList is the default. sourceSpellName is the source value
	 * passed to the player, downloads and adapters.
	 */
	private String videosKey, sourceSpellName, sourceName;
	private LinearLayout mLayout;
	private ImageView appLogo;
	/**
	 * reloadTipView2 is the tappable retry area shown when loading fails; reloadTipView is the
	 * failure message shown with it.
	 */
	private View reloadTipView, reloadTipView2;
	/**
	 * Message code posted after a source switch, so the episode adapter refresh runs on the main
	 * thread after the progress bar is shown.
	 */
	private final int SWITCH_VIDEO_SOURCE_SUCCESS = 10;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_detail);

		// Order matters. initViewControls finds the views and creates the DAOs that receiverIntent
		// uses. receiverIntent sets hotVideo, channel and the tab titles that loadData's thread
		// and initTab read. The tab fragments themselves are only added once the data has arrived.
		initViewControls();
		initImageLoader();
		receiverIntent();
		loadData();
		initTab();
	}

	private void initViewControls() {
		// "isWifiOn" defaults to true, so the Wi-Fi warning is on until the setting turns it off.
		mSp = getSharedPreferences("settings", Context.MODE_PRIVATE);
		isPlayTips = mSp.getBoolean("isWifiOn", true);

		// The loading dialog is shown here and again in loadData; mHandler dismisses it on success
		// or failure.
		mDialog = new LoadingDialog(VideoDetailActivity.this);
		mDialog.show();
		mCuttingLine = findViewById(R.id.iv_cutting_line);
		// The title bar hides the divider and app logo, and shows the back label plus the search,
		// history and download icons instead.
		mCuttingLine.setVisibility(View.GONE);
		appLogo = (ImageView) findViewById(R.id.iv_app_logo);
		appLogo.setVisibility(View.GONE);
		mLayout = (LinearLayout) findViewById(R.id.ll_is_show);
		mLayout.setVisibility(View.VISIBLE);
		mBackTv = (TextView) findViewById(R.id.iv_back);
		mBackTv.setText("视频详情");
		mSearch = (ImageView) findViewById(R.id.iv_search);
		mHistory = (ImageView) findViewById(R.id.iv_history);
		mDownload = (ImageView) findViewById(R.id.iv_download);
		mBackTv.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		mDownload.setOnClickListener(this);

		// 详情
		mScrollView = (ScrollView) findViewById(R.id.sv_video_detail_layout);
		// Only reloadTipView2 gets a click listener. onClick hides it and runs loadData again.
		reloadTipView2 = findViewById(R.id.video_detail_refresh_layout);
		reloadTipView = findViewById(R.id.loading_fail_layout);
		reloadTipView2.setOnClickListener(this);
		mVideoPic = (ImageView) findViewById(R.id.video_detail_iv);
		mEpisodeTv = (TextView) findViewById(R.id.video_detail_episode1);
		mLayoutBackground = (RelativeLayout) findViewById(R.id.video_detail_layout);
		mVideoTitle = (TextView) findViewById(R.id.video_detail_name);
		mVideoStar = (TextView) findViewById(R.id.video_detail_star);
		mVideoType = (TextView) findViewById(R.id.video_detail_type);
		mVideoDirector = (TextView) findViewById(R.id.video_detail_director);
		mVideoYear = (TextView) findViewById(R.id.video_detail_year);
		mLastTime = (TextView) findViewById(R.id.video_detail_lasttime_tv);
		mSource = findViewById(R.id.video_detail_video_source);
		mSourceLogo = (ImageView) findViewById(R.id.video_detail_source_logo);
		mNoSourceTipTv = (TextView) findViewById(R.id.video_detail_no_source);
		mLastTimeLayout = findViewById(R.id.video_detail_lasttime_layout);
		mPlayBtnMsg = (TextView) findViewById(R.id.video_detail_play_msg);
		mPlay = findViewById(R.id.video_detail_play);
		mCollect = findViewById(R.id.video_detail_collect_layout);
		mCollectMsgTv = (TextView) findViewById(R.id.video_detail_collect_msg);
		mCollectImg = (ImageView) findViewById(R.id.video_detail_collect_img);
		mShare = findViewById(R.id.video_detail_share_layout);
		mOffline = findViewById(R.id.video_detail_download_layout);
		mDesktop = findViewById(R.id.video_detail_save_layout);
		mSource.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mCollect.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mOffline.setOnClickListener(this);
		mDesktop.setOnClickListener(this);
		// Tapping the poster image starts playback the same way the play button does.
		mVideoPic.setOnClickListener(this);
		favorietsDaoImpl = new FavorietsDaoImpl(getApplicationContext());
		historyDaoImpl = new HistoryDaoImpl(getApplicationContext());
	}

	private void receiverIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String flag = intent.getStringExtra("flag");
			// Only an intent whose flag is "homepage" supplies hotVideo and channel; everything
			// below and every later step reads them.
			if (flag != null && flag.equals("homepage")) {
				hotVideo = (HotVideoBean) intent.getSerializableExtra("hotvideo");
				channel = hotVideo.getChannel();
			}

			// Episode channels get three tabs and an episode-count label. For example, a finished
			// teleplay with last "40" shows " 全40集" and an unfinished one shows " 更新至第40集". An
			// unfinished variety show uses its update count as " 更新至N期". A null count hides the
			// label.
			if (episodeStr.contains(channel)) {
				if (Constants.LOG) {
					Log.d(Constants.TAG + TAG, channel + ",有剧集");
				}
				mPageTabTitles = new String[3];
				mPageTabTitles[0] = "简介";
				mPageTabTitles[1] = "选集";
				mPageTabTitles[2] = "相关推荐";
				isEpisode = true;
				mEpisodeTv.setVisibility(View.VISIBLE);
				if (hotVideo.isDone()) {
					if (hotVideo.getLast() != null) {
						mEpisodeTv.setText(" 全" + hotVideo.getLast() + "集");
					} else {
						mEpisodeTv.setVisibility(View.GONE);
					}
				} else {
					if ("variety".equals(channel)) {
						if (hotVideo.getUpdate() != null) {
							mEpisodeTv.setText(" 更新至" + hotVideo.getUpdate() + "期");
						} else {
							mEpisodeTv.setVisibility(View.GONE);
						}
					} else {
						if (hotVideo.getLast() != null) {
							mEpisodeTv.setText(" 更新至第" + hotVideo.getLast() + "集");
						} else {
							mEpisodeTv.setVisibility(View.GONE);
						}
					}
				}
			} else {
				if (Constants.LOG) {
					Log.d(Constants.TAG + TAG, channel + ",无剧集");
				}
				// Single-video channels get two tabs, intro and recommendations, and no episode
				// label.
				mPageTabTitles = new String[2];
				mPageTabTitles[0] = "简介";
				mPageTabTitles[1] = "相关推荐";
				isEpisode = false;
				mEpisodeTv.setVisibility(View.GONE);
			}
		}

		// The id is turned into a string and paired with channel as the lookup key; the favorite
		// icon and text colour show whether that pair is stored.
		isCollect = favorietsDaoImpl.isCheckExist(hotVideo.getId() + "", channel);
		if (isCollect) {
			mCollectImg.setImageResource(R.drawable.video_detail_collect2);
			mCollectMsgTv.setTextColor(getResources().getColor(R.color.blue));
		} else {
			mCollectImg.setImageResource(R.drawable.video_detail_collect);
			mCollectMsgTv.setTextColor(getResources().getColor(R.color.white));
		}
		// With a history row, the last-played line shows the stored video name plus the stored
		// time, parsed from its string form to a long and formatted by StringUtils.generateTime2,
		// and the button reads "继续播放". If isCheckExist reports a row but findHistory2 returns
		// null, the page falls back to plain "播放".
		isHistory = historyDaoImpl.isCheckExist(hotVideo.getId() + "", channel);
		if (isHistory) {
			mLastTimeLayout.setVisibility(View.VISIBLE);
			HistoryBean historyBean = historyDaoImpl.findHistory2(hotVideo.getId() + "", channel);
			if (historyBean != null) {
				mLastTime.setText(historyBean.getVideoName() + "播放至"
						+ StringUtils.generateTime2(Long.parseLong(historyBean.getTime())));
				mPlayBtnMsg.setText("继续播放");
			} else {
				mLastTimeLayout.setVisibility(View.GONE);
				mPlayBtnMsg.setText("播放");
			}
		} else {
			mLastTimeLayout.setVisibility(View.GONE);
			mPlayBtnMsg.setText("播放");
		}
	}

	/**
	 * Image options for the poster. The default image stands in while loading, for an empty URI
	 * and on failure. RGB_565 uses two bytes per pixel instead of four. Images are cached in
	 * memory and on disk, downsampled by an integer factor and oriented by their EXIF data.
	 */
	private void initImageLoader() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_img)
				.showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	/**
	 * Builds one radio button per title, each exactly cursorWidth wide, with its id set to its
	 * index so a checkedId can be used directly as an index into fragments and into the group's
	 * children. For example, a 1080-pixel-wide screen with three tabs gives 360-pixel tabs and a
	 * 360-pixel cursor.
	 */
	private void initTab() {
		mRg = (RadioGroup) findViewById(R.id.video_detail_tab_container);
		mCursor = (ImageView) findViewById(R.id.video_detail_tab_cursor);
		mInflater = LayoutInflater.from(getApplicationContext());

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		cursorWidth = dm.widthPixels / mPageTabTitles.length;
		ViewGroup.LayoutParams layoutParams = mCursor.getLayoutParams();
		layoutParams.width = cursorWidth;
		// Any buttons defined in the layout are cleared so that only the generated ones remain.
		mRg.removeAllViews();
		for (int i = 0; i < mPageTabTitles.length; i++) {
			RadioButton rbtn = (RadioButton) mInflater.inflate(R.layout.common_tab_item, null);
			rbtn.setId(i);
			rbtn.setText(mPageTabTitles[i]);
			rbtn.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rbtn.setText(mPageTabTitles[i]);
			mRg.addView(rbtn);
		}
		// The episode tab starts selected: the cursor is moved one tab width right, setFillAfter
		// keeps it there, and button 1 is checked. This check happens before the listener is
		// attached below, so it does not run the fragment-switch code; initTabContent adds the
		// matching fragment itself.
		if (isEpisode) {
			TranslateAnimation animation = new TranslateAnimation(0, cursorWidth, 0, 0);
			animation.setInterpolator(new LinearInterpolator());
			animation.setFillAfter(true);
			mCursor.startAnimation(animation);
			((RadioButton) mRg.getChildAt(1)).setChecked(true);
		} else {
			((RadioButton) mRg.getChildAt(0)).setChecked(true);
		}
		mRg.setOnCheckedChangeListener(tab_onCheckedChangeListener);
	}

	/**
	 * Runs from mHandler after the detail data has been parsed and shown, so the fragments'
	 * callbacks can read the channel beans. Only the fragment of the initially checked tab is
	 * added here: the episode fragment when isEpisode, otherwise the intro. The tab listener adds
	 * the others on first selection.
	 */
	private void initTabContent() {
		fragments.add(new VideoIntroFragment());
		if (isEpisode) {
			fragments.add(new VideoEpisodeFragment());
		}
		fragments.add(new VideoRecommendFragment());

		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (isEpisode) {
			ft.add(R.id.video_detail_tab_content, fragments.get(1));
		} else {
			ft.add(R.id.video_detail_tab_content, fragments.get(0));
		}
		ft.commit();
	}

	/**
	 * Moves the cursor and swaps the visible fragment. Because button ids equal their indices,
	 * checkedId picks the child directly: checking the third tab gives checkedId 2 and
	 * fragments.get(2).
	 */
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			mRg.setFocusable(true);
			mRg.setFocusableInTouchMode(true);
			mRg.requestFocus();
			try {
				if (mRg != null && mRg.getChildCount() > 0 && mRg.getChildAt(checkedId) != null) {
					// A zero-duration translation from the previous tab's left edge to the new one
					// makes the cursor jump, and setFillAfter holds it at the end position because
					// the view itself never moves. The new left edge is then saved as the next
					// start point. Errors here are printed and do not stop the fragment swap
					// below.
					TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, ((RadioButton) mRg
							.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(0);
					animation.setFillAfter(true);
					animation.setStartOffset(0);
					mCursor.startAnimation(animation);
					mCurrentCheckedRadioLeft = ((RadioButton) mRg.getChildAt(checkedId)).getLeft();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The chosen fragment is added on first use, and showTab queues its show and hide
			// transactions before this add is committed. fm is set by initTabContent, so this code
			// expects the detail data to have loaded first.
			for (int i = 0; i < mRg.getChildCount(); i++) {
				if (mRg.getChildAt(i).getId() == checkedId) {
					Fragment fragment = fragments.get(i);
					FragmentTransaction ft = fm.beginTransaction();
					if (!fragment.isAdded()) {
						ft.add(R.id.video_detail_tab_content, fragment);
					}
					showTab(i); // 显示目标tab
					ft.commit();
				}
			}

		}
	};

	/**
	 * Commits one transaction per fragment, showing the one at idx and hiding the rest, so only
	 * one tab's content is visible in the shared container.
	 */
	private void showTab(int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = fm.beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
	}

	/**
	 * Hides the page, shows the loading dialog, and fetches the detail on a new thread that posts
	 * the outcome to mHandler. With channel "movie" and id 12, the URL ends in
	 * "video/get_video_info?channel=movie&video_id=12&show_resource=1". The retry area runs this
	 * again after a failure.
	 */
	private void loadData() {
		mScrollView.setVisibility(View.GONE);
		mDialog.show();
		new Thread() {
			public void run() {
				String url = String.format(Constants.BASE_URL
						+ "video/get_video_info?channel=%1$s&video_id=%2$s&show_resource=1", hotVideo.getChannel(),
						hotVideo.getId());
				try {
					String json = Utils.requestNetworkData(url);
					// An empty response counts as a failure, and so does a parse error, which the
					// parsers pass on to the catch below.
					if (json.isEmpty()) {
						if (Constants.LOG) {
							System.out.println("视频详情数据请求失败");
						}
						mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
					} else {
						// Each parser fills its channel's bean and source map and appends to
						// sourceList. A channel not listed here parses nothing yet still reports
						// success.
						if (channel.equals("movie")) { // 电影
							if (Constants.LOG) {
								Log.d(Constants.TAG + TAG, "电影");
							}
							parseMovieData(json);
						} else if (channel.equals("teleplay")) { // 电视剧
							if (Constants.LOG) {
								Log.d(Constants.TAG + TAG, "电视剧");
							}
							parseTeleplayData(json);
						} else if (channel.equals("variety")) { // 综艺
							if (Constants.LOG) {
								Log.d(Constants.TAG + TAG, "综艺");
							}
							parseVarietyData(json);
						} else if (channel.equals("cartoon")) { // 卡通
							if (Constants.LOG) {
								Log.d(Constants.TAG + TAG, "卡通");
							}
							parseCartoonData(json);
						} else if (channel.equals("microfilm")) { // 微电影
							if (Constants.LOG) {
								Log.d(Constants.TAG + TAG, "微电影");
							}
							parseMicrofilmData(json);
						} else if (channel.equals("live")) { // 直播
							if (Constants.LOG) {
								Log.d(Constants.TAG + TAG, "直播");
							}
							parseLiveData(json);
						}

						// Success is posted only after parsing finishes, so updateUi on the main
						// thread sees the fields the parser set.
						mHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		// intent starts null and is passed to startPlay, which builds its own; only the download
		// and cache cases use this variable.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.video_detail_refresh_layout:
			reloadTipView2.setVisibility(View.GONE);
			loadData();
			break;
		case R.id.video_detail_iv:

			// When the tip is on and the device is not on Wi-Fi, a dialog offers to continue
			// (onOkListener plays) or to open network settings (onCancelListener); otherwise play
			// starts at once. The play-button case below does the same.
			if (isPlayTips && !NetworkUtil.isWifiNetwork(getApplicationContext())) {
				DialogUtil.showConformDialog(VideoDetailActivity.this, "温馨提示", "流量很昂贵，请连接WIFI!", "继续播放", "设置WIFI",
						onOkListener, onCancelListener);
			} else {
				startPlay(intent);
			}
			break;
		case R.id.video_detail_video_source:
			switchSource();
			break;
		case R.id.video_detail_play:

			if (isPlayTips && !NetworkUtil.isWifiNetwork(getApplicationContext())) {
				DialogUtil.showConformDialog(VideoDetailActivity.this, "温馨提示", "流量很昂贵，请连接WIFI!", "继续播放", "设置WIFI",
						onOkListener, onCancelListener);
			} else {
				startPlay(intent);
			}
			break;
		// Toggles the favorite. An unsaved video is added by collectVideo. A saved one is deleted,
		// and the icon, colour and isCollect change only when the delete reports success.
		case R.id.video_detail_collect_layout: // 收藏
			if (!isCollect) {
				collectVideo();
			} else {
				if (favorietsDaoImpl.deleteFavoriets2(hotVideo.getId() + "", channel)) {
					isCollect = false;
					Utils.showToastMsg(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT);
					mCollectImg.setImageResource(R.drawable.video_detail_collect);
					mCollectMsgTv.setTextColor(getResources().getColor(R.color.white));
				}
			}
			break;
		case R.id.video_detail_share_layout: // 分享
			shareVideo();
			break;
		case R.id.video_detail_download_layout: // 离线
			// The header type text is cut after the full-width colon, so "类型：剧情" gives "剧情". With
			// no colon, indexOf returns -1 and the whole text is kept. The title and this type go
			// to the download.
			String videoName = mVideoTitle.getText().toString();
			String videoType = mVideoType.getText().toString();
			String newVideoType = videoType.substring(videoType.indexOf("：") + 1, videoType.length());
			// Episode channels open DownloadActivity with the current source's full episodeList so
			// the user can pick episodes; the list is passed as Serializable, so its elements must
			// be serializable too. Single-video channels start DownloadService straight away with
			// videoUrl and flag "single".
			if (episodeStr.contains(channel)) { // 有剧集
				intent = new Intent(getApplicationContext(), DownloadActivity.class);
				intent.putExtra("list", (Serializable) episodeList);
				intent.putExtra("name", videoName);
				intent.putExtra("videoType", newVideoType);
				intent.putExtra("sourcename", sourceSpellName);
				intent.putExtra("channel", channel);
				String picUrl = null;
				if (channel.equals("teleplay")) {
					intent.putExtra("picture", mTeleplayBean.getPoster_url());
					picUrl = mTeleplayBean.getPoster_url();
				} else if (channel.equals("variety")) {
					intent.putExtra("picture", mVarietyBean.getPoster_url());
					picUrl = mVarietyBean.getPoster_url();
				} else if (channel.equals("cartoon")) {
					intent.putExtra("picture", mCartoonBean.getPoster_url());
					picUrl = mCartoonBean.getPoster_url();
				}
				System.out.println(picUrl);
				startActivity(intent);
			} else { // 单集
				intent = new Intent(getApplicationContext(), DownloadService.class);
				intent.putExtra("filename", videoName);
				intent.putExtra("url", videoUrl);
				intent.putExtra("type", newVideoType);
				intent.putExtra("flag", "single");
				intent.putExtra("channel", channel);
				intent.putExtra("beginOrPause", "start");
				intent.putExtra("sourcename", sourceSpellName);
				if (channel.equals("movie")) {
					intent.putExtra("picture", mMoiveBean.getPoster_url());
				} else if (channel.equals("microfilm")) {
					intent.putExtra("picture", mMicrofilmBean.getPoster_url());
				} else {
					intent.putExtra("picture", hotVideo.getSmallPicture());
				}
				startService(intent);
			}
			break;
		case R.id.video_detail_save_layout: // 保存
			// The toast is shown right after the broadcast is sent; the launcher sends no result
			// back.
			addShortCut(mVideoTitle.getText().toString());
			Utils.showToastMsg(getApplicationContext(), "生成快捷方式成功", Toast.LENGTH_SHORT);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search: //搜索
			Intent intent1 = new Intent();
			intent1.setClass(getApplicationContext(), SearchActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_history: // 历史记录
			intent1 = new Intent();
			intent1.setClass(getApplicationContext(), HistoryActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_download: // 缓存
			intent = new Intent();
			intent.setClass(getApplicationContext(), CacheActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Sends a plain-text share intent through the system chooser, titled with the activity title.
	 * The message fills the share_msg template with the video title and an app link. Returns null,
	 * and onClick ignores the result.
	 */
	private AdapterView.OnItemClickListener shareVideo() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享到");
		String msg = String.format(getString(R.string.share_msg), mVideoTitle.getText(), "http://share.example/app");
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(shareIntent, getTitle()));
		return null;
	}

	/**
	 * Stores a favorite built from the current channel's bean; the episode channels also store
	 * their last-episode count. The result of addFavoriets drives the feedback: true shows
	 * success, turns the icon blue and sets isCollect, and false shows the "该视频已经收藏" message.
	 */
	private void collectVideo() {
		boolean result = false;
		if (channel.equals("movie")) {
			result = favorietsDaoImpl.addFavoriets(new FavoritesBean(mMoiveBean.getId(), mMoiveBean.getTitle(),
					mMoiveBean.getType(), mMoiveBean.getPoster_url(), channel));
		} else if (channel.equals("teleplay")) {
			result = favorietsDaoImpl.addFavoriets(new FavoritesBean(mTeleplayBean.getId(), mTeleplayBean.getTitle(),
					mTeleplayBean.getType(), mTeleplayBean.getPoster_url(), channel, mTeleplayBean.getLast()));
		} else if (channel.equals("variety")) {
			result = favorietsDaoImpl.addFavoriets(new FavoritesBean(mVarietyBean.getId(), mVarietyBean.getTitle(),
					mVarietyBean.getType(), mVarietyBean.getPoster_url(), channel, mVarietyBean.getLast()));
		} else if (channel.equals("cartoon")) {
			result = favorietsDaoImpl.addFavoriets(new FavoritesBean(mCartoonBean.getId(), mCartoonBean.getTitle(),
					mCartoonBean.getType(), mCartoonBean.getPoster_url(), channel, mCartoonBean.getLast()));
		} else if (channel.equals("microfilm")) {
			result = favorietsDaoImpl.addFavoriets(new FavoritesBean(mMicrofilmBean.getId(), mMicrofilmBean.getTitle(),
					mMicrofilmBean.getType(), mMicrofilmBean.getPoster_url(), channel));
		} else {
			channel.equals("live");
		}
		if (result) {
			Utils.showToastMsg(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT);
			mCollectImg.setImageResource(R.drawable.video_detail_collect2);
			mCollectMsgTv.setTextColor(getResources().getColor(R.color.blue));
			isCollect = true;
		} else {
			Utils.showToastMsg(getApplicationContext(), "该视频已经收藏", Toast.LENGTH_SHORT);
		}
		if (Constants.LOG && result) {
			Log.d(Constants.TAG + TAG, "收藏成功");
		}
	}

	/**
	 * Rebuilds the source popup on each tap, listing at most four sources. The trim replaces
	 * sourceList with a view of its first four entries, so later index lookups see the same four.
	 * The popup drops down from the source logo, shifted 35 dp left (converted to pixels by
	 * DensityUtil), with a transparent background and focus.
	 */
	private void switchSource() {
		mPopupView = View.inflate(getApplicationContext(), R.layout.popup, null);
		mPopupListView = (ListView) mPopupView.findViewById(R.id.popup_lv);
		if (sourceList != null && sourceList.size() > 4) {
			sourceList = sourceList.subList(0, 4);
		}
		mPopupListView.setAdapter(new SelectSourceAdapter(getApplicationContext(), sourceList));
		mPw = new PopupWindow(mPopupView, getResources().getDimensionPixelSize(R.dimen.popup_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPw.setAnimationStyle(R.style.popup_style2);
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		mPw.setBackgroundDrawable(drawable);
		mPw.setFocusable(true);
		mPw.showAsDropDown(mSourceLogo, -DensityUtil.dip2px(getApplicationContext(), 35), 0);
		mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mPw.isShowing() && mPw != null) {
					mPw.dismiss();
				}
				// A pick updates the selected source key, names and logo. Single-video channels
				// switch videoUrl at once. Episode channels switch episodeList and, if the episode
				// tab has already handed over its adapter, show its progress bar and post
				// SWITCH_VIDEO_SOURCE_SUCCESS from a short thread, so the refresh runs on a later
				// main-thread pass. If that tab has not been opened yet, refershEpisodeStatus
				// reads videosKey later.
				SelectSourceBean sourceBean = sourceList.get(position);
				videosKey = sourceBean.getSourceKey();
				sourceSpellName = sourceBean.getSourceSpellName();
				sourceName = sourceBean.getSourceName();
				mSourceLogo.setImageDrawable(getResources().getDrawable(sourceBean.getPictureId()));
				if (channel.equals("movie")) {
					videoUrl = mMovieMap.get(videosKey);
				} else if (channel.equals("teleplay")) {
					episodeList = mTeleplayCartoonMap.get(videosKey);
					if (mEpisodeAdapter != null) {
						mEpisodeProgress.setVisibility(View.VISIBLE);
						new Thread() {
							public void run() {
								mHandler.sendEmptyMessage(SWITCH_VIDEO_SOURCE_SUCCESS);
							};
						}.start();
					}
				} else if (channel.equals("variety")) {
					episodeList = mTeleplayCartoonMap.get(videosKey);
					if (mVarietyEpisodeAdapter != null) {
						mEpisodeProgress.setVisibility(View.VISIBLE);
						new Thread() {
							public void run() {
								mHandler.sendEmptyMessage(SWITCH_VIDEO_SOURCE_SUCCESS);
							};
						}.start();
					}
				} else if (channel.equals("cartoon")) {
					episodeList = mTeleplayCartoonMap.get(videosKey);
					if (mEpisodeAdapter != null) {
						mEpisodeProgress.setVisibility(View.VISIBLE);
						new Thread() {
							public void run() {
								mHandler.sendEmptyMessage(SWITCH_VIDEO_SOURCE_SUCCESS);
							};
						}.start();
					}
				} else if (channel.equals("microfilm")) {
					videoUrl = mMovieMap.get(videosKey);
				} else if (channel.equals("live")) {
					videoUrl = mMovieMap.get(videosKey);
					// For live, the chosen key and its URL are shown in a toast.
					Utils.showToastMsg(getApplicationContext(), videosKey + "\n" + videoUrl, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Fills the header from the current channel's parsed bean and picks the default source. The
	 * first entry of sourceList sets the logo and names. Then, per channel, the poster falls back
	 * to the home-page picture when poster_url is null, the header texts come from string
	 * templates, and videoUrl or episodeList is taken from the first source. An empty source map
	 * hides the source chooser and shows the no-source tip.
	 */
	private void updateUi() {
		System.out.println("sourceList为" + sourceList.size());
		if (!sourceList.isEmpty()) {
			mSourceLogo.setImageDrawable(getResources().getDrawable(sourceList.get(0).getPictureId()));
			sourceName = sourceList.get(0).getSourceName();
			sourceSpellName = sourceList.get(0).getSourceSpellName();
			System.out.println("sourceName为=" + sourceName);
		}
		if (channel.equals("movie")) { // 电影
			if (mMoiveBean.getPoster_url() != null) {
				showVideoPicture(mMoiveBean.getPoster_url());
			} else {
				showVideoPicture(hotVideo.getSmallPicture());
			}
			mVideoTitle.setText(mMoiveBean.getTitle());
			mVideoStar.setText(String.format(getString(R.string.video_start), mMoiveBean.getStarring()));
			mVideoType.setText(String.format(getString(R.string.video_type), mMoiveBean.getType()));
			mVideoDirector.setText(String.format(getString(R.string.video_director), mMoiveBean.getDirector()));
			mVideoYear.setText(String.format(getString(R.string.video_year), mMoiveBean.getShowtimes()));

			// A non-empty mMovieMap means sourceList is non-empty too, because the parser adds to
			// both in the same loop, so get(0) has an entry. The same holds for
			// mTeleplayCartoonMap in the episode branches.
			if (mMovieMap != null && !mMovieMap.isEmpty()) {
				videoUrl = mMovieMap.get(sourceList.get(0).getSourceKey());
			} else {
				mSource.setVisibility(View.GONE);
				mNoSourceTipTv.setVisibility(View.VISIBLE);
			}
		} else if (channel.equals("teleplay")) { // 电视剧
			if (mTeleplayBean.getPoster_url() != null) {
				showVideoPicture(mTeleplayBean.getPoster_url());
			} else {
				showVideoPicture(hotVideo.getSmallPicture());
			}
			mVideoTitle.setText(mTeleplayBean.getTitle());
			mVideoStar.setText(String.format(getString(R.string.video_start), mTeleplayBean.getStarring()));
			mVideoType.setText(String.format(getString(R.string.video_type), mTeleplayBean.getType()));
			mVideoDirector.setText(String.format(getString(R.string.video_director), mTeleplayBean.getDirector()));
			mVideoYear.setText(String.format(getString(R.string.video_year), mTeleplayBean.getShowtimes()));

			if (mTeleplayCartoonMap != null && !mTeleplayCartoonMap.isEmpty()) {
				String sourceKey = sourceList.get(0).getSourceKey();
				episodeList = mTeleplayCartoonMap.get(sourceKey);
			} else {
				mSource.setVisibility(View.GONE);
				mNoSourceTipTv.setVisibility(View.VISIBLE);
			}
		} else if (channel.equals("variety")) { // 综艺
			if (mVarietyBean.getPoster_url() != null) {
				showVideoPicture(mVarietyBean.getPoster_url());
			} else {
				showVideoPicture(hotVideo.getSmallPicture());
			}
			mVideoTitle.setText(mVarietyBean.getTitle());
			mVideoStar.setText(String.format(getString(R.string.video_start), mVarietyBean.getStarring()));
			mVideoType.setText(String.format(getString(R.string.video_type), mVarietyBean.getType()));
			// Variety has no director, so that header line is hidden.
			mVideoDirector.setVisibility(View.GONE);
			mVideoYear.setText(String.format(getString(R.string.video_year), mVarietyBean.getShowtimes()));

			if (mTeleplayCartoonMap != null && !mTeleplayCartoonMap.isEmpty()) {
				String sourceKey = sourceList.get(0).getSourceKey();
				episodeList = mTeleplayCartoonMap.get(sourceKey);
			} else {
				mSource.setVisibility(View.GONE);
				mNoSourceTipTv.setVisibility(View.VISIBLE);
			}
		} else if (channel.equals("cartoon")) { // 卡通
			if (mCartoonBean.getPoster_url() != null) {
				showVideoPicture(mCartoonBean.getPoster_url());
			} else {
				showVideoPicture(hotVideo.getSmallPicture());
			}
			mVideoTitle.setText(mCartoonBean.getTitle());
			mVideoStar.setText(String.format(getString(R.string.video_start), mCartoonBean.getStarring()));
			mVideoType.setText(String.format(getString(R.string.video_type), mCartoonBean.getType()));
			mVideoDirector.setText(String.format(getString(R.string.video_director), mCartoonBean.getDiretor()));
			mVideoYear.setText(String.format(getString(R.string.video_year), mCartoonBean.getShowtimes()));

			if (mTeleplayCartoonMap != null && !mTeleplayCartoonMap.isEmpty()) {
				String sourceKey = sourceList.get(0).getSourceKey();
				episodeList = mTeleplayCartoonMap.get(sourceKey);
			} else {
				mSource.setVisibility(View.GONE);
				mNoSourceTipTv.setVisibility(View.VISIBLE);
			}
		} else if (channel.equals("microfilm")) { // 微电影
			if (mMicrofilmBean.getPoster_url() != null) {
				showVideoPicture(mMicrofilmBean.getPoster_url());
			} else {
				showVideoPicture(hotVideo.getSmallPicture());
			}
			mVideoTitle.setText(mMicrofilmBean.getTitle());
			mVideoStar.setText(String.format(getString(R.string.video_start), mMicrofilmBean.getStarring()));
			mVideoType.setText(String.format(getString(R.string.video_type), mMicrofilmBean.getType()));
			mVideoDirector.setText(String.format(getString(R.string.video_director), mMicrofilmBean.getDirector()));
			mVideoYear.setText(String.format(getString(R.string.video_year), mMicrofilmBean.getShowtimes()));

			if (mMovieMap != null && !mMovieMap.isEmpty()) {
				videoUrl = mMovieMap.get(sourceList.get(0).getSourceKey());
			} else {
				mSource.setVisibility(View.GONE);
				mNoSourceTipTv.setVisibility(View.VISIBLE);
			}
		} else if (channel.equals("live")) { // 直播
			// Live has no poster and shows its raw type string rather than the type template; the
			// star, director and year lines are hidden.
			mVideoTitle.setText(mLiveBean.getTitle());
			mVideoType.setText(mLiveBean.getType());
			mVideoStar.setVisibility(View.GONE);
			mVideoDirector.setVisibility(View.GONE);
			mVideoYear.setVisibility(View.GONE);

			if (mMovieMap != null && !mMovieMap.isEmpty()) {
				videoUrl = mMovieMap.get(sourceList.get(0).getSourceKey());
			} else {
				mSource.setVisibility(View.GONE);
				mNoSourceTipTv.setVisibility(View.VISIBLE);
			}
		}
		if (Constants.LOG && videoUrl != null) {
			Log.d(Constants.TAG + TAG + "网页视频地址", videoUrl);
		}
	}

	/**
	 * Loads the poster through imageLoader with the shared options. When the bitmap arrives it is
	 * set on the poster view, and a copy rotated 180 degrees is box-blurred by GaussianBlur and
	 * set as the header background, so the blurred backdrop sits upside down behind the sharp
	 * poster. The other callbacks do nothing, and on failure the options' default image stays.
	 */
	private void showVideoPicture(String pictureUrl) {

		imageLoader.displayImage(pictureUrl, mVideoPic, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mVideoPic.setImageBitmap(loadedImage);
				/*
				 * 将旋转后的位图应用高斯模糊虚化处理
				 */
				Matrix matrix = new Matrix();
				matrix.postRotate(180);
				Bitmap rotateBitmap = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(),
						loadedImage.getHeight(), matrix, true);
				Drawable backgroundDrawable = GaussianBlur.BoxBlurFilter(rotateBitmap);
				mLayoutBackground.setBackgroundDrawable(backgroundDrawable);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Reads the movie detail from the "data" object. Each getString throws when its key is absent,
	 * and the JSONException is rethrown unchecked so that loadData's catch posts a failure.
	 * "source" is text holding a JSON array of {name, values} items. A JSON null reads back as the
	 * string "null" and leaves the map empty. Each item adds one entry to sourceList and maps its
	 * name to its single URL.
	 */
	private void parseMovieData(String movieJson) {
		try {
			JSONObject root = new JSONObject(movieJson);
			JSONObject data = root.getJSONObject("data");
			String id = data.getString("id");
			String title = data.getString("title");
			String alias = data.getString("alias");
			String intro = data.getString("intro");
			String type = data.getString("type");
			String area = data.getString("area");
			String showtimes = data.getString("showtimes");
			String director = data.getString("director");
			String starring = data.getString("starring");
			String info_url = data.getString("info_url");
			String poster_url = data.getString("poster_url");
			String status = data.getString("status");
			String create_time = data.getString("create_time");
			String update_time = data.getString("update_time");
			String source = data.getString("source");
			System.out.println("电影json数据：" + source);
			mMovieMap = new HashMap<String, String>();
			if (source != null && !source.equals("null")) {
				JSONArray jsonArray = new JSONArray(source);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sourceItem = jsonArray.getJSONObject(i);
					String name = sourceItem.getString("name");
					sourceList.add(VideoSourceUtil.returnSource(name));
					String values = sourceItem.getString("values");
					mMovieMap.put(name, values);
				}
			}

			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG, "id=" + id + ",title=" + title + ",alias=" + alias + ",intro=" + intro
						+ ",type=" + type + ",area=" + area + ",showtimes=" + showtimes + ",director=" + director
						+ ",starring=" + starring + ",info_url=" + info_url + ",poster_url=" + poster_url + ",status="
						+ status + ",create_time=" + create_time + ",update_time=" + update_time);
			}
			mMoiveBean = new VideoMovieBean(id, title, alias, intro, type, area, showtimes, director, starring, null,
					info_url, poster_url, status, create_time, update_time);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses a teleplay, where each source's "values" object maps keys such as "p1" and "p2" to
	 * episode URLs. Key order is not relied on: the digits after the first "p" are parsed and
	 * sorted numerically, then each URL is read back by its rebuilt key. For keys "p10", "p2",
	 * "p1" the numbers 10, 2, 1 sort to 1, 2, 10, giving episodes named title + "-第1集" and so on,
	 * with "p10" last.
	 */
	private void parseTeleplayData(String teleplayJson) {
		try {
			JSONObject root = new JSONObject(teleplayJson);
			JSONObject data = root.getJSONObject("data");
			String id = data.getString("id");
			String last = data.getString("last");
			String part = data.getString("part");
			String title = data.getString("title");
			String alias = data.getString("alias");
			String intro = data.getString("intro");
			String type = data.getString("type");
			String area = data.getString("area");
			String showtimes = data.getString("showtimes");
			String director = data.getString("director");
			String starring = data.getString("starring");
			String info_url = data.getString("info_url");
			String poster_url = data.getString("poster_url");
			String status = data.getString("status");
			String create_time = data.getString("create_time");
			String update_time = data.getString("update_time");
			mTeleplayCartoonMap = new HashMap<String, List<VideoInfoDetailBean>>();
			String source = data.getString("source");

			if (source != null && !source.equals("null")) {
				JSONArray jsonArray = new JSONArray(source);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sourceItem = jsonArray.getJSONObject(i);
					String name = sourceItem.getString("name");
					sourceList.add(VideoSourceUtil.returnSource(name));
					List<VideoInfoDetailBean> list = new ArrayList<VideoInfoDetailBean>();
					JSONObject valuesObject = sourceItem.getJSONObject("values");
					List<String> tempList = new ArrayList<String>();
					Iterator<String> iter = valuesObject.keys();
					while (iter.hasNext()) {
						tempList.add(iter.next());
					}
					int size = tempList.size();
					System.out.println("======总集数=" + size);
					String[] episodes = tempList.toArray(new String[size]);
					int[] episodesNum = new int[size];
					for (int j = 0; j < episodes.length; j++) {
						String episode = episodes[j];
						// A key with no digits after its "p" makes parseInt throw
						// NumberFormatException, which is not a JSONException. It passes through
						// this method to loadData's catch, which posts a failure.
						episodesNum[j] = Integer.parseInt(episode.substring(episode.indexOf("p") + 1,
								episode.length()));
					}
					Arrays.sort(episodesNum);
					for (int j = 0; j < episodesNum.length; j++) {
						String url = valuesObject.getString("p" + episodesNum[j]);
						list.add(new VideoInfoDetailBean(String.valueOf(episodesNum[j]), url, title + "-第"
								+ episodesNum[j] + "集"));
						Log.d(Constants.TAG + TAG + i, "视频来源=" + name + ",url=" + url);
					}
					mTeleplayCartoonMap.put(name, list);
					if (Constants.LOG) {
						Log.d(Constants.TAG + TAG, "视频来源=" + name + "剧集数=" + size);
					}
				}
			}

			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG, "id=" + id + ",last=" + last + ",part=" + part + ",title=" + title
						+ ",alias=" + alias + ",intro=" + intro + ",type=" + type + ",area=" + area + ",showtimes="
						+ showtimes + ",director=" + director + ",starring=" + starring + ",info_url=" + info_url
						+ ",poster_url=" + poster_url + ",status=" + status + ",create_time=" + create_time
						+ ",update_time=" + update_time);
			}
			mTeleplayBean = new VideoTeleplayBean(id, last, part, title, alias, intro, type, area, showtimes, director,
					starring, null, info_url, poster_url, status, create_time, update_time);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses a variety show. Each source's "values" is an array of {part, url} items kept in
	 * server order and numbered from 1 by position, with the part text as the episode name, so the
	 * second item becomes episode "2" whatever its part says. The show has no director or alias,
	 * and tvstation goes into its bean.
	 */
	private void parseVarietyData(String varietyJson) {
		try {
			JSONObject root = new JSONObject(varietyJson);
			JSONObject data = root.getJSONObject("data");
			String id = data.getString("id");
			String last = data.getString("last");
			String title = data.getString("title");
			String intro = data.getString("intro");
			String type = data.getString("type");
			String area = data.getString("area");
			String showtimes = data.getString("showtimes");
			String starring = data.getString("starring");
			String tvstation = data.getString("tvstation"); // 电视台
			String info_url = data.getString("info_url");
			String poster_url = data.getString("poster_url");
			String status = data.getString("status");
			String create_time = data.getString("create_time");
			String update_time = data.getString("update_time");
			mTeleplayCartoonMap = new HashMap<String, List<VideoInfoDetailBean>>();
			String source = data.getString("source");
			if (source != null && !source.equals("null")) {
				JSONArray jsonArray = new JSONArray(source);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sourceItem = jsonArray.getJSONObject(i);
					String name = sourceItem.getString("name");
					sourceList.add(VideoSourceUtil.returnSource(name));
					List<VideoInfoDetailBean> list = new ArrayList<VideoInfoDetailBean>();
					JSONArray valuesArray = sourceItem.getJSONArray("values");
					for (int j = 0; j < valuesArray.length(); j++) {
						JSONObject valueItem = valuesArray.getJSONObject(j);
						String partName = valueItem.getString("part");
						String url = valueItem.getString("url");
						list.add(new VideoInfoDetailBean(String.valueOf(j + 1), url, partName));
						if (Constants.LOG) {
							Log.d(Constants.TAG + TAG, "part=" + partName + ",url=" + url);
						}
					}
					mTeleplayCartoonMap.put(name, list);
					if (Constants.LOG) {
						Log.d(Constants.TAG + TAG, "视频来源=" + name + "剧集数=" + jsonArray.length());
					}
				}
			}

			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG, "id=" + id + ",last=" + last + ",title=" + title + ",intro=" + intro
						+ ",type=" + type + ",area=" + area + ",showtimes=" + showtimes + ",starring=" + starring
						+ ",info_url=" + info_url + ",poster_url=" + poster_url + ",status=" + status
						+ ",create_time=" + create_time + ",update_time=" + update_time);
			}
			mVarietyBean = new VideoVarietyBean(id, last, title, intro, type, area, showtimes, starring, tvstation,
					null, info_url, poster_url, status, create_time, update_time);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses a cartoon the same way as parseTeleplayData: the "p<N>" keys are sorted by number
	 * before the episode list is built, so keys "p3" and "p1" become episodes 1 then 3.
	 */
	private void parseCartoonData(String cartoonJson) {
		try {
			JSONObject root = new JSONObject(cartoonJson);
			JSONObject data = root.getJSONObject("data");
			String id = data.getString("id");
			String last = data.getString("last");
			String title = data.getString("title");
			String alias = data.getString("alias");
			String intro = data.getString("intro");
			String type = data.getString("type");
			String area = data.getString("area");
			String showtimes = data.getString("showtimes");
			String director = data.getString("director");
			String starring = data.getString("starring");
			String info_url = data.getString("info_url");
			String poster_url = data.getString("poster_url");
			String status = data.getString("status");
			String create_time = data.getString("create_time");
			String update_time = data.getString("update_time");
			mTeleplayCartoonMap = new HashMap<String, List<VideoInfoDetailBean>>();
			String source = data.getString("source");
			if (source != null && !source.equals("null")) {
				JSONArray jsonArray = new JSONArray(source);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sourceItem = jsonArray.getJSONObject(i);
					String name = sourceItem.getString("name");
					sourceList.add(VideoSourceUtil.returnSource(name));
					List<VideoInfoDetailBean> list = new ArrayList<VideoInfoDetailBean>();
					JSONObject valuesObject = sourceItem.getJSONObject("values");
					List<String> tempList = new ArrayList<String>();
					Iterator<String> iter = valuesObject.keys();
					while (iter.hasNext()) {
						tempList.add(iter.next());
					}
					int size = tempList.size();
					System.out.println("======总集数=" + size);
					String[] episodes = tempList.toArray(new String[size]);
					int[] episodesNum = new int[size];
					for (int j = 0; j < episodes.length; j++) {
						String episode = episodes[j];
						episodesNum[j] = Integer.parseInt(episode.substring(episode.indexOf("p") + 1,
								episode.length()));
					}
					Arrays.sort(episodesNum);
					for (int j = 0; j < episodesNum.length; j++) {
						String url = valuesObject.getString("p" + episodesNum[j]);
						list.add(new VideoInfoDetailBean(episodesNum[j] + "", url, title + "-第" + episodesNum[j] + "集"));
						Log.d(Constants.TAG + TAG + i, "视频来源=" + name + ",url=" + url);
					}
					mTeleplayCartoonMap.put(name, list);
					if (Constants.LOG) {
						Log.d(Constants.TAG + TAG, "视频来源=" + name + "剧集数=" + size);
					}
				}
			}

			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG, "id=" + id + ",last=" + last + ",title=" + title + ",alias=" + alias
						+ ",intro=" + intro + ",type=" + type + ",area=" + area + ",showtimes=" + showtimes
						+ ",director=" + director + ",starring=" + starring + ",info_url=" + info_url + ",poster_url="
						+ poster_url + ",status=" + status + ",create_time=" + create_time + ",update_time="
						+ update_time);
			}
			mCartoonBean = new VideoCartoonBean(id, last, alias, intro, type, area, showtimes, director, starring,
					null, info_url, poster_url, title, status, create_time, update_time);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses a microfilm like a movie, with "source" an array of {name, values} mapping each
	 * source to one URL. It also reads subtitle and duration, which the intro tab shows in its
	 * alias and duration rows.
	 */
	private void parseMicrofilmData(String microfilmJson) {
		try {
			JSONObject root = new JSONObject(microfilmJson);
			JSONObject data = root.getJSONObject("data");
			String id = data.getString("id");
			String title = data.getString("title");
			String subtitle = data.getString("subtitle");
			String intro = data.getString("intro");
			String type = data.getString("type");
			String area = data.getString("area");
			String showtimes = data.getString("showtimes");
			String director = data.getString("director");
			String starring = data.getString("starring");
			String info_url = data.getString("info_url");
			String poster_url = data.getString("poster_url");
			String duration = data.getString("duration");
			String status = data.getString("status");
			String create_time = data.getString("create_time");
			String update_time = data.getString("update_time");
			String source = data.getString("source");
			mMovieMap = new HashMap<String, String>();
			if (source != null && !source.equals("null")) {
				JSONArray jsonArray = new JSONArray(source);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject sourceItem = jsonArray.getJSONObject(i);
					String name = sourceItem.getString("name");
					sourceList.add(VideoSourceUtil.returnSource(name));
					String values = sourceItem.getString("values");
					mMovieMap.put(name, values);
				}
			}

			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG, "id=" + id + "title=" + title + ",subtitle=" + subtitle + ",intro=" + intro
						+ ",type=" + type + ",area=" + area + ",showtimes=" + showtimes + ",director=" + director
						+ ",starring=" + starring + ",info_url=" + info_url + ",poster_url=" + poster_url
						+ ",duration=" + duration + ",status=" + status + ",create_time=" + create_time
						+ ",update_time=" + update_time);
			}
			mMicrofilmBean = new VideoMicrofilmBean(id, title, subtitle, intro, type, area, showtimes, director,
					starring, null, info_url, poster_url, duration, status, create_time, update_time);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Parses a live channel. Its "source" is a JSON object, not an array: its keys are source
	 * names and its values are stream URLs, and each key goes into sourceList and mMovieMap in the
	 * object's key-iteration order. The poster comes from "poster_path", which updateUi does not
	 * display.
	 */
	private void parseLiveData(String liveJson) {
		try {
			JSONObject root = new JSONObject(liveJson);
			JSONObject data = root.getJSONObject("data");
			String id = data.getString("id");
			String type = data.getString("type");
			String area = data.getString("area");
			String title = data.getString("title");
			String poster_path = data.getString("poster_path");
			String create_time = data.getString("create_time");
			String update_time = data.getString("update_time");
			String source = data.getString("source");
			mMovieMap = new HashMap<String, String>();
			if (source != null && !source.equals("null")) {
				JSONObject sourceObject = new JSONObject(source);
				Iterator<String> keys = sourceObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					sourceList.add(VideoSourceUtil.returnSource(key));
					if (Constants.LOG) {
						Log.d(Constants.TAG + TAG, "视频来源=" + key);
					}
					String url = sourceObject.getString(key);
					mMovieMap.put(key, url);
				}
			}

			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG, "id=" + id + ",type=" + type + ",area=" + area + ",title=" + title
						+ ",poster_path=" + poster_path + ",create_time=" + create_time + ",update_time="
						+ update_time);
			}
			mLiveBean = new VideoLiveBean(id, type, area, title, null, poster_path, create_time, update_time);

		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main thread's
	 * looper. The background threads here report only through it, and the view changes for their
	 * results happen in handleMessage.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_SUCCESS: // 加载数据成功
				mScrollView.setVisibility(View.VISIBLE);
				reloadTipView2.setVisibility(View.GONE);
				mDialog.dismiss();
				// After onDestroy, isRunning is false, so a response that arrives later does not
				// fill the header or add fragments to a finished activity.
				if (isRunning) {
					updateUi();
					initTabContent();
				}
				break;
			case LOAD_DATA_FAILURE:
				mDialog.dismiss();
				reloadTipView2.setVisibility(View.VISIBLE);
				reloadTipView.setVisibility(View.VISIBLE);
				break;
			// After a source switch, the grid adapter (teleplay, cartoon) clears its selected cell
			// with -1 and reloads from the new episodeList; variety uses the list adapter instead.
			// Both need the adapter that refershEpisodeStatus stored, which switchSource checks
			// before posting.
			case SWITCH_VIDEO_SOURCE_SUCCESS:
				mEpisodeProgress.setVisibility(View.GONE);
				if ("teleplay,cartoon".contains(channel)) {
					mEpisodeAdapter.setSelectItem(-1);
					mEpisodeAdapter.setChannel(channel);
					mEpisodeAdapter.setSource(sourceSpellName);
					mEpisodeAdapter.addAllList(episodeList);
					mEpisodeAdapter.notifyDataSetChanged();
				} else {
					mVarietyEpisodeAdapter.setChannel(channel);
					mVarietyEpisodeAdapter.setSource(sourceSpellName);
					mVarietyEpisodeAdapter.addAllList(episodeList);
					mVarietyEpisodeAdapter.notifyDataSetChanged();
				}
				break;
			// When the recommendation load finishes, the accumulated mCategoryList is handed to
			// the adapter. On failure the tip text is shown, and tapping it retries.
			case LOAD_RECOMMEND_DATA_SUCCESS:
				mRecommendProgress.setVisibility(View.GONE);
				mRecommendTipTv.setVisibility(View.GONE);
				mRecommendAdapter.addList(mCategoryList);
				mRecommendAdapter.notifyDataSetChanged();
				break;
			case LOAD_RECOMMEND_DATA_FAILURE:
				mRecommendProgress.setVisibility(View.GONE);
				mRecommendTipTv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Message codes for the recommendation load. They differ from the detail-load and
	 * source-switch codes, so one handler can serve all of them.
	 */
	private final int LOAD_RECOMMEND_DATA_SUCCESS = 1000;
	private final int LOAD_RECOMMEND_DATA_FAILURE = 2000;

	/**
	 * Fills the intro tab. The fragment passes its labels in a fixed order: director, type, area,
	 * language, show time, duration, alias, name, intro text. Variety hides director and alias.
	 * Microfilm shows its subtitle in the alias row and adds duration. Live shows only type and
	 * area. Language is hidden for each of the six channels, and the intro text is indented with
	 * three tab characters.
	 */
	@Override
	public void refershIntroStatus(TextView[] mTextViews) { // 简介
		mVideoIntroDirector = mTextViews[0];
		mVideoIntroType = mTextViews[1];
		mVideoIntroState = mTextViews[2];
		mVideoIntroLanguage = mTextViews[3];
		mVideoIntroShowTime = mTextViews[4];
		mVideoIntroDuration = mTextViews[5];
		mVideoIntroAlias = mTextViews[6];
		mVideoIntroName = mTextViews[7];
		mVideoIntroTv = mTextViews[8];
		if (channel.equals("movie")) {
			mVideoIntroDirector.setText(String.format(getString(R.string.video_intro_director),
					mMoiveBean.getDirector()));
			mVideoIntroType.setText(String.format(getString(R.string.video_intro_type), mMoiveBean.getType()));
			mVideoIntroState.setText(String.format(getString(R.string.video_intro_state), mMoiveBean.getArea()));
			mVideoIntroShowTime
					.setText(String.format(getString(R.string.video_intro_showtime), mMoiveBean.getShowtimes()));
			mVideoIntroAlias.setText(String.format(getString(R.string.video_intro_alias), mMoiveBean.getAlias()));
			mVideoIntroLanguage.setVisibility(View.GONE);
			mVideoIntroDuration.setVisibility(View.GONE);
			mVideoIntroTv.setText("\t\t\t" + mMoiveBean.getIntro());
		} else if (channel.equals("teleplay")) {
			mVideoIntroDirector.setText(String.format(getString(R.string.video_intro_director),
					mTeleplayBean.getDirector()));
			mVideoIntroType.setText(String.format(getString(R.string.video_intro_type), mTeleplayBean.getType()));
			mVideoIntroState.setText(String.format(getString(R.string.video_intro_state), mTeleplayBean.getArea()));
			mVideoIntroShowTime
					.setText(String.format(getString(R.string.video_intro_showtime), mTeleplayBean.getShowtimes()));
			mVideoIntroAlias.setText(String.format(getString(R.string.video_intro_alias), mTeleplayBean.getAlias()));
			mVideoIntroLanguage.setVisibility(View.GONE);
			mVideoIntroDuration.setVisibility(View.GONE);
			mVideoIntroTv.setText("\t\t\t" + mTeleplayBean.getIntro());
		} else if (channel.equals("variety")) {
			mVideoIntroType.setText(String.format(getString(R.string.video_intro_type), mVarietyBean.getType()));
			mVideoIntroState.setText(String.format(getString(R.string.video_intro_state), mVarietyBean.getArea()));
			mVideoIntroShowTime.setText(String
					.format(getString(R.string.video_intro_showtime), mVarietyBean.getShowtimes()));
			mVideoIntroLanguage.setVisibility(View.GONE);
			mVideoIntroDuration.setVisibility(View.GONE);
			mVideoIntroDirector.setVisibility(View.GONE);
			mVideoIntroAlias.setVisibility(View.GONE);
			mVideoIntroTv.setText("\t\t\t" + mVarietyBean.getIntro());
		} else if (channel.equals("cartoon")) {
			mVideoIntroDirector.setText(String.format(getString(R.string.video_intro_director),
					mCartoonBean.getDiretor()));
			mVideoIntroType.setText(String.format(getString(R.string.video_intro_type), mCartoonBean.getType()));
			mVideoIntroState.setText(String.format(getString(R.string.video_intro_state), mCartoonBean.getArea()));
			mVideoIntroShowTime
					.setText(String.format(getString(R.string.video_intro_showtime), mCartoonBean.getShowtimes()));
			mVideoIntroAlias.setText(String.format(getString(R.string.video_intro_alias), mCartoonBean.getAlias()));
			mVideoIntroLanguage.setVisibility(View.GONE);
			mVideoIntroDuration.setVisibility(View.GONE);
			mVideoIntroTv.setText("\t\t\t" + mCartoonBean.getIntro());
		} else if (channel.equals("microfilm")) {
			mVideoIntroDirector.setText(String.format(getString(R.string.video_intro_director),
					mMicrofilmBean.getDirector()));
			mVideoIntroType.setText(String.format(getString(R.string.video_intro_type), mMicrofilmBean.getType()));
			mVideoIntroState.setText(String.format(getString(R.string.video_intro_state), mMicrofilmBean.getArea()));
			mVideoIntroShowTime.setText(String.format(getString(R.string.video_intro_showtime),
					mMicrofilmBean.getShowtimes()));
			mVideoIntroAlias.setText(String.format(getString(R.string.video_intro_alias), mMicrofilmBean.getSubtitle()));
			mVideoIntroDuration.setText(String.format(getString(R.string.video_intro_duration),
					mMicrofilmBean.getDuration()));
			mVideoIntroLanguage.setVisibility(View.GONE);
			mVideoIntroTv.setText("\t\t\t" + mMicrofilmBean.getIntro());
		} else if (channel.equals("live")) {
			mVideoIntroType.setText(String.format(getString(R.string.video_intro_type), mLiveBean.getType()));
			mVideoIntroState.setText(String.format(getString(R.string.video_intro_state), mLiveBean.getArea()));
			mVideoIntroLanguage.setVisibility(View.GONE);
			mVideoIntroDirector.setVisibility(View.GONE);
			mVideoIntroShowTime.setVisibility(View.GONE);
			mVideoIntroAlias.setVisibility(View.GONE);
			mVideoIntroDuration.setVisibility(View.GONE);
			mVideoIntroName.setVisibility(View.GONE);
			mVideoIntroTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the episode tab from the current source. Teleplay and cartoon use the grid adapter and
	 * hide the list; variety shows the list and hides the grid. The source is videosKey if the
	 * user has already picked one in the popup, otherwise the first entry of sourceList. With no
	 * sources the adapters are not kept. The progress bar is hidden in every case.
	 */
	@Override
	public void refershEpisodeStatus(GridViewEpisodeAdapter mEpisodeAdapter,
			ListViewEpisodeAdapter mVarietyEpisodeAdapter, MyGridView mGridView, MyListView mListView,
			ProgressBar mProgress) {
		mEpisodeProgress = mProgress;
		System.out.println("调用了" + sourceList.isEmpty());
		if ("teleplay,cartoon".contains(channel)) {
			mListView.setVisibility(View.GONE);
			if (!sourceList.isEmpty()) {
				// The adapter is given the video's id, poster, type and last-episode count before
				// it receives the episode list.
				this.mEpisodeAdapter = mEpisodeAdapter;
				if (channel.equals("teleplay")) {
					this.mEpisodeAdapter.setVideoId(mTeleplayBean.getId());
					this.mEpisodeAdapter.setVideoPic(mTeleplayBean.getPoster_url());
					this.mEpisodeAdapter.setVideoType(mTeleplayBean.getType());
					this.mEpisodeAdapter.setVideoEpisode(mTeleplayBean.getLast());
				} else if (channel.equals("cartoon")) {
					this.mEpisodeAdapter.setVideoId(mCartoonBean.getId());
					this.mEpisodeAdapter.setVideoPic(mCartoonBean.getPoster_url());
					this.mEpisodeAdapter.setVideoType(mCartoonBean.getType());
					this.mEpisodeAdapter.setVideoEpisode(mCartoonBean.getLast());
				}
				if (videosKey != null) {
					episodeList = mTeleplayCartoonMap.get(videosKey);
					this.mEpisodeAdapter.setChannel(channel);
					this.mEpisodeAdapter.setSource(sourceSpellName);
					this.mEpisodeAdapter.addAllList(episodeList);
				} else {
					String sourceKey = sourceList.get(0).getSourceKey();
					episodeList = mTeleplayCartoonMap.get(sourceKey);
					this.mEpisodeAdapter.setChannel(channel);
					this.mEpisodeAdapter.setSource(sourceSpellName);
					this.mEpisodeAdapter.addAllList(episodeList);
				}
				mGridView.setAdapter(this.mEpisodeAdapter);
				this.mEpisodeAdapter.notifyDataSetChanged();
			}
		}
		// Among the six channel names used here, only "variety" passes this contains test.
		if ("variety".contains(channel)) {
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (!sourceList.isEmpty()) {
				this.mVarietyEpisodeAdapter = mVarietyEpisodeAdapter;
				this.mVarietyEpisodeAdapter.setVideoId(mVarietyBean.getId());
				this.mVarietyEpisodeAdapter.setVideoPic(mVarietyBean.getPoster_url());
				this.mVarietyEpisodeAdapter.setVideoType(mVarietyBean.getType());
				this.mVarietyEpisodeAdapter.setVideoEpisode(mVarietyBean.getLast());

				if (videosKey != null) {
					episodeList = mTeleplayCartoonMap.get(videosKey);
					this.mVarietyEpisodeAdapter.setChannel(channel);
					this.mVarietyEpisodeAdapter.setSource(sourceSpellName);
					this.mVarietyEpisodeAdapter.addAllList(episodeList);
				} else {
					String sourceKey = sourceList.get(0).getSourceKey();
					episodeList = mTeleplayCartoonMap.get(sourceKey);
					this.mVarietyEpisodeAdapter.setChannel(channel);
					this.mVarietyEpisodeAdapter.setSource(sourceSpellName);
					this.mVarietyEpisodeAdapter.addAllList(episodeList);
				}
				this.mVarietyEpisodeAdapter.notifyDataSetChanged();
				mListView.setAdapter(this.mVarietyEpisodeAdapter);
			}
		}
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * Ad gallery results are not used on this page.
	 */
	@Override
	public void requestSucess(List<AdBean> list) {
	}

	@Override
	public void requestFailure() {
	}

	/**
	 * Stores the recommendation tab's adapter, progress bar and tip, then starts the load. The tip
	 * becomes a retry button that hides itself and loads again.
	 */
	@Override
	public void refershRecommendStatus(RelateRecommendAdapter mAdapter, ProgressBar mProgress, TextView mTipMsgTv) {
		mRecommendAdapter = mAdapter;
		mRecommendProgress = mProgress;
		mRecommendTipTv = mTipMsgTv;
		asyncLoadRecommendData();
		mRecommendTipTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRecommendTipTv.setVisibility(View.GONE);
				asyncLoadRecommendData();
			}
		});
	}

	/**
	 * Runs up to three searches in sequence on a new thread: same type, same starring and same
	 * director, each value percent-encoded with Uri.encode and sent with auto_supply=1. Variety
	 * has no director search, and live has none at all, so its URLs stay null and it goes straight
	 * to success. The first empty response posts a failure and stops; categories already parsed
	 * stay in mCategoryList.
	 */
	private void asyncLoadRecommendData() {
		mRecommendProgress.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				String baseUrl = Constants.BASE_URL + "search/query?query_str=%1$s&query_type=%2$s&channel=%3$s&auto_supply=1";
				String commonTypeUrl = null, commonStarringUrl = null, commonDirectorUrl = null;
				if (channel.equals("movie")) {
					commonTypeUrl = String.format(baseUrl, Uri.encode(mMoiveBean.getType()), "type", channel);
					commonStarringUrl = String.format(baseUrl, Uri.encode(mMoiveBean.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(baseUrl, Uri.encode(mMoiveBean.getDirector()), "director", channel);
				} else if (channel.equals("teleplay")) {
					commonTypeUrl = String.format(baseUrl, Uri.encode(mTeleplayBean.getType()), "type", channel);
					commonStarringUrl = String.format(baseUrl, Uri.encode(mTeleplayBean.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(baseUrl, Uri.encode(mTeleplayBean.getDirector()), "director", channel);
				} else if (channel.equals("variety")) {
					commonTypeUrl = String.format(baseUrl, Uri.encode(mVarietyBean.getType()), "type", channel);
					commonStarringUrl = String.format(baseUrl, Uri.encode(mVarietyBean.getStarring()), "starring", channel);
				} else if (channel.equals("cartoon")) {
					commonTypeUrl = String.format(baseUrl, Uri.encode(mCartoonBean.getType()), "type", channel);
					commonStarringUrl = String.format(baseUrl, Uri.encode(mCartoonBean.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(baseUrl, Uri.encode(mCartoonBean.getDiretor()), "director", channel);
				} else if (channel.equals("microfilm")) {
					commonTypeUrl = String.format(baseUrl, Uri.encode(mMicrofilmBean.getType()), "type", channel);
					commonStarringUrl = String.format(baseUrl, Uri.encode(mMicrofilmBean.getStarring()), "starring", channel);
					commonDirectorUrl = String.format(baseUrl, Uri.encode(mMicrofilmBean.getDirector()), "director", channel);
				}
				printUrl(commonTypeUrl, commonStarringUrl, commonDirectorUrl);

				try {
					if (commonTypeUrl != null) {
						String typeJson = Utils.requestNetworkData(commonTypeUrl);
						if (typeJson.isEmpty()) {
							mHandler.sendEmptyMessage(LOAD_RECOMMEND_DATA_FAILURE);
							return;
						} else {
							parseRecommendJson(typeJson, "同类型:");
						}
					}
					if (commonStarringUrl != null) {
						String starringJson = Utils.requestNetworkData(commonStarringUrl);
						if (starringJson.isEmpty()) {
							mHandler.sendEmptyMessage(LOAD_RECOMMEND_DATA_FAILURE);
							return;
						} else {
							parseRecommendJson(starringJson, "同主演:");
						}
					}
					if (commonDirectorUrl != null) {
						String directorJson = Utils.requestNetworkData(commonDirectorUrl);
						if (directorJson.isEmpty()) {
							mHandler.sendEmptyMessage(LOAD_RECOMMEND_DATA_FAILURE);
							return;
						} else {
							parseRecommendJson(directorJson, "同导演:");
						}
					}
					// Each successful parse has appended one category to mCategoryList, which the
					// success message hands to the adapter.
					System.out.println("mCategoryList大小：" + mCategoryList.size());
					mHandler.sendEmptyMessage(LOAD_RECOMMEND_DATA_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LOAD_RECOMMEND_DATA_FAILURE);
				}
			}

		}.start();
	}

	private void printUrl(String commonTypeUrl, String commonStarringUrl, String commonDirectorUrl) {
		if (Constants.LOG) {
			Log.d(Constants.TAG + TAG, "同类型=" + commonTypeUrl);
			Log.d(Constants.TAG + TAG, "同主演=" + commonStarringUrl);
			Log.d(Constants.TAG + TAG, "同导演=" + commonDirectorUrl);
		}
	}

	private List<RelateRecommendCategoryBean> mCategoryList = new ArrayList<RelateRecommendCategoryBean>();

	/**
	 * Turns one search response into a category. At most the first three items of data.datalist
	 * are kept, so five results give three entries and two give two. Variety results are read
	 * without director or last, and movie and microfilm without last. The category holds one inner
	 * list with all kept items and is appended to mCategoryList. A parse error is printed and
	 * swallowed, so that category is missing while the load still reports success.
	 */
	private void parseRecommendJson(String typeJson, String categoryTitle) {
		try {
			JSONObject root = new JSONObject(typeJson);
			JSONObject data = root.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("datalist");
			List<List<RelateRecommendContentBean>> parentList = new ArrayList<List<RelateRecommendContentBean>>();
			List<RelateRecommendContentBean> childList = new ArrayList<RelateRecommendContentBean>();
			if (jsonArray.length() >= 3) {
				for (int i = 0; i < 3; i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					String id = item.getString("id");
					String title = item.getString("title");
					String type = item.getString("type");
					String area = item.getString("area");
					String showtimes = item.getString("showtimes");
					String director = null;
					String last = null;
					// This check reads the page's channel field. The local channel declared below
					// shadows it only from its declaration on, so the bean receives the item's own
					// channel.
					if (!channel.equals("variety")) {
						director = item.getString("director");
						if (!"movie,microfilm".contains(channel)) {
							last = item.getString("last");
						}
					}
					String starring = item.getString("starring");
					String poster_url = item.getString("poster_url");
					String channel = item.getString("channel");
					if (Constants.LOG) {
						Log.d(Constants.TAG + TAG, "id=" + id + ",title=" + title + ",type=" + type + ",area=" + area
								+ ",showtimes=" + showtimes + ",director=" + director + ",last=" + last + ",starring="
								+ starring + ",poster_url=" + poster_url + ",channel=" + channel);
					}
					childList.add(new RelateRecommendContentBean(id, title, type, area, showtimes, director, last,
							starring, poster_url, channel));
				}
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					String id = item.getString("id");
					String title = item.getString("title");
					String type = item.getString("type");
					String area = item.getString("area");
					String showtimes = item.getString("showtimes");
					String director = null;
					String last = null;
					if (!channel.equals("variety")) {
						director = item.getString("director");
						if (!"movie,microfilm".contains(channel)) {
							last = item.getString("last");
						}
					}
					String starring = item.getString("starring");
					String poster_url = item.getString("poster_url");
					String channel = item.getString("channel");
					if (Constants.LOG) {
						Log.d(Constants.TAG + TAG, "id=" + id + ",title=" + title + ",type=" + type + ",area=" + area
								+ ",showtimes=" + showtimes + ",director=" + director + ",last=" + last + ",starring="
								+ starring + ",poster_url=" + poster_url + ",channel=" + channel);
					}
					childList.add(new RelateRecommendContentBean(id, title, type, area, showtimes, director, last,
							starring, poster_url, channel));
				}
			}
			if (Constants.LOG) {
				Log.d(Constants.TAG + TAG, String.valueOf(jsonArray.length()));
			}
			parentList.add(childList);
			mCategoryList.add(new RelateRecommendCategoryBean(categoryTitle, parentList));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wi-Fi warning "continue" button: dismisses the dialog and plays over mobile data.
	 */
	DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			startPlay(null);
		}
	};

	/**
	 * Wi-Fi warning settings button: dismisses the dialog and opens the system network settings
	 * through NetworkUtil instead of playing.
	 */
	DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			NetworkUtil.startNetworkSettingActivity(VideoDetailActivity.this);
		}
	};

	/**
	 * Asks the launcher, through the INSTALL_SHORTCUT broadcast, for a home-screen shortcut named
	 * after the video. The shortcut opens SplashActivity with CLEAR_TOP and carries the home-page
	 * fields (id, last, channel, picture, done) under "shortcut_" keys. The icon is the poster
	 * drawable, which must be a BitmapDrawable for the cast, scaled to 144 by 144. A 300 by 450
	 * poster gets factors 0.48 and 0.32, so its aspect ratio is not kept.
	 */
	private void addShortCut(String shortCutName) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的标题
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutName);

		// 快捷方式的动作
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName("com.nortator.v.activity", "com.nortator.v.activity.SplashActivity");
		shortcutIntent.putExtra("from_shortcut", true);
		shortcutIntent.putExtra("shortcut_id", hotVideo.getId() + "");
		shortcutIntent.putExtra("shortcut_last", hotVideo.getLast());
		shortcutIntent.putExtra("shortcut_channel", hotVideo.getChannel());
		shortcutIntent.putExtra("shortcut_picture", hotVideo.getSmallPicture());
		shortcutIntent.putExtra("shortcut_done", hotVideo.isDone());
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		Bitmap bitmap = ((BitmapDrawable) mVideoPic.getDrawable()).getBitmap();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 144;
		int newHeight = 144;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
		// Extra that tells launchers which honour it not to create a second identical shortcut.
		shortcut.putExtra("duplicate", false); // 设置是否重复创建
		sendBroadcast(shortcut);
	}

	/**
	 * Builds a new player intent every time, ignoring the argument, with flag "online" and
	 * isHistory. A non-null videoUrl means a single-video channel: the URL, source and title are
	 * sent, and movie or microfilm also send type, id, poster and, when there is history, the
	 * saved time as a long so playback resumes. Otherwise the episode branch picks the episode
	 * from history or starts at the first one.
	 */
	private void startPlay(Intent intent) {
		intent = new Intent(getApplicationContext(), VideoActivity.class);
		intent.putExtra("flag", "online");
		intent.putExtra("isHistory", isHistory);

		if (videoUrl != null) {
			intent.putExtra("weburl", videoUrl);
			intent.putExtra("channel", channel);
			intent.putExtra("source", sourceSpellName);
			intent.putExtra("displayName", mVideoTitle.getText().toString());
			if (channel.equals("movie")) {
				intent.putExtra("videoType", mMoiveBean.getType());
				intent.putExtra("videoId", mMoiveBean.getId());
				intent.putExtra("videoPic", mMoiveBean.getPoster_url());
				if (isHistory) {
					HistoryBean history = historyDaoImpl.findHistory2(mMoiveBean.getId(), channel);
					if (history != null) {
						intent.putExtra("time", Long.parseLong(history.getTime()));
					}
				}
			} else if (channel.equals("microfilm")) {
				intent.putExtra("videoType", mMicrofilmBean.getType());
				intent.putExtra("videoId", mMicrofilmBean.getId());
				intent.putExtra("videoPic", mMicrofilmBean.getPoster_url());
				if (isHistory) {
					HistoryBean history = historyDaoImpl.findHistory2(mMicrofilmBean.getId(), channel);
					if (history != null) {
						intent.putExtra("time", Long.parseLong(history.getTime()));
					}
				}
			}
			// Live reaches this call with only the URL, channel, source and title set.
			startActivity(intent);
		} else {
			if (episodeList != null && !episodeList.isEmpty()) {
				intent.putExtra("source", sourceSpellName);
				intent.putExtra("channel", channel);
				String id = null, url = null, type = null, last = null;
				if (channel.equals("teleplay")) {
					id = mTeleplayBean.getId();
					url = mTeleplayBean.getPoster_url();
					type = mTeleplayBean.getType();
					last = mTeleplayBean.getLast();
				} else if (channel.equals("cartoon")) {
					id = mCartoonBean.getId();
					url = mCartoonBean.getPoster_url();
					type = mCartoonBean.getType();
					last = mCartoonBean.getLast();
				} else if ("variety".contains(channel)) {
					id = mVarietyBean.getId();
					url = mVarietyBean.getPoster_url();
					type = mVarietyBean.getType();
					last = mVarietyBean.getLast();
				}

				// History is looked up only when receiverIntent found a row; id stays null for any
				// channel not covered above.
				HistoryBean history = isHistory ? historyDaoImpl.findHistory2(id, channel) : null;
				// videoIndex is stored 1-based, so index "3" plays episodeList.get(2); a stored
				// index larger than the current source's list starts from the first episode.
				if (history != null && Integer.parseInt(history.getVideoIndex()) <= episodeList.size()) {
					intent.putExtra("time", Long.parseLong(history.getTime()));
					intent.putExtra("displayName", history.getVideoName());
					intent.putExtra("weburl",
							episodeList.get(Integer.parseInt(history.getVideoIndex()) - 1).getVideoUrl());
					intent.putExtra("videoIndex", history.getVideoIndex());
				} else {
					// Without a usable history, playback begins at the first episode, labelled index
					// "1" to match the 1-based history index.
					intent.putExtra("weburl", episodeList.get(0).getVideoUrl());
					intent.putExtra("displayName", mVideoTitle.getText().toString());
					intent.putExtra("videoIndex", "1");
				}
				// The player opens only when all four video fields are present; a null id, poster,
				// type or last count from the bean means no playback starts.
				if (id != null && url != null && type != null && last != null) {
					intent.putExtra("videoType", type);
					intent.putExtra("videoId", id);
					intent.putExtra("videoPic", url);
					intent.putExtra("videoEpisode", last);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Pass-through lifecycle overrides with no added behaviour.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Cleared in onDestroy; mHandler checks it before applying the detail-load result to the page.
	 */
	private boolean isRunning = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after the platform teardown, so a detail response still in flight is ignored by
		// mHandler.
		isRunning = false;

	}
}
