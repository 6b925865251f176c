package com.nortator.v.myplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Watches the device's rotation while enabled and tells the listener each time it turns into
 * another of the four screen orientations (ActivityInfo.SCREEN_ORIENTATION_*).
 */
public class OrientationDetector extends OrientationEventListener {
	private ScreenOrientationListener mListener;
	private int mOrientation = -1;

	public OrientationDetector(Context context) {
		super(context);
	}

	public void setmListener(ScreenOrientationListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN)
			return;
		int screen;
		if (orientation > 45 && orientation <= 135)
			screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		else if (orientation > 135 && orientation <= 225)
			screen = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		else if (orientation > 225 && orientation <= 315)
			screen = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		else
			screen = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		if (screen != mOrientation) {
			mOrientation = screen;
			mListener.onChangeScreenOrientation(screen);
		}
	}

	public interface ScreenOrientationListener {
		void onChangeScreenOrientation(int orientation);
	}
}
