/*
 * Shows a full-screen popup of live-playback controls over an anchor view and turns touch gestures
 * on it into actions. Taps toggle the controller, double taps cycle through four video modes, and
 * left or right vertical slides change window brightness or music volume relative to their values
 * when the gesture began. A weakly referencing handler runs the delayed auto-hide and hides the
 * operation label. The back button exits only when pressed twice within two seconds. The host
 * player is reached through MediaPlayerControl, which must be set before any button, gesture or
 * back key reaches it.
 */
package com.nortator.v.liveplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.activity.R;
import com.nortator.v.utils.Utils;

import io.vov.vitamio.utils.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class MediaController extends FrameLayout {
	private static final String TAG = MediaController.class.getSimpleName();

	private static final int DEFAULT_TIME_OUT = 3000;
	/**
	 * Longer visibility, 12000 ms, used after a refresh click.
	 */
	private static final int DEFAULT_LONG_TIME_SHOW = 3000 * 4;

	static final int MSG_FADE_OUT = 1;
	private static final int MSG_HIDE_SYSTEM_UI = 3;
	private static final int MSG_HIDE_OPERATION_INFO = 5;
	private static final int MSG_HIDE_OPERATION_VOLUME = 6;

	private Activity mContext;
	private MediaPlayerControl mPlayer;
	private PopupWindow mWindow;
	private View mAnchor;
	private View mRoot;

	private View mTopInfoLayout;

	private View mMediaControllerLayout;
	private TextView mTvName;
	private ImageButton mBtnBack, mBtnRefresh;

	private Handler mHandler;
	private Animation mAnimSlideInBottom, mAnimSlideOutBottom;

	private AudioManager mAm;
	private int mMaxVolume;
	/**
	 * Brightness and volume captured at gesture start; each slide adds its percentage to these
	 * baselines rather than to the current value.
	 */
	private float mBrightness = 0.01f;
	private int mVolume = 0;

	private View mBrightnessVolumeLayout;
	private TextView mOperationInfo;

	private CommonGestures mGestures;
	private ImageView mBrightnessVolumeIv;
	private TextView mBrightnessVolumeTv;

	/**
	 * Starts true, so the first show() call does not animate and the first hide() does.
	 */
	private boolean mShowing = true;
	private boolean mScreenLocked = false;
	/**
	 * Video mode index in the range 0..3; it starts at 1, the fit-screen mode.
	 */
	private int mVideoMode = 1;

	public MediaController(Context context) {
		super(context);
		// The context must be an Activity, because brightness is written to its window. The popup
		// is created before initResources() because that method sets the popup's content.
		mContext = (Activity) context;
		initFloatingWindow();
		initResources();
	}

	public MediaController(Context context, boolean screenLocked,
			MediaPlayerControl mPlayer) {
		this(context);
		this.mScreenLocked = screenLocked;
		this.mPlayer = mPlayer;
	}

	public interface MediaPlayerControl {
		void exitPlayer();

		void refreshTV();

		void toggleVideoMode(int mode);
	}

	private void initFloatingWindow() {
		mWindow = new PopupWindow(mContext);
		mWindow.setFocusable(true);
		mWindow.setBackgroundDrawable(null);
		mWindow.setOutsideTouchable(true);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setWindowLayoutType() {
		if (Build.VERSION.SDK_INT >= 14) {
			try {
				mAnchor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
				Method setWindowLayoutType = PopupWindow.class.getMethod(
						"setWindowLayoutType", new Class[] { int.class });
				setWindowLayoutType.invoke(mWindow,
						WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
			} catch (Exception e) {
				Log.e("setWindowLayoutType", e);
			}
		}
	}

	/**
	 * Set the view to which the top controller is attached. The controller will
	 * layout along the bottom of this view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(View view) {
		// Assigned before setWindowLayoutType() runs, because that method reads mAnchor. The popup
		// is placed at the anchor's bottom-left screen point. For example, an anchor at (0,100)
		// that is 600 px tall shows it at (0,700).
		mAnchor = view;

		int[] location = new int[2];
		mAnchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ mAnchor.getWidth(), location[1] + mAnchor.getHeight());

		setWindowLayoutType();
		mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, anchorRect.left,
				anchorRect.bottom);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	/**
	 * Dismisses the popup once and nulls it, so a second call does nothing.
	 */
	public void release() {
		if (mWindow != null) {
			mWindow.dismiss();
			mWindow = null;
		}
	}

	/**
	 * create the view that holds the widgets that control playback. Derived
	 * classes can override this to create their own.
	 * 
	 * @return The controller view.
	 */
	protected View makeControllerView() {
		// Inflating with this as root attaches the layout to the controller and returns the
		// controller itself, so mRoot is this view.
		return View.inflate(mContext, R.layout.live_mediacontroller, this);
	}

	@SuppressLint("HandlerLeak")
	private void initResources() {
		// Handler messages reach the controller only through a weak reference in MHandler.
		mHandler = new MHandler(this);

		mAm = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		mGestures = new CommonGestures(mContext);
		mGestures.setTouchListener(mTouchListener, true);

		// Clears any earlier children before inflating, so the layout is not added twice.
		removeAllViews();
		mRoot = makeControllerView();
		mWindow.setContentView(mRoot);
		mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		mAnimSlideInBottom = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_in_bottom);
		mAnimSlideOutBottom = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_out_bottom);
		mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMediaControllerLayout.setVisibility(GONE);
			}
		});

		initViewControllers(mRoot);
	}

	private void initViewControllers(View view) {
		mMediaControllerLayout = view.findViewById(R.id.mediacontroller);
		mTopInfoLayout = view.findViewById(R.id.info_panel);

		mTvName = (TextView) view.findViewById(R.id.mediacontroller_file_name);
		mOperationInfo = (TextView) view
				.findViewById(R.id.player_operation_info);

		mBrightnessVolumeLayout = view
				.findViewById(R.id.operation_volume_brightness);
		mBrightnessVolumeIv = (ImageView) view.findViewById(R.id.operation_bg);
		mBrightnessVolumeTv = (TextView) view
				.findViewById(R.id.volume_bright_percent);

		mBtnBack = (ImageButton) view.findViewById(R.id.mediacontroller_back);
		mBtnRefresh = (ImageButton) view
				.findViewById(R.id.mediacontroller_refresh);

		mBtnBack.setOnClickListener(clickListener);
		mBtnRefresh.setOnClickListener(clickListener);
	}

	public void setTvName(String tvName) {
		if (mTvName != null)
			mTvName.setText(tvName);
	}

	private void setOperationInfo(String info, long delay) {
		// Cancels any pending hide first, so each new label stays for its full delay.
		mOperationInfo.setText(info);
		mOperationInfo.setVisibility(View.VISIBLE);

		mHandler.removeMessages(MSG_HIDE_OPERATION_INFO);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_INFO, delay);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mediacontroller_back:
				// Both branches need mPlayer to be set through the constructor or
				// setMediaPlayer().
				mPlayer.exitPlayer();
				break;

			case R.id.mediacontroller_refresh:
				show(DEFAULT_LONG_TIME_SHOW);
				mPlayer.refreshTV();
				break;
			}
		}
	};

	/**
	 * Clamps to [0, mMaxVolume] and then shows the level as a percentage. For example, with a
	 * maximum of 15, a value of 9 shows "60%", and 20 is clamped to 15 and shows "100%".
	 */
	private void setVolume(int volume) {
		if (volume > mMaxVolume) {
			volume = mMaxVolume;
		} else if (volume < 0) {
			volume = 0;
		}
		mAm.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		float percent = (float) volume / mMaxVolume * 100;
		changeBrightnessVolumeProgress(R.drawable.volume_tip, percent);
	}

	/**
	 * Clamps brightness to [0.01, 1.0], so the screen never goes fully dark. For example, a
	 * baseline of 0.5 plus a slide of 0.3 gives 0.8 and shows "80%".
	 */
	private void setBrightness(float brightness) {
		WindowManager.LayoutParams lpa = mContext.getWindow().getAttributes();
		lpa.screenBrightness = brightness;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		mContext.getWindow().setAttributes(lpa);
		changeBrightnessVolumeProgress(R.drawable.bright_tip,
				lpa.screenBrightness * 100);
	}

	private void changeBrightnessVolumeProgress(int img, float progress) {
		mBrightnessVolumeIv.setImageResource(img);
		mBrightnessVolumeLayout.setVisibility(View.VISIBLE);
		// The cast truncates, so 59.9 shows "59%".
		mBrightnessVolumeTv.setText(new StringBuilder().append((int) progress)
				.append("%").toString());
	}

	/**
	 * Moves the mode up or down within 0..3. With loop set it wraps (3 up becomes 0, 0 down
	 * becomes 3); otherwise it stays at the bound. The mode's label is shown for 500 ms and the
	 * new mode goes to the player.
	 */
	private void toggleVideoMode(boolean directionUp, boolean loop) {
		if (directionUp) {
			if (mVideoMode < 3) {
				mVideoMode++;
			} else if (loop) {
				mVideoMode = 0;
			}
		} else {
			if (mVideoMode > 0) {
				mVideoMode--;
			} else if (loop) {
				mVideoMode = 3;
			}
		}
		switch (mVideoMode) {
		case 0:
			setOperationInfo(mContext.getString(R.string.video_original), 500);
			break;
		case 1:
			setOperationInfo(mContext.getString(R.string.video_fit_screen), 500);
			break;
		case 2:
			setOperationInfo(mContext.getString(R.string.video_stretch), 500);
			break;
		case 3:
			setOperationInfo(mContext.getString(R.string.video_crop), 500);
			break;
		}
		mPlayer.toggleVideoMode(mVideoMode);
	}

	protected void fullScreen(boolean fullscreen) {
		// setSystemUiVisibility replaces the whole flag set, so this overrides whatever
		// showSystemUi() set just before it.
		if (fullscreen)
			mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		else
			mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	public void show() {
		show(DEFAULT_TIME_OUT);
	}

	/**
	 * Show the controller on screen. Unless timeout is 0, it will go away
	 * automatically after timeout milliseconds.
	 */
	public void show(int timeout) {
		// A positive timeout restarts the auto-hide countdown; a timeout of 0 queues no fade-out.
		if (timeout != 0) {
			mHandler.removeMessages(MSG_FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT),
					timeout);
		}
		if (!mShowing) {
			mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
			showSystemUi(true);
			fullScreen(false);
			mTopInfoLayout.startAnimation(mAnimSlideInBottom);
			mMediaControllerLayout.setVisibility(View.VISIBLE);
			mShowing = true;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showSystemUi(boolean visible) {
		if (Build.VERSION.SDK_INT >= 11) {
			// The ternary binds looser than the bitwise or, so hiding applies both low-profile and
			// hide-navigation.
			int flag = visible ? 0 : View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			mRoot.setSystemUiVisibility(flag);
		}
	}

	/**
	 * Remove the controller from the screen.
	 */
	public void hide() {
		if (mShowing) {
			mTopInfoLayout.startAnimation(mAnimSlideOutBottom);

			fullScreen(true);

			mShowing = false;
		}
	}
	
	// ***************************
	// Handler
	// ***************************
	protected static class MHandler extends Handler {
		private WeakReference<MediaController> mc;

		public MHandler(MediaController mc) {
			this.mc = new WeakReference<MediaController>(mc);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the controller has already been collected, the message is dropped.
			MediaController c = mc.get();
			if (c != null) {
				switch (msg.what) {
				case MSG_FADE_OUT:
					c.hide();
					Utils.logMsg(TAG, "成功发送过来");
					break;

				case MSG_HIDE_OPERATION_INFO:
					c.mOperationInfo.setVisibility(View.GONE);
					break;

				case MSG_HIDE_OPERATION_VOLUME:
					c.mBrightnessVolumeLayout.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		}
	}

	@Override
	public Handler getHandler() {
		if (mHandler != null)
			return mHandler;
		else
			return null;
	}

	private CommonGestures.TouchListener mTouchListener = new CommonGestures.TouchListener() {

		@Override
		public void onGestureBegin() {
			Utils.logMsg(TAG, "onGestureBegin");
			// An unset window brightness is negative, so it is replaced with the midpoint 0.5 to
			// give slides a usable baseline.
			mBrightness = mContext.getWindow().getAttributes().screenBrightness;
			mVolume = mAm.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
			if (mVolume < 0)
				mVolume = 0;
		}

		@Override
		public void onGestureEnd() {
			Utils.logMsg(TAG, "onGestureEnd");
			// The brightness/volume overlay is shown only during a slide and is hidden when the
			// gesture ends.
			mBrightnessVolumeLayout.setVisibility(View.GONE);
		}

		@Override
		public void onSingleTap() {
			Utils.logMsg(TAG, "onSingleTap");
			if (mShowing)
				hide();
			else
				show();
		}

		@Override
		public void onDoubleTap() {
			Utils.logMsg(TAG, "onDoubleTap");
			// Double taps always cycle forward and wrap from crop back to original.
			toggleVideoMode(true, true);
		}

		@Override
		public void onLeftSlide(float percent) {
			Utils.logMsg(TAG, "onLeftSlide" + percent);
			// Hides the controls so they do not cover the brightness overlay while sliding.
			hide();
			setBrightness(mBrightness + percent);
		}

		@Override
		public void onRightSlide(float percent) {
			Utils.logMsg(TAG, "onRightSlide" + percent);
			hide();
			// The slide fraction scales the maximum volume and is truncated toward zero. For
			// example, a maximum of 15, a slide of 0.2 and a baseline of 5 give 3 + 5 = 8.
			int volume = (int) (mMaxVolume * percent) + mVolume;
			setVolume(volume);
		}

		@Override
		public void onLongPress() {
			Utils.logMsg(TAG, "onLongPress");
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets the event first; the framework handler runs only if the
		// detector does not consume it.
		return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball events are never consumed here.
		return false;
	}

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long startTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean uniqueDown = false;
		// Every non-up back event counts as a press and is consumed. Two presses under 2000 ms
		// apart exit the player; otherwise the timer restarts and a hint toast appears.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() != KeyEvent.ACTION_UP) {
			long time = System.currentTimeMillis();
			if (time - startTime < 2000)
				mPlayer.exitPlayer();
			else {
				startTime = time;
				Utils.showToastMsg(mContext, "再按一次退出播放器", Toast.LENGTH_SHORT);
			}
			uniqueDown = true;
		} else {
			// Keys other than back go through normal dispatch.
			uniqueDown = super.dispatchKeyEvent(event);
		}
		return uniqueDown;
	}
}
