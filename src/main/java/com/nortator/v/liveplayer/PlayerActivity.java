/*
 * Plays a live TV channel. The activity asks VideoLiveNet for the channel's source list, resolves
 * the current source to a stream URL, and plays that URL through a bound PlayerService on the
 * VideoView's surface. Opening is driven by OPEN_FILE messages on playerHandler. They are sent
 * once both the service connection and the surface exist, and mOpened under mOpenLock allows one
 * open per reOpen reset. Player callbacks become handler messages that drive the loading overlay,
 * buffer polling and layout. A watchdog refreshes the stream after 18 s without an onInfo
 * callback, an open failure moves to the next source, and a screen-off broadcast stops playback.
 */
package com.nortator.v.liveplayer;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.activity.BaseActivity;
import com.nortator.v.activity.R;
import com.nortator.v.myplayer.OrientationDetector;
import com.nortator.v.myplayer.VideoView;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.utils.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerActivity extends BaseActivity implements
		VideoLiveNet.OnVideoLiveListener, VideoView.SurfaceCallback {
	private static final String TAG = PlayerActivity.class.getSimpleName();
	/**
	 * The filter is built with ACTION_SCREEN_ON only; the static block at the end adds
	 * ACTION_SCREEN_OFF, so the receiver gets both actions.
	 */
	private static final IntentFilter SCREEN_FILTER = new IntentFilter(
			Intent.ACTION_SCREEN_ON);
	private VideoLiveNet mVideoLiveNet;
	private Uri mUri;
	private List<String> mUrls;// 所有播放源
	private String displayName;
	private int mCurrentUrlPosition = 0;// 当前播放源下标

	/**
	 * Set only when the Vitamio library check passes; every lifecycle method tests it, so an
	 * aborted onCreate turns them into no-ops.
	 */
	private boolean isCreate = false;
	private boolean isHWCodec = false;// 是否开启硬件加速
	private boolean isServiceConnected = false;// 是否bindService成功
	private boolean isSurfaceCreated = false;// surface是否创建成功
	private boolean isReceiverRegistered = false;// 广播是否注册成功
	private boolean isCloaseComplete = true;// 播放器关闭是否完成（首次打开前没有要关闭的播放器）
	private View mRootView;
	private VideoView mVideoView;// 视频播放视图
	private View mVideoLoadingLayout;
	private TextView mVideoLoadingText;
	/**
	 * Display mode passed to setVideoLayout; toggleVideoMode replaces it.
	 */
	private int mVideoMode = 1;
	private MediaController mMediaController;
	private Handler mMediaHandler;
	private PlayerService mPlayerService;
	private ServiceConnection mServiceConnection;
	private ScreenReceiver mScreenReceiver;
	private String channel;
	private String videoId;
	private OrientationDetector mOrientationDetector;// 方向感应器
	private String sourceName;
	private long startTime;// 本次检查的时间
	private long stopTime;// 最近一次onInfo回调或重新打开的时间

	/**
	 * screenOn gates startPlayer, so buffering or resume logic cannot restart playback while the
	 * screen is off.
	 */
	private class ScreenReceiver extends BroadcastReceiver {
		private boolean screenOn = true;

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				screenOn = false;
				stopPlayer();
				Utils.logMsg(TAG, "屏幕关闭");
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				screenOn = true;
				Utils.logMsg(TAG, "屏幕打开");
			}
		}
	}

	/**
	 * Set by OPEN_FILE when it starts an open and cleared by reOpen; while it is set, further
	 * OPEN_FILE messages are ignored.
	 */
	private AtomicBoolean mOpened = new AtomicBoolean(false);// 是否打开播放
	private Object mOpenLock = new Object();// 打开播放锁

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here leaves isCreate false, so the later lifecycle callbacks do nothing.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.activity_live_video);
		initViewControls();
		initData();
		isCreate = true;
		Utils.logMsg(TAG, "onCreate...");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Service and surface may arrive in either order: this callback opens only if the surface
		// already exists, otherwise onSurfaceCreated sends OPEN_FILE.
		mServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName classname) {
				mPlayerService = null;
				isServiceConnected = false;
			}

			public void onServiceConnected(ComponentName classname, IBinder obj) {
				mPlayerService = ((PlayerService.LocalBinder) obj).getService();
				isServiceConnected = true;
				if (isCloaseComplete && isSurfaceCreated)
					playerHandler.sendEmptyMessage(OPEN_FILE);
				Utils.logMsg(TAG, "onServiceConnected");
			}
		};
		// First call of the toggle, so this registers the screen receiver; onDestroy calls it
		// again to unregister.
		manageRceivers();
		// The media controller is attached one second later through ADD_MEDIACONTROLLER.
		playerHandler
				.sendMessageDelayed(
						playerHandler.obtainMessage(ADD_MEDIACONTROLLER),
						1000);
	}

	private void initViewControls() {
		mRootView = findViewById(R.id.player_root_view);
		mVideoView = (VideoView) findViewById(R.id.player_videoview);
		mVideoView.initialize(this, this, isHWCodec);
		mVideoLoadingLayout = findViewById(R.id.player_view_loading);
		mVideoLoadingText = (TextView) findViewById(R.id.player_buffer_tv);
	}

	private void initData() {
		Intent intent = getIntent();
		displayName = intent.getStringExtra("displayName");
		channel = intent.getStringExtra("channel");
		videoId = intent.getStringExtra("videoId");
		mVideoLiveNet = new VideoLiveNet();
		mVideoLiveNet.setListener(this);
		// The activity is the listener, so results come back through requestLiveDataSuccess or
		// requestLiveDataFailure.
		mVideoLiveNet.getLiveData(channel, videoId);
		mOrientationDetector = new OrientationDetector(PlayerActivity.this);// 方向感应器
		mOrientationDetector.setmListener(screenOrientationListener);// 方向感应器回调
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bound here and unbound in onStop; isServiceConnected turns true only when
		// onServiceConnected runs.
		if (isCreate) {
			Intent i = new Intent(PlayerActivity.this, PlayerService.class);
			i.putExtra("isHWCodec", isHWCodec);
			bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
			Utils.logMsg(TAG, "onStart...");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isCreate) {
			if (mPlayerService != null)
				Utils.logMsg(TAG, "mPlayerService还可以使用");
			// An initialized player is resumed unless the keyguard is restricting input; otherwise
			// reOpen resets the player and clears mOpened so the next OPEN_FILE can open again.
			if (isInitialized()) {
				KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
					startPlayer();// 开始播放
				}
			} else {
				if (isCloaseComplete)
					reOpen();
			}
			if (mRootView != null) {
				mRootView.invalidate();
			}
			mOrientationDetector.enable();
			Utils.logMsg(TAG, "onResume...");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isCreate) {
			if (isInitialized()) {
				if (mPlayerService != null && mPlayerService.isPlaying())
					stopPlayer();// 停止播放
			}
			mOrientationDetector.disable();
			Utils.logMsg(TAG, "onPause...");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isCreate) {
			// Drops pending watchdog ticks so no refresh fires while the activity is stopped.
			playerHandler.removeMessages(LISTENER_ONINFO);
			if (isInitialized()) {
				// Only the surface is released here; the player itself stays in the service.
				mPlayerService.releaseSurface();
			}
			if (isServiceConnected) {
				// Clearing the flag keeps unbindService from running twice and lets the next
				// connection callback drive opening again.
				unbindService(mServiceConnection);
				isServiceConnected = false;
			}
			Utils.logMsg(TAG, "onStop...");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isCreate) {
			// The receiver is registered by now, so this second toggle unregisters it.
			manageRceivers();
			if (isInitialized()) {
				if (!mPlayerService.isPlaying()) {
					mPlayerService.release();
					mPlayerService.releaseContext();
				}
			}
			if (mMediaController != null)
				mMediaController.release();
			mVideoLiveNet.setCancel(true);
			Utils.logMsg(TAG, "onDestroy...");
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Utils.logMsg(TAG, "onConfigurationChanged");
	}

	/**
	 * Toggles registration: registers when not registered, otherwise unregisters, so it is called
	 * exactly twice per lifecycle, in onCreate and onDestroy.
	 */
	private void manageRceivers() {
		if (!isReceiverRegistered) {
			mScreenReceiver = new ScreenReceiver();
			registerReceiver(mScreenReceiver, SCREEN_FILTER);
			isReceiverRegistered = true;
		} else {
			if (mScreenReceiver != null)
				unregisterReceiver(mScreenReceiver);
			isReceiverRegistered = false;
		}
	}

	/**
	 * True only when onCreate completed, the service is bound and its player reports itself
	 * initialized; most player calls are guarded by it.
	 */
	private boolean isInitialized() {
		return isCreate && mPlayerService != null
				&& mPlayerService.isInitialized();
	}

	protected void startPlayer() {
		// Playback starts only with the screen on and buffering finished; buffering callbacks stop
		// the player and restart it through here.
		if (isInitialized() && mScreenReceiver.screenOn
				&& !mPlayerService.isBuffering()) {
			Log.i("VideoActivity#startPlayer");
			if (!mPlayerService.isPlaying()) {
				mPlayerService.start();
			}
		}
	}

	protected void stopPlayer() {
		if (isInitialized()) {
			mPlayerService.stop();
			Utils.logMsg(TAG, "stopPlayer停止播放");
		}
	}

	private void reOpen() {
		reOpen(mUri);
	}

	/**
	 * Releases any current player, stores the path and clears mOpened, but opens nothing. Callers
	 * send OPEN_FILE afterwards, or wait for the service or surface callbacks to send it.
	 */
	private void reOpen(final Uri path) {
		if (isInitialized()) {
			mPlayerService.release();
			mPlayerService.releaseContext();
		}
		mUri = path;
		if (mRootView != null) {
			mRootView.invalidate();
		}
		if (mOpened != null)
			mOpened.set(false);
	}

	private void setVideoLayout() {
		// Sizes the view from the current mode and the decoder's video width, height and aspect
		// ratio.
		mVideoView.setVideoLayout(mVideoMode, Constants.DEFAULT_ASPECT_RATIO, mPlayerService.getVideoWidth(),
				mPlayerService.getVideoHeight(),
				mPlayerService.getVideoAspectRatio());
	}

	private void setPlayerAttribute() {
		if (isInitialized()) {
			// Opening starts with the small buffer; onDownloadRateChanged resizes it later through
			// setVideoStream.
			mPlayerService.setBuffer(Constants.SMALL_BUFFER_SIZE);
			mPlayerService.setVideoQuality(Constants.DEFAULT_VIDEO_QUALITY);
			mPlayerService.setVolume(Constants.DEFAULT_STREAM_VOLUME, Constants.DEFAULT_STREAM_VOLUME);
			mPlayerService.setDeinterlace(Constants.DEFAULT_DEINTERLACE);
		}
	}

	private void setVideoLoadingLayoutVisibility(int visibility) {
		if (mVideoLoadingLayout != null)
			mVideoLoadingLayout.setVisibility(visibility);
	}

	/**
	 * Message codes: 0–4 open, 11–13 buffering, 21–22 close, 25 watchdog tick, 200 controller
	 * attach.
	 */
	private static final int OPEN_FILE = 0;
	private static final int OPEN_START = 1;
	private static final int OPEN_SUCCESS = 2;
	private static final int OPEN_FAILED = 3;
	private static final int HW_FAILED = 4;
	private static final int BUFFER_START = 11;
	private static final int BUFFER_PROGRESS = 12;
	private static final int BUFFER_COMPLETE = 13;
	private static final int CLOSE_START = 21;
	private static final int CLOSE_COMPLETE = 22;
	private static final int LISTENER_ONINFO = 25;// MediaPlayer接口回调onInfo
	private static final int ADD_MEDIACONTROLLER = 200;// 添加视频控制
	/**
	 * In seconds, compared with (startTime - stopTime) / 1000 using integer division.
	 */
	private static final int WAIT_TIME = 18;// 每3秒检查一次,18秒没响应就重新刷新

	private Handler playerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_FILE:
				// The lock and flag make repeated OPEN_FILE messages after one reOpen start a
				// single open.
				synchronized (mOpenLock) {
					if (mOpened.get() || mPlayerService == null)
						break;
					mOpened.set(true);
					// A player that is already initialized supplies its own URI, and the display
					// is attached before initialize is called.
					if (mPlayerService.isInitialized())
						mUri = mPlayerService.getUri();
					if (mVideoView != null)
						mPlayerService.setDisplay(mVideoView.getHolder());
					// With a null mUri the flag stays set and nothing opens; requestTvUrlSuccess
					// clears it through reOpen() when the URL arrives.
					if (mUri != null)
						mPlayerService.initialize(mUri, playerListener,
								isHWCodec);
				}
				break;
			case BUFFER_START:
				mVideoLoadingText.setText(getString(
						R.string.video_layout_buffering_progress, 0));
				setVideoLoadingLayoutVisibility(View.VISIBLE);
				// Shows 0% and starts polling the buffer once per second.
				playerHandler.sendEmptyMessageDelayed(BUFFER_PROGRESS, 1000);
				break;
			case BUFFER_PROGRESS:
				// Polling stops once progress reaches 100. Otherwise the truncated percentage is
				// shown (42.7 shows 42), the poll is rescheduled and the player is stopped again,
				// keeping it paused until the buffer fills.
				if (mPlayerService.getBufferProgress() >= 100) {
					setVideoLoadingLayoutVisibility(View.GONE);
				} else {
					int progress = (int) mPlayerService.getBufferProgress();
					mVideoLoadingText
							.setText(getString(
									R.string.video_layout_buffering_progress,
									progress));
					playerHandler.sendEmptyMessageDelayed(BUFFER_PROGRESS, 1000);
					stopPlayer();
				}
				break;
			case BUFFER_COMPLETE:
				setVideoLoadingLayoutVisibility(View.GONE);
				// Removes the pending poll so it cannot show the overlay again after buffering
				// ends.
				playerHandler.removeMessages(BUFFER_PROGRESS);
				break;
			case OPEN_START:
				mVideoLoadingText.setText(R.string.video_layout_loading);
				setVideoLoadingLayoutVisibility(View.VISIBLE);
				break;
			case CLOSE_START:
				Utils.logMsg(TAG, "开始关闭播放器");
				setVideoLoadingLayoutVisibility(View.VISIBLE);
				break;
			case OPEN_SUCCESS:
				setVideoLayout();
				setPlayerAttribute();
				break;
			case CLOSE_COMPLETE:
				Utils.logMsg(TAG, "播放器关闭完成");
				// onServiceConnected and onResume check this flag before opening or resetting.
				isCloaseComplete = true;
				break;
			case ADD_MEDIACONTROLLER:
				attachMediaController();
				break;
			case LISTENER_ONINFO:
				// Each tick schedules the next in 3 s before checking. The first tick comes 1 s
				// after requestLiveDataSuccess, so with stopTime at 0 the ticks land at 1, 4, 7 …
				// 16, 19 s. At 16 s the gap is 16 < 18; at 19 s it is 19, so refreshTV runs. The
				// branch then replaces the pending tick so exactly one stays queued.
				playerHandler.sendEmptyMessageDelayed(LISTENER_ONINFO, 3000);
				startTime = System.currentTimeMillis();
				Utils.logMsg(TAG, "监听onInfo方法，时间间隔为="
						+ (startTime - stopTime) / 1000);
				if ((startTime - stopTime) / 1000 >= WAIT_TIME) {
					playerHandler.removeMessages(LISTENER_ONINFO);
					Utils.logMsg(TAG, "20秒画面无响应，重新刷新");
					mediaPlayerControl.refreshTV();
					playerHandler.sendEmptyMessageDelayed(LISTENER_ONINFO, 3000);
				}
				break;
			}
		}
	};

	private PlayerService.PlayerListener playerListener = new PlayerService.PlayerListener() {

		@Override
		public void onVideoStartPreparing() {
			playerHandler.sendEmptyMessage(OPEN_START);
			Utils.logMsg(TAG, "onVideoStartPreparing");
		}

		@Override
		public void onVideoSuccessPreparing() {
			playerHandler.sendEmptyMessage(OPEN_SUCCESS);
			Utils.logMsg(TAG, "onVideoSuccessPreparing");
		}

		@Override
		public void onVideoOpenFailed() {
			// With an empty source list the failure is reported and no switch is tried.
			if (mUrls.isEmpty()) {
				Utils.showToastMsg(PlayerActivity.this, "小乐很伤心,没有为您找到可播放源", Toast.LENGTH_SHORT);
				return;
			}
			mCurrentUrlPosition++;
			if (mCurrentUrlPosition <= mUrls.size() - 1) {
				reOpen();
				// Restarting the watchdog clock gives the new source a full 18 s.
				stopTime = System.currentTimeMillis();
				Utils.showToastMsg(PlayerActivity.this, "小乐为您切换至线号"
						+ (mCurrentUrlPosition + 1), Toast.LENGTH_SHORT);
				Utils.logMsg(TAG, "播放错误切换视频源" + (mCurrentUrlPosition)
						+ ",总视频源数为" + (mUrls.size() - 1));
				// The resolved URL comes back through requestTvUrlSuccess, which opens it.
				mVideoLiveNet.getUrlData(sourceName,
						mUrls.get(mCurrentUrlPosition));
			} else {
				playerHandler.removeMessages(LISTENER_ONINFO);
				Utils.showToastMsg(PlayerActivity.this, "小乐很伤心,没有为您找到可播放源",
						Toast.LENGTH_SHORT);
				Utils.logMsg(TAG, "当前播放几号源=" + mCurrentUrlPosition + ",总视频源数为"
						+ (mUrls.size() - 1));
			}
		}

		@Override
		public void onBufferStart() {
			Utils.logMsg(TAG, "视频缓冲开始");
			playerHandler.sendEmptyMessage(BUFFER_START);
			// The player stays stopped while buffering; onBufferComplete restarts it.
			stopPlayer();
		}

		@Override
		public void onBufferComplete() {
			Utils.logMsg(TAG, "视频缓冲结束");
			playerHandler.sendEmptyMessage(BUFFER_COMPLETE);
			// needResume is the state set in onSurfaceDestroyed; startPlayer is skipped while the
			// service reports it.
			if (mPlayerService != null && !mPlayerService.needResume())
				startPlayer();
		}

		@Override
		public void onDownloadRateChanged(int kbPerSec) {
			Utils.logMsg(TAG, "网速为" + kbPerSec + "kb/s");
			setVideoStream(kbPerSec);// 设置缓冲区大小
		}

		@Override
		public void onHWRenderFailed() {
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			if (mVideoView != null) {
				Utils.logMsg(TAG, "onVideoSizeChanged");
				setVideoLayout();
			}
		}

		@Override
		public void onPlaybackComplete() {
			stopTime = System.currentTimeMillis();
			// When a live stream ends, the same URI is reset and opened again immediately.
			reOpen();
			playerHandler.sendEmptyMessage(OPEN_FILE);
		}

		@Override
		public void onCloseStart() {
			playerHandler.sendEmptyMessage(CLOSE_START);
		}

		@Override
		public void onCloseComplete() {
			playerHandler.sendEmptyMessage(CLOSE_COMPLETE);
		}

		@Override
		public void onListenerOnInfo(long startNetTime) {
			// Each onInfo report moves the watchdog's reference time, so the 18 s limit counts
			// from the last report.
			stopTime = startNetTime;
		}
	};

	/**
	 * Buffer size follows the reported rate: up to 256 kb/s small, 257–512 middle, above 512
	 * large; for example, 300 kb/s selects the middle buffer.
	 */
	private void setVideoStream(int kbPerSec) {
		if (kbPerSec <= 256) {
			mPlayerService.setBuffer(Constants.SMALL_BUFFER_SIZE);
		} else if (kbPerSec > 256 && kbPerSec <= 512) {
			mPlayerService.setBuffer(Constants.MIDDLE_BUFFER_SIZE);
		} else {
			mPlayerService.setBuffer(Constants.LARGE_BUFFER_SIZE);
		}
	}

	/**
	 * Any previous controller is released first; construction errors are logged and swallowed.
	 */
	private void attachMediaController() {
		if (mMediaController != null) {
			mMediaController.release();
		}
		try {
			mMediaController = new MediaController(this, true,
					mediaPlayerControl);
			mMediaController.setAnchorView(mVideoView.getRootView());
			mMediaHandler = mMediaController.getHandler();
			mMediaController.setTvName(displayName);
			if (mMediaHandler != null) {
				// The controls fade out after 6 s; any earlier fade-out is removed first so only
				// one is pending.
				mMediaHandler.removeMessages(MediaController.MSG_FADE_OUT);
				mMediaHandler.sendMessageDelayed(
						mMediaHandler.obtainMessage(MediaController.MSG_FADE_OUT), 6000);
			}
		} catch (Exception e) {
			Log.e(TAG, "MediaController  " + e.getMessage());
			System.out.println("报错了=" + e.getMessage());
		}
	}

	private MediaController.MediaPlayerControl mediaPlayerControl = new MediaController.MediaPlayerControl() {

		@Override
		public void exitPlayer() {
			finish();
		}

		@Override
		public void refreshTV() {
			// Before the live data arrives there is no source list, so a refresh does nothing.
			if (mUrls == null)
				return;
			if (mUrls != null && mUrls.isEmpty()) {
				playerHandler.removeMessages(LISTENER_ONINFO);
				Utils.showToastMsg(PlayerActivity.this, "小乐很伤心,没有为您找到可播放源",
						Toast.LENGTH_SHORT);
			} else {
				// reOpen keeps mUri. Without a resolved URL the current source is resolved again;
				// otherwise the open is sent directly only when service and surface are ready, and
				// their callbacks send it when they are not.
				reOpen();
				// Resets the watchdog so the refreshed stream gets a full 18 s.
				stopTime = System.currentTimeMillis();
				if (mUri == null) {
					mVideoLiveNet.getUrlData(sourceName,
							mUrls.get(mCurrentUrlPosition));
				} else {
					if (isServiceConnected && isSurfaceCreated)
						playerHandler.sendEmptyMessage(OPEN_FILE);
				}
			}
		}

		@Override
		public void toggleVideoMode(int videoMode) {
			mVideoMode = videoMode;
			setVideoLayout();
		}
	};

	/**
	 * Every orientation event from the detector re-applies the landscape request.
	 */
	OrientationDetector.ScreenOrientationListener screenOrientationListener = new OrientationDetector.ScreenOrientationListener() {
		@Override
		public void onChangeScreenOrientation(int orientation) {
			autoRotation();
		}
	};

	private void autoRotation() {
		// Reads the system auto-rotate setting, 1 meaning on and 0 the default. When it is on,
		// sensor landscape lets the video follow the device between both landscape sides; when it
		// is off, the orientation is fixed landscape.
		boolean isAuto = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1 ? true : false;
		if (isAuto) {
			setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
		} else {
			setRequestedOrientation((ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		Utils.logMsg(TAG, "onSurfaceCreated..." + isServiceConnected);
		// Opens only when the service is already bound; otherwise onServiceConnected sends
		// OPEN_FILE.
		isSurfaceCreated = true;
		if (isServiceConnected)
			playerHandler.sendEmptyMessage(OPEN_FILE);
		if (mPlayerService != null) {
			mPlayerService.setDisplay(holder);
		}
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceholder, int format, int width,
			int height) {
		Utils.logMsg(TAG, "onSurfaceChanged...");
		if (mPlayerService != null)
			setVideoLayout();
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder surfaceholder) {
		Utils.logMsg(TAG, "onSurfaceDestroyed...");
		// A playing player is stopped and marked STATE_NEED_RESUME before its surface is released,
		// then started again when the service reports that state. isSurfaceCreated is reset only
		// inside this branch.
		if (mPlayerService != null && mPlayerService.isInitialized()) {
			if (mPlayerService.isPlaying()) {
				mPlayerService.stop();
				mPlayerService.setState(PlayerService.STATE_NEED_RESUME);
			}
			mPlayerService.releaseSurface();
			if (mPlayerService.needResume())
				mPlayerService.start();
			isSurfaceCreated = false;
		}
	}

	@Override
	public void requestLiveDataSuccess(String sourceName, List<String> urls) {
		this.sourceName = sourceName;
		mUrls = urls;
		mVideoLiveNet.getUrlData(sourceName, mUrls.get(mCurrentUrlPosition));
		playerHandler.sendEmptyMessageDelayed(LISTENER_ONINFO, 1000);
		stopTime = System.currentTimeMillis();
	}

	@Override
	public void requestLiveDataFailure() {
		Utils.showToastMsg(getApplicationContext(), "请求数据失败",
				Toast.LENGTH_LONG);
	}

	@Override
	public void requestTvUrlSuccess(String url) {
		Utils.logMsg(TAG, "电视台播放地址为=" + url);
		stopTime = System.currentTimeMillis();
		mUri = null;
		mUri = Uri.parse(url);
		reOpen();
		Utils.logMsg(TAG, "打开文件=" + mOpened.get());
		playerHandler.sendEmptyMessage(OPEN_FILE);
	}

	@Override
	public void requestTvUrlFailure() {
		// Stops the watchdog, then opens "about:blank" through the same reset-and-open path as a
		// real URL.
		playerHandler.removeMessages(LISTENER_ONINFO);
		mUri = Uri.parse("about:blank");
		reOpen();
		playerHandler.sendEmptyMessage(OPEN_FILE);
	}

	static {
		// Runs at class initialization, after the field initializer and before any instance
		// registers the receiver.
		SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
	}
}
