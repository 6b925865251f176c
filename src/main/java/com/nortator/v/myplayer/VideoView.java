package com.nortator.v.myplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nortator.v.utils.PlayerUtils;

/**
 * The surface the player draws on. It passes the surface's life cycle to its SurfaceCallback and
 * sizes itself for the video in one of four modes; its parent centres it.
 */
public class VideoView extends SurfaceView {
	// 模式1为适应屏幕
	private static final int VIDEO_LAYOUT_ORIGIN = 0;// 原始大小
	private static final int VIDEO_LAYOUT_STRETCH = 2;// 拉伸
	private static final int VIDEO_LAYOUT_ZOOM = 3;// 裁剪

	private Activity mActivity;
	private SurfaceCallback mCallback;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(Activity activity, SurfaceCallback callback, boolean hwCodec) {
		mActivity = activity;
		mCallback = callback;
		getHolder().setFormat(hwCodec ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565);
		getHolder().addCallback(mHolderCallback);
	}

	/**
	 * A userRatio above 0 replaces the video's own aspect ratio; with neither (nothing decoded
	 * yet) the screen's ratio is used, so the video fills the screen.
	 */
	public void setVideoLayout(int layout, float userRatio, int videoWidth,
			int videoHeight, float videoAspectRatio) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		int windowWidth = PlayerUtils.getScreenWidth(mActivity);
		int windowHeight = PlayerUtils.getScreenHeight(mActivity);
		float windowRatio = windowWidth / (float) windowHeight;
		float videoRatio = userRatio > 0.01f ? userRatio : videoAspectRatio;
		if (videoRatio <= 0.01f)
			videoRatio = videoHeight > 0 ? videoWidth / (float) videoHeight : windowRatio;
		if (layout == VIDEO_LAYOUT_ORIGIN && videoHeight > 0
				&& videoWidth < windowWidth && videoHeight < windowHeight) {
			lp.width = (int) (videoHeight * videoRatio);
			lp.height = videoHeight;
		} else if (layout == VIDEO_LAYOUT_STRETCH) {
			lp.width = windowWidth;
			lp.height = windowHeight;
		} else if (layout == VIDEO_LAYOUT_ZOOM) {// 填满屏幕，多出的部分裁掉
			lp.width = windowRatio > videoRatio ? windowWidth : (int) (windowHeight * videoRatio);
			lp.height = windowRatio > videoRatio ? (int) (windowWidth / videoRatio) : windowHeight;
		} else {// 适应屏幕，原始大小大于屏幕时也是如此
			lp.width = windowRatio > videoRatio ? (int) (windowHeight * videoRatio) : windowWidth;
			lp.height = windowRatio > videoRatio ? windowHeight : (int) (windowWidth / videoRatio);
		}
		setLayoutParams(lp);
	}

	private SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mCallback.onSurfaceCreated(holder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mCallback.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mCallback.onSurfaceDestroyed(holder);
		}
	};

	public interface SurfaceCallback {
		void onSurfaceCreated(SurfaceHolder holder);

		void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

		void onSurfaceDestroyed(SurfaceHolder holder);
	}
}
