/*
 * Shows one channel category as two tabs, a SelectionVideoFragment and an AllVideoFragment,
 * reusing the activity_main layout with its logo hidden and a title bar with back, search, history
 * and download buttons. initData must run first: it turns the launching intent's extras into
 * mBundle, mType and mTabTitles, which initViewControls then hands to both fragments and the tab
 * adapter. A type of "definite" adds name, id and sort to the bundle and opens on the second tab.
 * Each page selection toggles swipe-back and asks that page's fragment to load its data.
 */
package com.nortator.v.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.v.adapter.CommonTabAdapter;
import com.nortator.v.fragment.AllVideoFragment;
import com.nortator.v.fragment.SelectionVideoFragment;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.widget.PagerSlidingTabStrip;

/**
 * 电视直播，电影，动漫，综艺，纪录片，体育详情界面
 *
 */
public class ChannelCategoryDetailActivity extends SwipeBackActivity implements View.OnClickListener{

	private PagerSlidingTabStrip mTab;
	private ViewPager mViewPager;
	private CommonTabAdapter mAdapter;
	private Fragment[] fragments;
	private TextView mTopTitle;
	private ImageView mSearch;
	private ImageView mHistory;
	private ImageView mDownload;
	private ImageView appLogo;
	private LinearLayout mLayout;
	private Bundle mBundle;
	private String mTitle;
	private String mType;
	/**
	 * Both entries stay null unless the intent carries a title; the first one also becomes the top
	 * bar text.
	 */
	private String[] mTabTitles = new String[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initData();
		initViewControls();
	}
	
	
	private void  initViewControls(){
		appLogo = (ImageView)findViewById(R.id.iv_app_logo);
		appLogo.setVisibility(View.GONE);
		
		mLayout = (LinearLayout)findViewById(R.id.ll_is_show);
		mLayout.setVisibility(View.VISIBLE);
		
		// The iv_back view is a TextView that shows the title and, through onClick, closes the
		// screen.
		mTopTitle = (TextView)findViewById(R.id.iv_back);
		if(mTabTitles[0] != null){
			mTopTitle.setText(mTabTitles[0]);
		}
		
		mSearch =   (ImageView)findViewById(R.id.iv_search);
		mHistory = (ImageView)findViewById(R.id.iv_history);
		mDownload =   (ImageView)findViewById(R.id.iv_download);

		
		mTopTitle.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mHistory.setOnClickListener(this);
		mDownload.setOnClickListener(this);
		
        mTab = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);  
        // With only two pages, a limit of one keeps both fragments alive while the other one is
        // shown.
        mViewPager.setOffscreenPageLimit(1);//这里设置预加载个数
        
        fragments = new Fragment[2];
        
        fragments[0] = new SelectionVideoFragment();
        fragments[1] = new AllVideoFragment();
        
        // Both fragments receive the same extras: channel and type, plus name, id and sort when
        // the type is definite.
        fragments[0].setArguments(mBundle);
        fragments[1].setArguments(mBundle);

        mAdapter = new CommonTabAdapter(getSupportFragmentManager(),fragments,mTabTitles);
        mViewPager.setAdapter(mAdapter); 
        // Comparing from the literal keeps a missing type on page 0. For "definite", the strip's
        // highlighted title and swipe-back are set by hand, because the page listener is attached
        // only later and does not fire for this initial page.
        if(!"definite".equals(mType)){
        	mViewPager.setCurrentItem(0);   //设置ViewPager的初始位置
        }else{
        	mViewPager.setCurrentItem(1); 
        	mTab.setCurrentSelectedTextPosition(1);
        	setSwipeBackEnable(false);
        }
        mTab.setViewPager(mViewPager);   //设置Tab和ViewPager关联
        
        
        //设置ViewPager监听事件
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// loadData runs on every selection of a page, not only the first one.
				switch (position) {
				case 0:
					setSwipeBackEnable(true);
					SelectionVideoFragment selectFrag = (SelectionVideoFragment)fragments[0];
					selectFrag.loadData();
					break;
				case 1:
					setSwipeBackEnable(false);
					AllVideoFragment allFrag = (AllVideoFragment)fragments[1];
					allFrag.loadData();
					break;
				default:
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
	
	
	private void initData() {
		Intent intent = getIntent();
		// Without an intent, mBundle stays null and the fragments get no arguments.
		if(intent != null){
			String channel = intent.getStringExtra("channel");
			String name = "";
			int id = -1;
			mTitle = intent.getStringExtra("title");
			mType = intent.getStringExtra("type");
			String sort = "";
			
			mBundle = new Bundle();
			mBundle.putCharSequence("channel", channel);
			mBundle.putCharSequence("type", mType);
			
			if("definite".equals(mType)){
				name = intent.getStringExtra("name");
				// A missing id becomes -1, and the id is stored as text: id 12 is passed as "12"
				// and a missing one as "-1".
				id = intent.getIntExtra("id", -1);
				sort = intent.getStringExtra("sort");
				
				mBundle.putCharSequence("name", name);
				mBundle.putCharSequence("id", id+"");
				mBundle.putCharSequence("sort", sort);
			}
			
			if(mTitle != null){
				mTabTitles[0] = mTitle;
				mTabTitles[1] = "全部";
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			// This intent variable is declared in this case and reused by the later cases of the
			// same switch block.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_history:
			intent = new Intent();
			intent.setClass(getApplicationContext(), HistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_download:
			intent = new Intent();
			intent.setClass(getApplicationContext(), CacheActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
