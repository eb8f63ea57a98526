/*
 * Plays one video on its own surface and reports its end once through VideoViewListener.
 * loadVideoView releases any earlier player, sets up a new MediaPlayer with listeners and prepares
 * it asynchronously. Playback starts in onPrepared, and the picture attaches when surfaceCreated
 * fires. Completion, a playback error or a setup exception all lead to videoFinish. videoFinish
 * posts to the main thread and uses the finished flag to release the player and call the listener
 * only once. Detaching from the window releases the player on its own.
 */
package com.zalrilin.qile.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zalrilin.qile.listener.VideoViewListener;
import com.zalrilin.qile.util.LogUtil;

/**
 * 播放视频的View，由GameActivity加到decor view上
 */
public class LoadVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "LoadVideoView";

    /** 视频在assets目录下 */
    public static final int SOURCE_ASSETS = 1;

    private MediaPlayer mediaPlayer;
    private VideoViewListener videoViewListener;
    /**
     * True only from onPrepared until release, keeping resume and pause from driving a player that
     * is not ready.
     */
    private boolean prepared;
    /**
     * Reset on each load; set when videoFinish's runnable first runs, so later completion or error
     * posts do nothing.
     */
    private boolean finished;
    // 结束回调都post到主线程，loadVideoView返回后才回调（GameActivity在调用之后才addView）
    private Handler handler = new Handler(Looper.getMainLooper());

    public LoadVideoView(Context context) {
        super(context);
        // Registers for surface events so the player's display can follow the surface as it
        // appears and disappears.
        getHolder().addCallback(this);
    }

    public void loadVideoView(int source, String name, VideoViewListener listener) {
        LogUtil.i(TAG, "loadVideoView, source = " + source + " ,name = " + name);
        // Any previous player is released first so a repeated load on the same view does not leave
        // it running.
        release();
        videoViewListener = listener;
        prepared = false;
        finished = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                LogUtil.i(TAG, "视频准备完成，开始播放");
                prepared = true;
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.i(TAG, "视频播放完成");
                videoFinish();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.i(TAG, "视频播放出错, what = " + what + " ,extra = " + extra);
                videoFinish();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        try {
            // Only SOURCE_ASSETS sets a data source. For any other value, prepareAsync throws
            // IllegalStateException and the catch reports finish.
            if (source == SOURCE_ASSETS) {
                AssetFileDescriptor fd = getContext().getAssets().openFd(name);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            }
            // Returns at once; playback begins in onPrepared, which may run before surfaceCreated
            // attaches the display.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.i(TAG, "打开视频异常 : " + e);
            videoFinish();
        }
    }

    // 播放完成或出错，只回调一次
    private void videoFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                finished = true;
                // Released on the main thread before the listener runs, so the listener sees the
                // player already gone.
                release();
                if (videoViewListener != null) {
                    videoViewListener.onVideoFinish();
                }
            }
        });
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void resume() {
        // The isPlaying checks stop start or pause from being repeated on a player already in that
        // state.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    // View每次播放都是新加到decor view上的，Surface在这里才有，画面在这里设置
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // The surface does not exist at load time, so the display is attached here; once the
            // player is released, nothing is attached.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detached on surface loss so the player stops drawing to a destroyed surface.
            mediaPlayer.setDisplay(null);
        }
    }

    // 跳过视频时View被移除，停止播放
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release() nulls the player here but does not call the listener.
        release();
    }
}
