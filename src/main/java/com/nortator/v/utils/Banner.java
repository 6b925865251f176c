/*
 * Runs an endlessly scrolling ad carousel on an activity's AdViewPager. dataBind builds one
 * ImageView per ad (repeating ads when there are one or two), loads their images and installs
 * BannerPagerAdapter, whose huge page count and modulo indexing let paging wrap around.
 * startAdScroll then advances one page every 3000 ms; touch moves pause it and lifting the finger
 * restarts it. All view work is posted to mHandler, which is tied to the thread that constructs
 * the Banner, so build it on the UI thread after the activity's layout holding R.id.ad_layout and
 * R.id.video_detail_ad has been set.
 */
package com.nortator.v.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nortator.v.model.AdBean;
import com.nortator.v.net.UploadAdClickNumNet;
import com.nortator.v.widget.AdViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Banner implements ViewPager.OnPageChangeListener{
	private Activity mActivity;
	private List<AdBean> mAdList;
	private FrameLayout mLayout;
	private ImageView[] mImageViews;
	private TextView mTitleTv;
	private ImageView[] tips;
	private AdViewPager mViewPager;
	private BannerPagerAdapter mAdapter;
	/**
	 * Created on the constructing thread's Looper; every Runnable below, including the scroll
	 * loop, runs there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The one pending scroll step, kept so removeAdScroll can cancel it.
	 */
	private Runnable mRunnable;
	
	public Banner(Activity context){
		this.mActivity = context;
		initViewControls();
	}
	
	
	/**
	 * 初始化界面组件
	 */
	private void initViewControls(){
		mLayout = (FrameLayout) mActivity.findViewById(R.id.ad_layout);
		mViewPager = (AdViewPager) mActivity.findViewById(R.id.video_detail_ad);
	}
	
	
	/**
	 * 绑定数据
	 */
	public void dataBind(final List<AdBean> mList, final DisplayImageOptions options, final ImageLoader imageLoader){
		Runnable runnable = new Runnable(){

			@Override
			public void run() {
				mAdList = mList;
				// A page and its two neighbours need their own views, so one or two ads are repeated.
				mImageViews = new ImageView[mAdList.size() == 1 || mAdList.size() == 2 ? 4 : mAdList.size()];
				for (int i = 0; i < mImageViews.length; i++) {
					ImageView imageView = new ImageView(mActivity);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					mImageViews[i] = imageView;
					// View i shows ad i % size, so with two ads the four views show ads 0, 1, 0,
					// 1.
					imageLoader.displayImage(mAdList.get(i % mAdList.size()).getImg_url(), imageView, options);
				}
				
				mAdapter = new BannerPagerAdapter();
				mViewPager.setAdapter(mAdapter);
			}
			
		};
		
		// The views and adapter are built only when this Runnable runs, after the current message,
		// while the listeners below are attached right away.
		mHandler.post(runnable);
		
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					removeAdScroll();
					break;
				case MotionEvent.ACTION_UP:
					startAdScroll();
					break;
				}
				// Returning false leaves the event to the pager, so swiping and the image click
				// listeners still work.
				return false;
			}});
	}
	
	/**
	 * 设置显示或者隐藏
	 * @param visibility
	 */
	public void setShow(final int visibility){
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				mLayout.setVisibility(visibility);
			}
			
		});
	}
	
	public class BannerPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Integer.MAX_VALUE lets the pager keep moving forward, each position mapped to a view
			// by modulo; with no ads it reports 0 pages, so instantiateItem never takes a modulo
			// by zero.
			return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * Position 5 with four views removes view 1, the same view instantiateItem added for that
		 * position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mImageViews[position
					% mImageViews.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(
					mImageViews[position % mImageViews.length], 0);
			// The ad index uses the ad count, not the view count; with two ads and four views,
			// position 7 gives view 3 and ad 1, which is the ad that view displays.
			setupClickListener(mImageViews[position % mImageViews.length], position % mAdList.size());
			return mImageViews[position % mImageViews.length];
		}
		
		private void setupClickListener(final View view, final int position) {
			// Set again each time the view is instantiated, replacing the previous listener on the
			// same view.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AdBean bean = mAdList.get(position);
					if (bean != null) {
						// The click is reported with id, app id and type id as strings before the
						// jump URL is opened.
						new UploadAdClickNumNet(view.getContext()).reportNum(bean.getId()+"", bean.getApp_id()+"", bean.getType_id()+"");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getJump_url()));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// Clearing the component leaves the target to be resolved from the action
						// and the jump URL.
						intent.setComponent(null);
						view.getContext().startActivity(intent);
					}
				}
			});
		}
	}
	
	/**
	 * Marks dot selectItems with dot_white and the rest with dot_black, then shows that ad's name;
	 * selectItems must be a valid index into both tips and mAdList.
	 */
	private void setImageBackground(final int selectItems) {
		mHandler.post(new Runnable(){

			@Override
			public void run() {
				for (int i = 0; i < tips.length; i++) {
					if (i == selectItems) {
						tips[i].setBackgroundResource(R.drawable.dot_white);
					} else {
						tips[i].setBackgroundResource(R.drawable.dot_black);
					}
				}
				AdBean bean = mAdList.get(selectItems);
				mTitleTv.setText(bean.getName());
			}
			
		});
	}
	
	public void startAdScroll(){
		// Only one loop runs: the one pending is dropped before the next is posted.
		removeAdScroll();
		mRunnable = new Runnable(){

			@Override
			public void run() {
				// Moves one page forward with animation, then re-arms itself, so the step repeats
				// every 3000 ms until removeAdScroll runs.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1, true);
				startAdScroll();
			}
			
		};
		mHandler.postDelayed(mRunnable, 3000);
	}
	
	public void removeAdScroll(){
		// Only the Runnable last stored in mRunnable is removed, which is enough because each step
		// posts the next one itself.
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
	}
}
