/*
 * Runs a Vitamio MediaPlayer inside a bound service and forwards its events to one PlayerListener
 * supplied by the client. A client binds, gets the service through LocalBinder, and calls
 * initialize with a URI and a listener. openVideo resets the player and starts async preparation,
 * and onPrepared marks the service initialized so that the playback, query and tuning methods
 * begin acting on the player; until then they do nothing or return 0, false or null. A phone-state
 * listener registered in onCreate pauses playback when a call rings, and onDestroy tears
 * everything down through release, releaseContext and unregistering that listener.
 */
package com.nortator.v.liveplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import com.nortator.v.utils.Utils;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.IOException;

public class PlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    private final static String TAG = PlayerService.class.getSimpleName();
    // player state
    public final static int STATE_NEED_RESUME = 1;
    public final static int STATE_PLAYING = 0;
    public final static int STATE_PREPARED = -1;
    public final static int STATE_STOPED = 2;
    public final static int STATE_RINGING = 3;

    /**
     * Returned from onBind so an in-process client can call getService and use this instance
     * directly.
     */
    private final IBinder mBinder = new LocalBinder();

    // player object
    private MediaPlayer mPlayer;
    // player event listener
    private PlayerListener mListener;

    private int mCurrentState;
    private Uri mUri;
    /**
     * All three are reset to false together by openVideo and release; only isInitialized gates the
     * public methods, and only openSuccess sets it to true.
     */
    private boolean isInitialized, isPrepared, isVideoSizeKnown;

    /**
     * Kept so openVideo can attach a surface that was given before the player existed or before a
     * new URI was opened.
     */
    private SurfaceHolder mSurfaceHolder;
    private TelephonyManager mTelephonyManager;

    public interface PlayerListener {
        void onListenerOnInfo(long lMesc);

        void onVideoStartPreparing();

        void onVideoOpenFailed();

        void onVideoSuccessPreparing();

        void onVideoSizeChanged(int width, int height);

        void onPlaybackComplete();

        void onHWRenderFailed();

        void onBufferStart();

        void onBufferComplete();

        void onCloseStart();

        void onCloseComplete();

        void onDownloadRateChanged(int nRate);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Utils.logMsg(TAG, "BIND OK:" + intent.getPackage());

        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isInitialized = false;

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered here and removed in onDestroy, so call-state callbacks arrive for the whole
        // life of the service.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        Utils.logMsg(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Vitamio.isInitialized(this)) {
            // A null intent or a missing extra passes false for hwCodec; if Vitamio is not
            // initialized, the service stops itself instead of creating a player.
            playerInit(intent != null && intent.getBooleanExtra("isHWCodec", false));
        } else
            stopSelf();

        Utils.logMsg(TAG, "CREATE OK");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reset runs first, which also drops the listener and URI, and the player is freed after;
        // in the reverse order mPlayer would already be null, so the reset and the close callbacks
        // would be skipped.
        release(true);
        releaseContext();
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        Utils.logMsg(TAG, "onDestroy...");
    }

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // Preparation requested by openVideo finishes here, and openSuccess sets isInitialized,
        // after which start and the getters act on the player.
        openSuccess();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Utils.logMsg(TAG, "onInfo" + what);
        if (mListener != null) {
            long mesc = System.currentTimeMillis();
            // Every info event, whatever its code, first reports the current wall-clock time in
            // milliseconds.
            mListener.onListenerOnInfo(mesc);
        }
        switch (what) {
            // With a listener, the client decides what to do about buffering; with none, the
            // service itself pauses at buffering start and resumes at buffering end.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mListener != null) {
                    mListener.onBufferStart();
                } else {
                    mPlayer.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (mListener != null) {
                    mListener.onBufferComplete();
                } else {
                    mPlayer.start();
                }
                break;

            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                if (mListener != null) {
                    // For this event, extra carries the new download rate, which is passed on
                    // unchanged.
                    mListener.onDownloadRateChanged(extra);
                }
                break;
        }
        // Returning true marks the event as handled, including codes that no case matches.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        isVideoSizeKnown = true;
        if (mListener != null) {
            mListener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            // Without a listener there is nothing to notify, so the player is reset and the URI is
            // dropped.
            mListener.onPlaybackComplete();
        } else release(true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onVideoOpenFailed();
        }

        // Returning true marks the error as handled; isInitialized is not changed here, so after a
        // failure that follows preparation the query methods still call the player.
        return true;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setState(int state) {
        mCurrentState = state;
    }

    public boolean needResume() {
        // True only after preparation and when the state is NEED_RESUME or PREPARED; for example,
        // after start sets PLAYING this returns false.
        return (isInitialized && (mCurrentState == STATE_NEED_RESUME || mCurrentState == STATE_PREPARED));
    }

    public boolean ringingState() {
        if (isInitialized && mCurrentState == STATE_RINGING) {
            return true;
        }
        return false;
    }

    public void release() {
        release(true);
    }

    /**
     * Resets the player but keeps the MediaPlayer object, so a later initialize can reuse it;
     * clean also forgets the listener and URI, so later callbacks reach no client.
     */
    private void release(boolean clean) {
        if (mPlayer != null) {
            if (mListener != null) {
                mListener.onCloseStart();
            }
            // The close callbacks bracket the reset and fire only when a player exists; clearing
            // the flags makes every guarded method a no-op afterward.
            mPlayer.reset();
            isInitialized = false;
            isPrepared = false;
            isVideoSizeKnown = false;
            if (mListener != null) {
                mListener.onCloseComplete();
            }
        }
        if (clean) {
            mListener = null;
            mUri = null;
        }
    }

    public void releaseContext() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        // Cleared so that the next initialize builds a fresh player through playerInit.
        mPlayer = null;

    }

    public void releaseSurface() {
        if (isInitialized) {
            // Detaches the surface from the player; mSurfaceHolder is kept, so the next openVideo
            // reattaches the same holder if its surface is still valid.
            mPlayer.releaseDisplay();
        }
    }

    public void stop() {
        if (isInitialized) {
            // Pauses rather than stops, so start can resume from the same position; mCurrentState
            // is left unchanged.
            mPlayer.pause();
        }
    }

    public void start() {
        if (isInitialized) {
            mPlayer.start();
            setState(PlayerService.STATE_PLAYING);
        }
    }

    public void setDisplay(SurfaceHolder surface) {
        mSurfaceHolder = surface;
        if (mPlayer != null) {
            // Applied at once when a player exists; openVideo applies the saved holder again only
            // if its surface is valid.
            mPlayer.setDisplay(surface);
        }
    }

    public boolean isPlaying() {
        return (isInitialized && mPlayer.isPlaying());
    }

    public int getVideoWidth() {
        return isInitialized ? mPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return isInitialized ? mPlayer.getVideoHeight() : 0;
    }

    public float getVideoAspectRatio() {
        return isInitialized ? mPlayer.getVideoAspectRatio() : 0;
    }

    public long getDuration() {
        return isInitialized ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInitialized ? mPlayer.getCurrentPosition() : 0;
    }

    public Bitmap getCurrentFrame() {
        return isInitialized ? mPlayer.getCurrentFrame() : null;
    }

    public float getBufferProgress() {
        return isInitialized ? mPlayer.getBufferProgress() : 0;
    }

    public void seekTo(float pos) {
        if (isInitialized) {
            // pos is a fraction of the duration: with a duration of 120000 and a pos of 0.25, the
            // player seeks to 30000, and the product is truncated to int.
            mPlayer.seekTo((int) (getDuration() * pos));
        }
    }

    public void setAudioTrack(int num) {
        if (isInitialized) {
            mPlayer.selectTrack(num);
        }
    }

    public int getAudioTrack() {
        return isInitialized ? mPlayer.getAudioTrack() : 0;
    }

    protected boolean isBuffering() {
        return isInitialized ? mPlayer.isBuffering() : false;
    }

    protected void setBuffer(int num) {
        if (isInitialized) {
            mPlayer.setBufferSize(num);
        }
    }

    protected void setVolume(float left, float right) {
        if (isInitialized) {
            // Each channel is clamped to the range 0 to 1: -0.2 becomes 0, 1.5 becomes 1, and 0.4
            // passes unchanged.
            if (left <= 0) left = 0.0f;
            else if (left >= 1) left = 1.0f;

            if (right <= 0) right = 0.0f;
            else if (right >= 1) right = 1.0f;

            mPlayer.setVolume(left, right);
        }
    }

    protected void setVideoQuality(int num) {
        if (isInitialized)
            mPlayer.setVideoQuality(num);
    }

    protected void setDeinterlace(boolean de) {
        if (isInitialized)
            mPlayer.setDeinterlace(de);
    }

    private void playerInit(boolean hwCodec) {
        mPlayer = new MediaPlayer(getApplicationContext(), hwCodec);
        // Hardware render failure has its own callback, which forwards only when a listener is
        // set; every other event goes to this service, which relays it to mListener.
        mPlayer.setOnHWRenderFailedListener(new MediaPlayer.OnHWRenderFailedListener() {
            @Override
            public void onFailed() {
                if (mListener != null)
                    mListener.onHWRenderFailed();
            }
        });

        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    // Only active playback is paused, and the RINGING state lets the client tell a
                    // pause caused by a call from its own; idle and off-hook do nothing, so
                    // playback is not resumed here.
                    if (isPlaying()) {
                        stop();
                        setState(PlayerService.STATE_RINGING);
                    }

                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    };

    /**
     * listener must be non-null, because onVideoStartPreparing is called on it directly. openVideo
     * clears isInitialized before asking for async preparation, and only onPrepared sets it again.
     */
    public boolean initialize(Uri uri, PlayerListener listener, boolean hwCodec) {

        // The player survives release(true) and is rebuilt only after releaseContext; hwCodec is
        // ignored when a player already exists.
        if (mPlayer == null) {
            playerInit(hwCodec);
        }

        mListener = listener;
        mUri = uri;
        mListener.onVideoStartPreparing();
        openVideo();

        Utils.logMsg(TAG, "initialize...");

        return isInitialized;
    }

    private void openVideo() {
        // Without a URI or a player, nothing happens: no callback fires and initialize returns
        // false.
        if (mUri == null || mPlayer == null) {
            return;
        }
        // Reset returns the player to idle before setDataSource, so an earlier stream can be
        // replaced.
        mPlayer.reset();
        isInitialized = false;
        isPrepared = false;
        isVideoSizeKnown = false;
        try {
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setDataSource(this, mUri);
            // The display is attached only if the saved holder has a valid surface; otherwise a
            // later setDisplay call can supply it.
            if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            // Returns at once, and the result arrives later through onPrepared or onError.
            mPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            // Every setup failure in this block reports onVideoOpenFailed and leaves isInitialized
            // false.
            e.printStackTrace();
            mListener.onVideoOpenFailed();
        } catch (SecurityException e) {
            e.printStackTrace();
            mListener.onVideoOpenFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mListener.onVideoOpenFailed();
        } catch (IOException e) {
            e.printStackTrace();
            mListener.onVideoOpenFailed();
        }
    }

    private void openSuccess() {
        isInitialized = true;
        mListener.onVideoSuccessPreparing();
    }
}
