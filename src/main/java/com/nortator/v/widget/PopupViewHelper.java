/*
 * Overlays an inflated popup on a ListView and slides it in or out as the list leaves or returns
 * to its first item. createPopupViewOnListView inflates the popup, wraps the list in a FrameLayout
 * that pins the popup to the top or bottom edge, and installs a scroll listener. Each scroll event
 * passes the first visible position to the direction logic, which posts an animated translation
 * when the direction changes. mScrollDirection, mPopupViewShown and the cached height carry state
 * between these calls.
 */
package com.nortator.v.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nortator.v.activity.R;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * This class is used to show a little popup view on a ListView.
 * 
 * The popup is sticked to the top or bottom of the view,
 * according to the scrolling direction.
 */

public class PopupViewHelper {
	
    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    
    private boolean mPopupViewShown;
    /**
     * User defined top view
     */
    private View mPopupView;

    /**
     * The scroll direction
     */
    private int mScrollDirection = 0;
    private static final int SCROLL_TO_TOP = -1;
    private static final int SCROLL_TO_BOTTOM = 1;
    
    private TextView mTextView;

    private PopupViewPosition mPopupViewPosition;
    /**
     * Holds the cached popup height; -1 means not measured yet, and any value of 0 or less is read
     * again from the view.
     */
    private int mPopupViewHeight = -1;
    
    public enum PopupViewPosition {
    	TOP, BOTTOM
    }
    

    public PopupViewHelper(Activity activity, PopupViewPosition popupViewPos) {
		this.mActivity = activity;
		this.mLayoutInflater = LayoutInflater.from(mActivity);
		mPopupViewPosition = popupViewPos;
	}
    
    public PopupViewHelper(Activity activity) {
		this(activity, PopupViewPosition.TOP);
	}
    
    /**
     * Lists with header or footer views are rejected. The returned view is the popup's
     * tv_filter_title TextView, not the popup itself.
     */
    public View createPopupViewOnListView(int listViewId, int popupViewResId, final AbsListView.OnScrollListener onScrollListener) {
		final ListView listView = (ListView)this.mActivity.findViewById(listViewId);
		if (listView.getHeaderViewsCount() != 0) {
			throw new IllegalArgumentException("use createPoppyViewOnListView with headerResId parameter");
		}
		if (listView.getFooterViewsCount() != 0) {
			throw new IllegalArgumentException("poppyview library doesn't support listview with footer");
		}
		// 加载下拉View
		mPopupView = mLayoutInflater.inflate(popupViewResId, null);
		mTextView = (TextView)mPopupView.findViewById(R.id.tv_filter_title);
		mPopupView.setVisibility(View.INVISIBLE);
		initPopupViewOnListView(listView,onScrollListener);
		return mTextView;
    }
    
    /**
     * 初始化监听事件.
     * @param listView
     * @param onScrollListener
     */
    private void initPopupViewOnListView(ListView listView, final AbsListView.OnScrollListener onScrollListener) {
		setPopupViewOnView(listView);
		// A ListView holds only one scroll listener, so the caller's listener is wrapped here and
		// called before the popup logic.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				OnScrollPositionChanged(firstVisibleItem);
			}
		});
	}
    
    /**
     * 设置PopopView 依附于View.
     * @param view
     */
    private void setPopupViewOnView(View view) {
		// The list is replaced in its parent by a FrameLayout at the same index with the same
		// layout params, then re-added inside it, so the popup can overlay the list; the list must
		// already have a ViewGroup parent.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		ViewGroup group = (ViewGroup)view.getParent();
		int index = group.indexOfChild(view);
		FrameLayout container = new FrameLayout(this.mActivity);
		group.removeView(view);
		group.addView(container, index, lp);
		container.addView(view);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The popup is pinned to the chosen edge at full width and wrap height.
		layoutParams.gravity = ((this.mPopupViewPosition == PopupViewPosition.BOTTOM) ? Gravity.BOTTOM : Gravity.TOP);
		container.addView(mPopupView, layoutParams);
		group.invalidate();
	}
    
    /**
     * Position 0 sets direction -1 and any other position sets 1. The first non-zero position only
     * makes the popup visible and returns without storing the direction, so the next one starts
     * the slide. Example with TOP: position 0 turns 0 into -1 and hides it above; position 3 shows
     * it; position 4 turns -1 into 1 and slides it to 0.
     */
    private void OnScrollPositionChanged(int firstVisibleItem) {
		
		// firstVisibleItem为ListView中第一个可见项的位置
    	int newScrollDirection;
		if ( firstVisibleItem == 0 ){
			newScrollDirection = SCROLL_TO_TOP;
		} else {
			newScrollDirection = SCROLL_TO_BOTTOM;
			
			if (mPopupViewShown == false) {
				mPopupViewShown = true;
				mPopupView.setVisibility(View.VISIBLE);
				return;
			}
			
		}
			
		if (newScrollDirection != mScrollDirection) {
			mScrollDirection = newScrollDirection;
			translateYPopupView();
		}
	}

    /**
     * 创建动画效果.
     */
    private void translateYPopupView() {
		// 通过post在布局完成后执行, 以便取得PopupView的高度
		mPopupView.post(new Runnable() {
			@Override
			public void run() {
				if (mPopupViewHeight <= 0) {
					mPopupViewHeight = mPopupView.getHeight();
				}
				
				// For TOP, direction -1 moves the popup up by its height and 1 moves it to 0. For
				// BOTTOM, -1 gives 0 and 1 moves it down by its height.
				int translationY = 0;
				switch (mPopupViewPosition) {
				case TOP:
					if (mScrollDirection == SCROLL_TO_TOP) {
						translationY = - mPopupViewHeight;
					} else {
						translationY = 0;
					}											
					break;

				case BOTTOM:					
					if (mScrollDirection == SCROLL_TO_TOP) {
						translationY = 0;
					} else {
						translationY = mPopupViewHeight;
					}		
					break;
				}
				
				ViewPropertyAnimator.animate(mPopupView).setDuration(300).translationY(translationY);
			}
		});
	}
    
    public void dismissView() {
    	// This moves the popup off the edge it is pinned to, by its height, without animation.
    	if (mPopupViewHeight <= 0) {
    		mPopupViewHeight = mPopupView.getHeight();
    	}
    	ViewPropertyAnimator.animate(mPopupView).setDuration(0)
    			.translationY(mPopupViewPosition == PopupViewPosition.BOTTOM ? mPopupViewHeight : -mPopupViewHeight);
    }
}
