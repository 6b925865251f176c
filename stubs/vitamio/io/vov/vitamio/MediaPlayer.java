/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * Only the members the app calls. It decodes nothing: prepareAsync reads the whole source (a file,
 * a content Uri or an http(s) URL) on a worker thread, takes the duration from an HLS playlist's
 * #EXTINF lines (none when the playlist has no #EXT-X-ENDLIST, i.e. live) or else from the byte
 * count at the nominal rate of the stand-in server's media (188 bytes a second), and fails with
 * onError when the source cannot be read. After onPrepared a playlist buffers: it reports
 * MEDIA_INFO_BUFFERING_START, reads its segments (a failed one is an error) and reports
 * MEDIA_INFO_BUFFERING_END. It keeps the player's state: prepared, playing, a position that
 * advances with the clock while playing, seek, reset and release. Every listener is called on the
 * main thread; while playing it reports the measured download rate once a second and completion at
 * the end. No picture: the video size is 0 x 0.
 */
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
	private static final int MEDIA_ERROR_UNKNOWN = 1;
	private static final int BYTES_PER_SECOND = 188;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnHWRenderFailedListener {
		void onFailed();
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnPreparedListener mOnPreparedListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	private Uri mUri;
	private SurfaceHolder mDisplay;
	private boolean mScreenOnWhilePlaying;
	private boolean mPrepared, mPlaying;
	private long mDuration, mPosition, mStartedAt;
	private int mRate;// kb/s measured while reading the source
	private int mAudioTrack;
	private volatile boolean mBuffering;
	private volatile int mBufferProgress;
	private int mGeneration;// bumped by reset, so a prepare still running is dropped

	/**
	 * preferHWDecoder is ignored in this stub, which decodes nothing; the library uses it to
	 * choose hardware decoding.
	 */
	public MediaPlayer(Context ctx, boolean preferHWDecoder) {
		mContext = ctx;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	/** Nothing is rendered in hardware, so this listener is never called. */
	public void setOnHWRenderFailedListener(OnHWRenderFailedListener l) {
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		mUri = uri;
	}

	public void setDisplay(SurfaceHolder sh) {
		mDisplay = sh;
		keepScreenOn();
	}

	public void releaseDisplay() {
		mDisplay = null;
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		mScreenOnWhilePlaying = screenOn;
		keepScreenOn();
	}

	private void keepScreenOn() {
		if (mDisplay != null)
			mDisplay.setKeepScreenOn(mScreenOnWhilePlaying && mPlaying);
	}

	public void prepareAsync() {
		final int generation = mGeneration;
		final Uri uri = mUri;
		new Thread() {
			@Override
			public void run() {
				try {
					List<String> segments = new ArrayList<String>();
					final long duration = probe(uri, segments);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (generation != mGeneration)
								return;
							mDuration = duration;
							mPrepared = true;
							if (mOnVideoSizeChangedListener != null)
								mOnVideoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this, 0, 0);
							if (mOnBufferingUpdateListener != null)
								mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
							if (mOnPreparedListener != null)
								mOnPreparedListener.onPrepared(MediaPlayer.this);
						}
					});
					if (segments.isEmpty())
						return;
					// a playlist fills the buffer with its segments after onPrepared
					mBufferProgress = 0;
					postInfo(generation, true);
					for (int i = 0; i < segments.size(); i++) {
						read(segments.get(i).contains(":") ? Uri.parse(segments.get(i))
								: Uri.fromFile(new java.io.File(segments.get(i))), null);
						mBufferProgress = (i + 1) * 100 / segments.size();
					}
					postInfo(generation, false);
				} catch (Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (generation == mGeneration && mOnErrorListener != null)
								mOnErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
						}
					});
				}
			}
		}.start();
	}

	private void postInfo(final int generation, final boolean bufferingStart) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation != mGeneration)
					return;
				mBuffering = bufferingStart;
				if (mOnInfoListener != null)
					mOnInfoListener.onInfo(MediaPlayer.this,
							bufferingStart ? MEDIA_INFO_BUFFERING_START : MEDIA_INFO_BUFFERING_END, 0);
			}
		});
	}

	/**
	 * Reads the whole source and returns its duration in ms (0 for a live playlist); a playlist's
	 * segments go to segments.
	 */
	private long probe(Uri uri, List<String> segments) throws IOException {
		long begin = SystemClock.elapsedRealtime();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		long bytes = read(uri, text);
		mRate = (int) (bytes / Math.max(1, SystemClock.elapsedRealtime() - begin));
		if (text.size() == 0)
			return bytes * 1000 / BYTES_PER_SECOND;
		String list = text.toString("UTF-8");
		long ms = 0;
		for (String line : list.split("\n")) {
			if (line.startsWith("#EXTINF:"))
				ms += (long) (Float.parseFloat(line.substring(8).split(",")[0].trim()) * 1000);
			else if (!line.trim().isEmpty() && !line.startsWith("#"))
				segments.add(line.trim());
		}
		return list.contains("#EXT-X-ENDLIST") ? ms : 0;
	}

	/** Reads a source to its end and returns its size; an HLS playlist's text goes to text. */
	private long read(Uri uri, ByteArrayOutputStream text) throws IOException {
		InputStream in;
		String scheme = uri.getScheme();
		if (scheme == null || scheme.equals("file")) {
			in = new FileInputStream(uri.getPath());
		} else if (scheme.equals("content")) {
			in = mContext.getContentResolver().openInputStream(uri);
		} else {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
			if (conn.getResponseCode() >= 400)
				throw new IOException("HTTP " + conn.getResponseCode());
			in = conn.getInputStream();
		}
		byte[] buf = new byte[8192];
		boolean playlist = false;
		long bytes = 0;
		int n;
		try {
			while ((n = in.read(buf)) > 0) {
				if (bytes == 0)
					playlist = text != null && new String(buf, 0, Math.min(n, 7), "UTF-8").equals("#EXTM3U");
				if (playlist)
					text.write(buf, 0, n);
				bytes += n;
			}
		} finally {
			in.close();
		}
		return bytes;
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long left = mDuration - getCurrentPosition();
			if (mDuration > 0 && left <= 0) {
				mPosition = mDuration;
				mPlaying = false;
				keepScreenOn();
				if (mOnCompletionListener != null)
					mOnCompletionListener.onCompletion(MediaPlayer.this);
				return;
			}
			if (mOnInfoListener != null)
				mOnInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_DOWNLOAD_RATE_CHANGED, mRate);
			mHandler.postDelayed(this, mDuration > 0 ? Math.min(1000, left) : 1000);
		}
	};

	public void start() {
		if (!mPrepared || mPlaying)
			return;
		if (mDuration > 0 && mPosition >= mDuration)
			mPosition = 0;
		mStartedAt = SystemClock.uptimeMillis();
		mPlaying = true;
		keepScreenOn();
		mHandler.removeCallbacks(mTick);
		mHandler.post(mTick);
	}

	public void pause() {
		mPosition = getCurrentPosition();
		mPlaying = false;
		keepScreenOn();
		mHandler.removeCallbacks(mTick);
	}

	public void seekTo(long msec) {
		mPosition = Math.max(0, mDuration > 0 ? Math.min(msec, mDuration) : msec);
		mStartedAt = SystemClock.uptimeMillis();
	}

	public void reset() {
		mGeneration++;
		mHandler.removeCallbacks(mTick);
		mPrepared = false;
		mPlaying = false;
		mBuffering = false;
		keepScreenOn();
		mUri = null;
		mDuration = 0;
		mPosition = 0;
	}

	public void release() {
		reset();
		mDisplay = null;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public boolean isBuffering() {
		return mBuffering;
	}

	public float getBufferProgress() {
		return !mPrepared ? 0 : mBuffering ? mBufferProgress : 100;
	}

	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	public float getVideoAspectRatio() {
		return 0f;
	}

	public long getDuration() {
		return mDuration;
	}

	public long getCurrentPosition() {
		if (!mPlaying)
			return mPosition;
		long pos = mPosition + SystemClock.uptimeMillis() - mStartedAt;
		return mDuration > 0 ? Math.min(pos, mDuration) : pos;
	}

	/** Nothing is decoded, so there is no frame. */
	public Bitmap getCurrentFrame() {
		return null;
	}

	/**
	 * This stub only stores the index for getAudioTrack to return, where the library switches the
	 * audio track.
	 */
	public void selectTrack(int index) {
		mAudioTrack = index;
	}

	public int getAudioTrack() {
		return mAudioTrack;
	}

	/** The next four tune decoding and output, which the stand-in does not do. */
	public void setBufferSize(long bufSize) {
	}

	public void setVolume(float leftVolume, float rightVolume) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setDeinterlace(boolean deinterlace) {
	}
}
