/*
 * Hosts the three main tabs in a ViewPager driven by a sliding tab strip, and opens search,
 * history or cache screens from the header icons. The channel and personal fragments reload their
 * data each time their tab is selected, and the back key exits only on a second press within two
 * seconds.
 */
package com.nortator.v.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nortator.v.adapter.CommonTabAdapter;
import com.nortator.v.fragment.ChannelCategoryFragment;
import com.nortator.v.fragment.HomePageSelectionFragment;
import com.nortator.v.fragment.PersonalFragment;
import com.nortator.v.utils.Utils;
import com.nortator.v.widget.PagerSlidingTabStrip;

/**
 * 首页（首页精选，频道分类，个人中心）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MainActivity";
	private ImageView mSearch,mHistory,mDownload;
	private PagerSlidingTabStrip mTab;
	private ViewPager mViewPager;
	/**
	 * Tab titles, in the same order as mFragments; both arrays are passed to the tab adapter
	 * together.
	 */
	private String[] mTitles = { "首页精选", "频道分类", "个人中心" };
	private CommonTabAdapter mTabAdapter;
	private Fragment[] mFragments;
	/**
	 * Time of the last back press that did not exit; it starts at 0, so the first press always
	 * shows the toast.
	 */
	private long startTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initViewControls();
	}
	
	private void initViewControls() {
		mTab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
		mSearch = (ImageView) findViewById(R.id.iv_search);
		mHistory = (ImageView) findViewById(R.id.iv_history);
		mDownload = (ImageView) findViewById(R.id.iv_download);
		mSearch.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		mDownload.setOnClickListener(this);
		// With three pages, a limit of 2 keeps all of them attached whichever tab is shown.
		mViewPager.setOffscreenPageLimit(2);
		mFragments = new Fragment[3];
		mFragments[0] = new HomePageSelectionFragment();
		mFragments[1] = new ChannelCategoryFragment();
		mFragments[2] = new PersonalFragment();
		mTabAdapter = new CommonTabAdapter(getSupportFragmentManager(),mFragments, mTitles);
		mViewPager.setAdapter(mTabAdapter);
		mTab.setViewPager(mViewPager);
		mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 needs no refresh; pages 1 and 2 call loadData on every selection, not
				// only the first.
				switch (position) {
				case 0:
					break;
				case 1:
					ChannelCategoryFragment categoryFrag = (ChannelCategoryFragment)mFragments[1] ;
					categoryFrag.loadData();
					break;
				case 2:
					PersonalFragment personFrag = (PersonalFragment)mFragments[2] ;
					personFrag.loadData();
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the three header icons register this listener, and each case sets a target class
		// before startActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_search: //搜索
			intent.setClass(getApplicationContext(), SearchActivity.class);
			break;
		case R.id.iv_history: //观看记录
			intent.setClass(getApplicationContext(), HistoryActivity.class);
			break;
		case R.id.iv_download: //视频缓存
			intent.setClass(getApplicationContext(), CacheActivity.class);
			break;
		}
		startActivity(intent);
	}
	
	/**
	 * back键走双击退出逻辑
	 */
	@Override
	public void onBackPressed() {
		exitApp();
	}
	
	/**
	 * 2秒内连续点击back两次退出App
	 */
    private void exitApp() {
		long stopTime = System.currentTimeMillis();
		// E.g. a press 1500 ms after the previous one finishes and kills the process; at 2500 ms
		// the toast shows again and the timer restarts from that press.
		if (stopTime - startTime < 2000) {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		 }else {
			startTime = stopTime;
			Utils.showToastMsg(getApplicationContext(),"再按一次退出程序", Toast.LENGTH_SHORT); 
		}
	}
}
