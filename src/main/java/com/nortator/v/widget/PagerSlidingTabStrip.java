package com.nortator.v.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page title of the pager's adapter. A tap on a tab selects
 * its page; an indicator under the tabs follows the pager while it scrolls, and the selected tab's
 * text is coloured. Few tabs share the width evenly; more than fit can be scrolled.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int INDICATOR_COLOR = 0xFFFF6600;
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int SELECTED_TEXT_COLOR = INDICATOR_COLOR;
	/** Indicator height in dip. */
	private static final int INDICATOR_HEIGHT = 3;
	/** Text size in sp. */
	private static final int TEXT_SIZE = 16;
	/** Horizontal tab padding in dip. */
	private static final int TAB_PADDING = 12;

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;
	private Paint mIndicatorPaint;
	private int mIndicatorHeight;
	private int mTabPadding;
	/** Page the indicator starts from, and how far it has moved to the next one (0..1). */
	private int mCurrentPosition = 0;
	private float mCurrentPositionOffset = 0f;
	/** Tab whose text is shown as selected. */
	private int mSelectedPosition = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the full width when all tabs fit.
		setFillViewport(true);
		// View groups skip onDraw by default, and the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		float density = getResources().getDisplayMetrics().density;
		// Dip to pixels, rounded: 3dip at density 2 gives 6px.
		mIndicatorHeight = (int) (INDICATOR_HEIGHT * density + 0.5f);
		mTabPadding = (int) (TAB_PADDING * density + 0.5f);
		mIndicatorPaint = new Paint();
		mIndicatorPaint.setAntiAlias(true);
		mIndicatorPaint.setColor(INDICATOR_COLOR);
	}

	/**
	 * Builds the tabs from the pager's adapter, which must be set already, and follows the pager.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces any listener the pager had. Use setOnPageChangeListener here to keep getting
		// page events.
		pager.setOnPageChangeListener(new PageListener());
		mCurrentPosition = pager.getCurrentItem();
		mSelectedPosition = mCurrentPosition;
		// Clearing first lets repeated calls rebuild the tabs without duplicates.
		mTabsContainer.removeAllViews();
		// Throws if the pager has no adapter yet.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		updateTabStyles();
	}

	/** Receives the pager's page changes after the strip has handled them. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/** Shows the given tab's text as selected. */
	public void setCurrentSelectedTextPosition(int position) {
		mSelectedPosition = position;
		updateTabStyles();
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap only moves the pager. The page listener then updates the indicator and the
				// text colour.
				mPager.setCurrentItem(position);
			}
		});
		// Zero width and equal weight share the width evenly when all tabs fit.
		mTabsContainer.addView(tab, position,
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
	}

	/**
	 * A position outside the tabs leaves no tab highlighted.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == mSelectedPosition ? SELECTED_TEXT_COLOR : TEXT_COLOR);
		}
	}

	/** Scrolls so that the tab at position, moved on by offset pixels, is at the left. */
	private void scrollToChild(int position, int offset) {
		// Nothing to scroll before tabs exist. Otherwise position must be a valid tab index.
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		// HorizontalScrollView clamps this to its scroll range, so the last tabs stop at the right
		// edge.
		scrollTo(mTabsContainer.getChildAt(position).getLeft() + offset, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		// the indicator lies under the current tab, moved toward the next by the scroll offset
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// Move toward the next tab only mid-swipe. The last tab has no next one.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Offset 0.25 from a tab spanning 0..100 toward one spanning 100..250 gives 25..137.5.
			left += (nextTab.getLeft() - left) * mCurrentPositionOffset;
			right += (nextTab.getRight() - right) * mCurrentPositionOffset;
		}
		int height = getHeight();
		// The canvas is in content coordinates, so tab bounds are used without subtracting the
		// scroll.
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}

	/**
	 * Keeps the strip in step with the pager, then passes each event on to the delegate.
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			// Scroll by the same fraction of the current tab's width as the page has moved.
			scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Text colour follows selection, which can come before the scroll settles.
			mSelectedPosition = position;
			updateTabStyles();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// At rest, snap the scroll to the current tab so no part offset remains.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(mPager.getCurrentItem(), 0);
			}
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}

}
