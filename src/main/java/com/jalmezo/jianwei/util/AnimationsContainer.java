/*
 * Plays a looping frame animation on an ImageView. getInstance stores the drawable array resource
 * and the frame rate in one shared instance, createProgressDialogAnim turns that array into
 * resource ids, and FramesSequenceAnimation steps through them on the main looper until it is
 * stopped or the view is gone.
 */
package com.jalmezo.jianwei.util;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Frame animations on an ImageView: the frames are a resource array of drawables, shown at fps.
 */
public class AnimationsContainer {
    private static AnimationsContainer instance;
    private int resId;
    private int fps;

    /**
     * Every call overwrites resId and fps on the single shared instance, so call
     * createProgressDialogAnim right after it, before another getInstance can change them.
     */
    public static synchronized AnimationsContainer getInstance(int resId, int fps) {
        if (instance == null) {
            instance = new AnimationsContainer();
        }
        instance.resId = resId;
        instance.fps = fps;
        return instance;
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        // Each array entry becomes a drawable resource id; an entry with no resource gives 0.
        TypedArray array = imageView.getResources().obtainTypedArray(resId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return new FramesSequenceAnimation(imageView, frames, fps);
    }

    public class FramesSequenceAnimation {
        private final int[] frames;
        private final int delay;
        private final SoftReference<ImageView> imageView;
        /**
         * Bound to the main looper, so frame changes run on the UI thread whichever thread calls
         * start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Starts at -1 so the first step shows frame 0.
         */
        private int index = -1;
        private boolean running;
        private final Runnable next = new Runnable() {
            @Override
            public void run() {
                ImageView iv = imageView.get();
                // When the view has been reclaimed through the SoftReference, the loop ends itself
                // and marks itself stopped.
                if (!running || iv == null) {
                    running = false;
                    return;
                }
                // Wraps around to loop: with 4 frames, index goes 0, 1, 2, 3, 0 and so on.
                index = (index + 1) % frames.length;
                iv.setImageResource(frames[index]);
                handler.postDelayed(this, delay);
            }
        };

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            this.imageView = new SoftReference<>(imageView);
            this.frames = frames;
            // Integer division: fps 25 gives 40 ms and fps 30 gives 33 ms. fps must be at least 1,
            // because 0 divides by zero.
            this.delay = 1000 / fps;
            if (frames.length > 0) {
                imageView.setImageResource(frames[0]);
            }
        }

        public synchronized void start() {
            // A second start while running is ignored, so the loop is never posted twice; an empty
            // frame list never starts.
            if (running || frames.length == 0) {
                return;
            }
            running = true;
            handler.post(next);
        }

        public synchronized void stop() {
            running = false;
            // Removes the pending step, so no frame change comes after stop; start can later
            // resume from the current index.
            handler.removeCallbacks(next);
        }
    }
}
