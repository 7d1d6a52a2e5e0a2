// Stand-in for Aliyun's AliPlayer (com.aliyun.player, not served). Nothing is decoded: prepare
// reports prepared on the main looper and, with auto-play, AutoPlayStart; while playing the
// position runs with the clock and is reported as CurrentPosition every second. A source of any
// URL lasts one hour; an empty URL reports an error.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {

    private static final long DURATION = 60 * 60 * 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnInfoListener info;
    private OnSeekCompleteListener seek;
    private OnErrorListener error;
    private String uri;
    private boolean autoPlay, prepared;
    private long pos, start = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long p = position();
            if (info != null) info.onInfo(new InfoBean(InfoCode.CurrentPosition, p));
            if (p < DURATION) main.postDelayed(this, 1000);
        }
    };

    public void setScaleMode(ScaleMode mode) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDataSource(UrlSource source) {
        uri = source.getUri();
    }

    public void setMute(boolean mute) {
    }

    public void prepare() {
        final String url = uri;
        Log.i("AliPlayer", "play " + url);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    if (error != null) error.onError(new ErrorInfo());
                    return;
                }
                prepared = true;
                if (preparedListener != null) preparedListener.onPrepared();
                if (autoPlay) {
                    if (info != null) info.onInfo(new InfoBean(InfoCode.AutoPlayStart, 0));
                    start();
                }
            }
        });
    }

    public void start() {
        if (!prepared || start >= 0) return;
        start = SystemClock.uptimeMillis();
        main.post(tick);
    }

    public void pause() {
        pos = position();
        start = -1;
        main.removeCallbacks(tick);
    }

    public void reset() {
        main.removeCallbacksAndMessages(null);
        start = -1;
        pos = 0;
        prepared = false;
        uri = null;
    }

    public void release() {
        reset();
        preparedListener = null;
        info = null;
        seek = null;
        error = null;
    }

    public void seekTo(long ms) {
        pos = Math.min(ms, DURATION);
        if (start >= 0) {
            start = SystemClock.uptimeMillis();
            main.removeCallbacks(tick);
            main.post(tick);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (seek != null) seek.onSeekComplete();
            }
        });
    }

    public long getDuration() {
        return prepared ? DURATION : 0;
    }

    public void setSurface(Surface surface) {
    }

    public void surfaceChanged() {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        info = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seek = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        error = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
    }

    /**
     * The listener is not kept, so completion is never reported here, not even when the position
     * reaches the one-hour duration. The Aliyun player reports completion at the end of playback.
     */
    public void setOnCompletionListener(OnCompletionListener l) {
    }

    private long position() {
        return Math.min(DURATION, start < 0 ? pos : pos + SystemClock.uptimeMillis() - start);
    }
}
