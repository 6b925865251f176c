package com.nortator.v.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.v.activity.R;
import com.nortator.v.db.HistoryDaoImpl;
import com.nortator.v.model.HistoryBean;
import com.nortator.v.model.Video;
import com.nortator.v.myplayer.VideoView;
import com.nortator.v.net.CountVideoPlayNumberNet;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;
import com.nortator.v.utils.VideoUrlUtil;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 点播播放器。flag为"online"时用VideoUrlUtil把网页地址weburl解析为真实地址，依次播放各段文件，
 * 离开时保存观看记录；flag为"offline"时播放intent的data(本地文件，多段以"&#&"相连)，离开时返回
 * finish和time。两种方式都从time(毫秒，各段连起来计)开始播放。
 */
public class VideoActivity extends Activity implements
		VideoView.SurfaceCallback, VideoUrlUtil.VideoUrlListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
	private VideoView mVideoView;
	private View mLoadingView;
	private TextView mPositionTv;
	private TextView mDurationTv;
	private Button mPlayBtn;
	private MediaPlayer mPlayer;
	private VideoUrlUtil mVideoUrlUtil;
	private Handler mHandler = new Handler();

	private String flag;
	private String channel;
	private String videoId;
	private long time;// 开始播放的位置(毫秒)
	private boolean isPrepared;// 视频是否已打开
	private boolean isCompleted;// 是否播放完毕
	private boolean isPausedOnLeave;// 切到后台时暂停，回来后继续
	private List<Uri> mParts = new ArrayList<Uri>();// 依次播放的各段
	private int mPart;// 当前段
	private long mPartStart;// 当前段之前各段的时长(毫秒)
	private long mTotal;// 在线时由各段的秒数得出的总时长

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mLoadingView = findViewById(R.id.video_loading);
		mPositionTv = (TextView) findViewById(R.id.video_position);
		mDurationTv = (TextView) findViewById(R.id.video_duration);
		mPlayBtn = (Button) findViewById(R.id.video_play);
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
					mPlayBtn.setText(R.string.player_play);
				} else if (isPrepared) {
					mPlayer.start();
					mPlayBtn.setText(R.string.player_pause);
				}
			}
		});
		mVideoView.initialize(this, this, false);

		mPlayer = new MediaPlayer(this, false);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnVideoSizeChangedListener(this);

		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		channel = intent.getStringExtra("channel");
		videoId = intent.getStringExtra("videoId");
		time = intent.getLongExtra("time", 0);
		((TextView) findViewById(R.id.video_title)).setText(intent
				.getStringExtra("displayName"));
		if (flag.equals("offline")) {
			for (String part : intent.getDataString().split("&#&"))
				mParts.add(Uri.parse(part));
			openVideo(mParts.get(0));
		} else {
			String webUrl = intent.getStringExtra("weburl");
			String source = intent.getStringExtra("source");
			// 解析在VideoUrlUtil自己的线程里进行，结果在getVideoUrlSuccess/Failure中返回
			mVideoUrlUtil = new VideoUrlUtil(this, webUrl, videoId, channel, source);
			mVideoUrlUtil.setmListener(this);
			mVideoUrlUtil.getTrueVideoUrl(source, webUrl, channel);
		}
	}

	private void openVideo(Uri uri) {
		try {
			mPlayer.setDataSource(this, uri);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			onError(mPlayer, 1, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPausedOnLeave) {
			isPausedOnLeave = false;
			mPlayer.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			isPausedOnLeave = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mProgressRunnable);
		if (mVideoUrlUtil != null)
			mVideoUrlUtil.stopWebview();
		mPlayer.release();
	}

	/**
	 * 离开播放器时(返回、播放完毕、出错)先交出播放位置，只在视频打开过时才交。
	 */
	@Override
	public void finish() {
		if (isPrepared)
			onLeave(mPartStart + mPlayer.getCurrentPosition(), isCompleted);
		super.finish();
	}

	/**
	 * 离线：返回finish("finish"/"unfinish")和time；在线：添加或更新观看记录。
	 */
	protected void onLeave(long position, boolean finished) {
		Intent intent = getIntent();
		if (flag.equals("offline")) {
			Intent data = new Intent();
			data.putExtra("finish", finished ? "finish" : "unfinish");
			data.putExtra("time", position);
			setResult(RESULT_OK, data);
		} else {
			HistoryBean history = new HistoryBean(
					intent.getStringExtra("displayName"),
					intent.getStringExtra("videoType"), videoId,
					intent.getStringExtra("videoPic"), channel,
					intent.getStringExtra("videoEpisode"),
					String.valueOf(position),
					String.valueOf(finished ? Constants.PLAY_FINISH
							: Constants.PLAY_UNFINISH),
					intent.getStringExtra("videoIndex"),
					String.valueOf(System.currentTimeMillis()));
			// 已有该视频的记录时更新它，每个视频只有一条记录
			HistoryDaoImpl historyDaoImpl = new HistoryDaoImpl(this);
			if (!historyDaoImpl.addHistory(history)) {
				historyDaoImpl.updateHistory(history);
			}
		}
	}

	private Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			mPositionTv.setText(StringUtils.generateTime2(mPartStart
					+ mPlayer.getCurrentPosition()));
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	public void getVideoUrlSuccess(final String url) {
		// 来自WebView的js线程
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					mParts.add(Uri.parse(url));
					openVideo(mParts.get(0));
				}
			}
		});
	}

	@Override
	public void getVideoUrlSuccess(final List<Video> videos) {
		// 来自VideoUrlUtil的请求线程
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					for (Video video : videos) {
						mParts.add(Uri.parse(video.getUrl()));
						mTotal += video.getSeconds() * 1000;
					}
					openVideo(mParts.get(0));
				}
			}
		});
	}

	@Override
	public void getVideoUrlFailure() {
		Utils.showToastMsg(this, "获取播放地址失败", Toast.LENGTH_SHORT);
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!isPrepared && flag.equals("online") && videoId != null)
			new CountVideoPlayNumberNet(this).reportPlayVideoNum(channel, videoId);
		isPrepared = true;
		// 开始位置在后面的段里时跳过本段
		if (time >= mp.getDuration() && mPart + 1 < mParts.size()) {
			time -= mp.getDuration();
			nextPart(mp);
			return;
		}
		mLoadingView.setVisibility(View.GONE);
		mDurationTv.setText(StringUtils.generateTime2(mTotal > 0 ? mTotal
				: mPartStart + mp.getDuration()));
		if (time > 0)
			mp.seekTo(time);
		time = 0;
		mp.start();
		mPlayBtn.setText(R.string.player_pause);
		mHandler.removeCallbacks(mProgressRunnable);
		mHandler.post(mProgressRunnable);
	}

	private void nextPart(MediaPlayer mp) {
		mPartStart += mp.getDuration();
		mPart++;
		mp.reset();
		openVideo(mParts.get(mPart));
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mPart + 1 < mParts.size()) {
			nextPart(mp);
			return;
		}
		isCompleted = true;
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Utils.showToastMsg(this, "视频播放出错", Toast.LENGTH_SHORT);
		finish();
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// 模式1：适应屏幕
		mVideoView.setVideoLayout(1, Constants.DEFAULT_ASPECT_RATIO, width, height,
				mp.getVideoAspectRatio());
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		mPlayer.releaseDisplay();
	}
}
