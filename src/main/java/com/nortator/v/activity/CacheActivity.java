/*
 * Hosts a CachedFragment and a CachingFragment as two tabs in a ViewPager linked to a
 * PagerSlidingTabStrip, with a back button and an edit toggle above them. The edit toggle flips
 * the static isEditStatus, relabels itself and then calls tabEditButton on mListener. mListener
 * starts on the first tab, follows the selected page on each page change, and goes back to the
 * first tab after a result arrives. Results returned to this activity are copied into the static
 * finish and time fields before getTime is called on the first tab. initViewControls must run
 * before mListener is first assigned, because it creates the fragments array.
 */
package com.nortator.v.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nortator.v.adapter.CommonTabAdapter;
import com.nortator.v.fragment.CachedFragment;
import com.nortator.v.fragment.CachingFragment;
import com.nortator.v.player.StringUtils;
import com.nortator.v.swipe.SwipeBackActivity;
import com.nortator.v.utils.Constants;
import com.nortator.v.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class CacheActivity extends SwipeBackActivity{
	
	private PagerSlidingTabStrip mTab;
	private ViewPager mViewPager;
	private CommonTabAdapter mAdapter;
	private Fragment[] fragments;

	private String[] mTitles = new String[]{"已缓存","缓存中"};
	private TextView tv_download_back;
	private TextView tv_download_edit;
	/**
	 * Static, so the last value outlives this activity instance; a result updates it only when its
	 * finish extra is "unfinish".
	 */
	public static long time = 0;
	public static String finish = "";
	/**
	 * Static; reset in onCreate so a new CacheActivity starts out of edit mode, as its fragments
	 * and the button text from the layout do.
	 */
	public static boolean isEditStatus = false;
	private CachedFragment mCachedFragment;
	private CachingFragment mCachingFragment;
	private EditButtonListener mListener;
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(Constants.TAG, "Cached--onActivityResult");
		
		// A null data intent makes getStringExtra throw, and the catch below only logs that, so
		// time, finish and the listener stay as they were.
		try {
			finish = data.getStringExtra("finish");
			// When finish is anything but "unfinish", time keeps its previous value, which is 0 if
			// no result has set it yet.
			if("unfinish".equals(finish)){
				time = data.getLongExtra("time", 0);
			}else if("finish".equals(finish)){
				
			}
			
			//在CachedFragment中实现了EditButtonListener接口
			mListener = (EditButtonListener)fragments[0];
			// mListener now points at the first tab, so later edit clicks also go there until
			// another page is selected.
			mListener.getTime();
			Log.d(Constants.TAG, "time-->"+StringUtils.generateTime2(time)+"--finish-->"+finish);
		} catch (Exception e) {
			Log.d(Constants.TAG, "onActivityResult-->"+e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_download);  
         
	    initViewControls();
	    // The page listener is attached only after page 0 is set, so it never reports the initial
	    // page; the first tab's listener is set here instead.
	    mListener = (EditButtonListener)fragments[0];
	    isEditStatus = false;
	    
	    tv_download_back = (TextView)findViewById(R.id.tv_download_back);
        tv_download_edit = (TextView)findViewById(R.id.tv_download_edit);
        
        tv_download_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        tv_download_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The flag and label change before tabEditButton runs, so a listener that reads
				// isEditStatus during the call sees the new mode.
				if(isEditStatus){
					isEditStatus = false;
					tv_download_edit.setText("编辑");
				}else{
					isEditStatus = true;
					tv_download_edit.setText("取消");
				}
				mListener.tabEditButton();
			}
        	
        });
    }
	
	
    private void initViewControls(){  
        mTab = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.download_viewpager);  
        
        fragments = new Fragment[2];
        
        fragments[0] = new CachedFragment();
        fragments[1] = new CachingFragment();
        

        // Titles and fragments are matched by index: title 0 labels the CachedFragment, title 1
        // the CachingFragment.
        mAdapter = new CommonTabAdapter(getSupportFragmentManager(),fragments,mTitles);
        mViewPager.setAdapter(mAdapter); 
        mViewPager.setCurrentItem(0);   //设置ViewPager的初始位置
        mTab.setViewPager(mViewPager);   //设置Tab和ViewPager关联
        
        //设置ViewPager监听事件
        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Swipe-back is enabled only while the first tab is shown; both cases also
				// retarget mListener so the edit button reaches the visible tab's fragment.
				switch (position) {
				case 0:
					setSwipeBackEnable(true);
					mCachedFragment = (CachedFragment)fragments[0];
					mListener = (EditButtonListener)fragments[0];
					Log.d(Constants.TAG, "Activity-->mCachingFragment");
					break;
				case 1:
					setSwipeBackEnable(false);
					mCachingFragment = (CachingFragment)fragments[1];
					mListener = (EditButtonListener)fragments[1];
					Log.d(Constants.TAG, "Activity-->mCachedFragment");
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

}
