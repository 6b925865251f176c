package com.nortator.v.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.v.activity.R;

/**
 * ListView with its own first row, a header that a pull down at the top of the list reveals:
 * released once fully shown, it turns into "refreshing" and calls the OnRefreshListener until
 * onRefreshComplete. Its last row is a footer: when a scroll ends at the bottom, it turns into
 * "loading" and calls the OnLoadMoreListener until onLoadMoreComplete; after
 * onLoadMoreComplete_full it tells there is no more. Without a listener, neither does anything.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Header states. */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Footer states. */
	private static final int LOAD_IDLE = 0;
	private static final int LOADING = 1;
	private static final int LOAD_FULL = 2;
	/** The header moves by a third of the finger's way. */
	private static final int RATIO = 3;

	private View mHeaderView;
	private TextView mHeaderTip;
	private ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private int mState = DONE;
	/** True while the current gesture is followed from a point where the list was at its top. */
	private boolean mRecording;
	private float mStartY;
	private OnRefreshListener mRefreshListener;

	private View mFooterContent;
	private TextView mFooterTip;
	private ProgressBar mFooterProgress;
	private int mLoadState = LOAD_IDLE;
	private OnLoadMoreListener mLoadMoreListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderTip = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_tip);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// Measured without limits because the list has no size yet. This height is how far the
		// header hides.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		// Negative top padding equal to its height hides the header above the list.
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		// Not selectable. It stays at position 0, so a first visible position of 0 means the
		// header row.
		addHeaderView(mHeaderView, null, false);

		View footer = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		mFooterContent = footer.findViewById(R.id.load_more_content);
		mFooterTip = (TextView) footer.findViewById(R.id.load_more_tip);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.load_more_progress);
		// shown once a load listener is set
		mFooterContent.setVisibility(View.GONE);
		// The footer row always stays and only its content is hidden, so getCount() includes it.
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * Resets to idle, which can also turn a "no more" footer back on.
	 */
	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
		mFooterContent.setVisibility(View.VISIBLE);
		setLoadState(LOAD_IDLE);
	}

	/** Hides the header again after a refresh. */
	public void onRefreshComplete() {
		setHeaderState(DONE);
	}

	/** Ends a load; the next scroll to the bottom loads again. */
	public void onLoadMoreComplete() {
		setLoadState(LOAD_IDLE);
	}

	/** Ends loading for good: there is no more data. */
	public void onLoadMoreComplete_full() {
		setLoadState(LOAD_FULL);
	}

	private void setHeaderState(int state) {
		mState = state;
		switch (state) {
		case DONE:
			mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
			break;
		case PULL_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderTip.setText(R.string.pull_to_refresh_pull);
			break;
		case RELEASE_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderTip.setText(R.string.pull_to_refresh_release);
			break;
		case REFRESHING:
			mHeaderView.setPadding(0, 0, 0, 0);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderTip.setText(R.string.pull_to_refresh_refreshing);
			break;
		}
	}

	private void setLoadState(int state) {
		mLoadState = state;
		mFooterProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		if (state == LOADING) {
			mFooterTip.setText(R.string.load_more_loading);
		} else if (state == LOAD_FULL) {
			mFooterTip.setText(R.string.load_more_full);
		} else {
			mFooterTip.setText(R.string.load_more_idle);
		}
	}

	/**
	 * At the top means the header row is first and not scrolled above the padding.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no refresh listener, or while refreshing, the list behaves as a plain list.
		if (mRefreshListener == null || mState == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture begun away from the top is not followed until the top is reached.
			mRecording = isAtTop();
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// the list may reach its top only during the gesture
			if (!mRecording && isAtTop()) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording) {
				// The finger moving 90px moves the header 30px. With a 60px header, 180px of pull
				// offers release.
				int offset = (int) (ev.getY() - mStartY) / RATIO;
				if (offset > 0) {
					if (mState == DONE) {
						// the list stops following this gesture
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						// Only the copy is recycled; ev belongs to the caller.
						cancel.recycle();
					}
					setHeaderState(offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// Padding goes from -height toward 0 and beyond, so the header can be pulled
					// further than its height.
					mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
					// Consumed, so the list does not scroll while the header is pulled.
					return true;
				} else if (mState != DONE) {
					// Pushed back to or above the start point: the header hides again.
					setHeaderState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL end the gesture alike, so a cancel past the threshold also refreshes.
			mRecording = false;
			if (mState == RELEASE_TO_REFRESH) {
				// The header stays fully shown and touches go to the list until onRefreshComplete.
				setHeaderState(REFRESHING);
				mRefreshListener.onRefresh();
				return true;
			} else if (mState == PULL_TO_REFRESH) {
				// Released short of full height: the header hides and no refresh happens.
				setHeaderState(DONE);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// a scroll that ends with the footer in view loads the next page
		if (scrollState == SCROLL_STATE_IDLE && mLoadMoreListener != null && mLoadState == LOAD_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			// Only an idle footer starts a load, so one load runs at a time and LOAD_FULL stops
			// further loads.
			setLoadState(LOADING);
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Required by the interface; only scroll-state changes matter here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
