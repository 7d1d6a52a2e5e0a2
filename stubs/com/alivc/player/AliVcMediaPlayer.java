// Stand-in for Aliyun's old AliVcMediaPlayer (com.alivc.player, not served). Nothing is decoded:
// prepareAndPlay reports prepared, buffering start (101) and end (102) on the main looper and then
// plays, and the position runs with the clock while playing. An empty URL reports error 502.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer.MediaPlayerPreparedListener prepared;
    private MediaPlayer.MediaPlayerErrorListener error;
    private MediaPlayer.MediaPlayerInfoListener info;
    private MediaPlayer.MediaPlayerSeekCompleteListener seek;
    private int errorCode, pos;
    private long start = -1;

    public static void init(Context context, String businessId, AccessKeyCallback callback) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView view) {
    }

    public void prepareAndPlay(final String url) {
        reset();
        Log.i("AliVcMediaPlayer", "play " + url);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    errorCode = 502;
                    if (error != null) error.onError(502, 0);
                    return;
                }
                if (prepared != null) prepared.onPrepared();
                if (info != null) info.onInfo(101, 0);
                play();
                if (info != null) info.onInfo(102, 0);
            }
        });
    }

    public void play() {
        if (start < 0) start = SystemClock.uptimeMillis();
    }

    public void pause() {
        pos = getCurrentPosition();
        start = -1;
    }

    public void reset() {
        main.removeCallbacksAndMessages(null);
        start = -1;
        pos = 0;
        errorCode = 0;
    }

    public void destroy() {
        reset();
        prepared = null;
        error = null;
        info = null;
        seek = null;
    }

    public int getCurrentPosition() {
        return start < 0 ? pos : pos + (int) (SystemClock.uptimeMillis() - start);
    }

    public void seekTo(int ms) {
        pos = ms;
        if (start >= 0) start = SystemClock.uptimeMillis();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (seek != null) seek.onSeekCompleted();
            }
        });
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setDefaultDecoder(int decoder) {
    }

    public void setMuteMode(boolean mute) {
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener l) {
        prepared = l;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener l) {
        error = l;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener l) {
        info = l;
    }

    /**
     * The listener is not kept, so completion is never reported here, although the real player
     * reports it when playback reaches the end.
     */
    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener l) {
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener l) {
        seek = l;
    }

    public void setVideoSizeChangeListener(MediaPlayer.MediaPlayerVideoSizeChangeListener l) {
    }
}
