package com.nortator.v.liveplayer;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches on the player into taps, double taps, a long press and vertical slides. A
 * slide that starts on the left half of the screen is a left slide, on the right half a right
 * slide; its percent is the distance moved up since the finger went down, as a fraction of the
 * screen height (negative when moved down).
 */
public class CommonGestures {
	private Activity mContext;
	private GestureDetector mGestureDetector;
	private TouchListener mListener;
	private boolean mGestureEnabled;

	public CommonGestures(Activity ctx) {
		mContext = ctx;
		mGestureDetector = new GestureDetector(ctx, new CommonGestureDetector());
	}

	/**
	 * l must be non-null whenever enable is true, because the handlers call it without a check.
	 */
	public void setTouchListener(TouchListener l, boolean enable) {
		mListener = l;
		mGestureEnabled = enable;
	}

	/**
	 * Returns false while disabled, so the touch goes on to other handlers. onGestureEnd fires on
	 * every up or cancel, before the detector sees it, whether or not a slide happened.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (!mGestureEnabled)
			return false;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			mListener.onGestureEnd();
		return mGestureDetector.onTouchEvent(event);
	}

	private class CommonGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			mListener.onGestureBegin();
			// Returning true here makes onTouchEvent return true for the down event, so the rest
			// of the gesture keeps arriving.
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mListener.onSingleTap();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			mListener.onDoubleTap();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			mListener.onLongPress();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Screen y grows downward, so dy is positive when the finger moved up.
			float dy = e1.getY() - e2.getY();
			// Only a mostly vertical move is a slide.
			if (Math.abs(dy) <= Math.abs(e2.getX() - e1.getX()))
				return false;
			int width = mContext.getResources().getDisplayMetrics().widthPixels;
			// Measured from the down point, not from the last scroll. Example: moving up 480 px on
			// a 1920 px tall screen gives 0.25.
			float percent = dy / mContext.getResources().getDisplayMetrics().heightPixels;
			// width / 2 is integer division. A width of 1080 gives 540, so x 539.9 is left and x
			// 540 is right.
			if (e1.getX() < width / 2)
				mListener.onLeftSlide(percent);
			else
				mListener.onRightSlide(percent);
			return true;
		}
	}

	public interface TouchListener {
		void onGestureBegin();

		void onGestureEnd();

		void onLeftSlide(float percent);

		void onRightSlide(float percent);

		void onSingleTap();

		void onDoubleTap();

		void onLongPress();
	}
}
