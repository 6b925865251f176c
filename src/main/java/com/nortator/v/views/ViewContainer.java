/*
 * Stacks child views in a FrameLayout and shows one at a time by index. A view is created through
 * the NewViewFactory the first time its index is requested, cached in mViewMap and added to fill
 * the container; later requests reuse the cached view.
 */
package com.nortator.v.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图容器
 * 	将需要显示的视图放到容器中，可以通过flipToView方法来切换视图
 */
public class ViewContainer extends FrameLayout {

	private Map<Integer, View> mViewMap = null;
	private FrameLayout.LayoutParams mLayoutParams;
	// 临时缓存当前view
	private View mCurrentView;
	// 临时缓存要切换的view
	private View mTempView;
	// 当前views的下标值
	private int mCurrentIndex;
	
	private NewViewFactory mViewFactory;
	
	public interface NewViewFactory {
		public View createView(int index);
	}
	
	public ViewContainer(Context context) {
		super(context);
		init();
	}
	
	public ViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Must be called before flipToView is given an index not yet cached, since that path calls
	 * createView on this factory.
	 */
	public void setViewFactory(NewViewFactory viewFactory) {
		this.mViewFactory = viewFactory;
	}
	
	private void init() {
		mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mViewMap = new HashMap<Integer, View>();
		mCurrentIndex = -1;
	}
	
	public View getCurrentView() {
		return mCurrentView;
	}
	
	public void flipToView(int index) {
		if(index == mCurrentIndex) {
			return;
		}
		if(mViewMap.containsKey(index)) {
			mTempView = mViewMap.get(index);
			setViewState();
		} else {
			mTempView = mViewFactory.createView(index);
			mViewMap.put(index, mTempView);
			// Each new view is added once with MATCH_PARENT in both directions, so all cached
			// views overlap, and only visibility decides which one is seen.
			addView(mTempView, mLayoutParams);
			setViewState();
		}
	}
	
	/**
	 * 状态转换处理
	 */
	private void setViewState() {
		// The previous view is set to GONE, not removed, so it stays in mViewMap and the layout
		// for reuse; mCurrentView is null only before the first flip.
		if(mCurrentView != null) {
			mCurrentView.setVisibility(View.GONE);
		}
		mTempView.setVisibility(View.VISIBLE);
		mCurrentView = mTempView;
	}

}
