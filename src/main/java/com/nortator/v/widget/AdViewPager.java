package com.nortator.v.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Ad pager that sits in a list or scroll view: it keeps horizontal drags from its parents and
 * leaves them the vertical ones.
 */
public class AdViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public AdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Every touch starts with the parents barred from intercepting, so a horizontal swipe
			// stays with the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved more vertically than horizontally, the parents may take
			// the gesture and scroll.
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
