/*
 * Spawns floating "like" images. Each addImageView call adds an ImageView with a randomly chosen
 * drawable. It moves the image along a random cubic Bezier curve from the bottom centre toward a
 * point near the top, and separately fades and scales it before removing it. onMeasure caches the
 * layout size, which sets the curve's end points and the control points chosen by BezierEvaluator.
 * addImageView therefore has to run after a measure pass. Each image gets its own evaluator,
 * interpolator and drawable, so many images can float at once.
 */
package com.jalmezo.jianwei.activity.watch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalmezo.jianwei.R;

import java.util.Random;

public class MeipaiLayout extends RelativeLayout {
    private static final int BIG_SIZE = 1128;
    private static final String TAG = MeipaiLayout.class.getSimpleName();
    private static final int DURATION = 3000;
    /**
     * Inset in pixels kept from the right and bottom edges when choosing path points; it is also
     * the height of the top band where every path ends.
     */
    private static final int SMALL_SIZE = 64;
    private int mLayoutWidth;
    private int mLayoutHeight;
    private int mImageWidth;
    private int mImageHeight;



    /**
     * One of these drawables is picked at random for each new image.
     */
    private int likeArray[] = {R.drawable.liveroom_good1, R.drawable.liveroom_good2, R.drawable.liveroom_good3, R.drawable.liveroom_good4};

    /**
     * One interpolator is picked at random per image to vary how fast it travels along its curve.
     */
    private Interpolator[] inteceptors = {new DecelerateInterpolator(), new LinearInterpolator(), new OvershootInterpolator()};
    private Random random = new Random();

    public MeipaiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // addImageView and BezierEvaluator read these fields. Before the first measure they are 0,
        // so random.nextInt(mLayoutWidth - SMALL_SIZE) gets a negative bound and throws
        // IllegalArgumentException.
        mLayoutWidth = getMeasuredWidth();
        mLayoutHeight = getMeasuredHeight();
    }

    public void addImageView() {
        final ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), likeArray[random.nextInt
                (likeArray.length)]));
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        // Runs once after the new view is laid out, because it removes itself on its first call.
        // The sizes go into shared fields, so the BIG_SIZE check below sees the size recorded for
        // an earlier image, or 0 on the first call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mImageWidth = imageView.getWidth();
                mImageHeight = imageView.getHeight();
                Log.d(TAG, "the mImageWidth is :" + mImageWidth + "===the mImageHeight is :" + mImageHeight);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(imageView, lp);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f, 0f);

        ObjectAnimator scalex, scaley;
        if (mImageWidth == BIG_SIZE) {
            scalex = ObjectAnimator.ofFloat(imageView, View.SCALE_X, .5f, 0.7f);
            scaley = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, .5f, 0.7f);
        } else {
            scalex = ObjectAnimator.ofFloat(imageView, View.SCALE_X, .5f, 0.7f);
            scaley = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, .5f, 0.7f);
        }
        // Example for a 720x1280 layout: start is ((720-64)/2, 1280-64) = (328, 1216); the end has
        // x in [0, 656) and y in [0, 64).
        PointF pointf0 = new PointF((mLayoutWidth - SMALL_SIZE) / 2, mLayoutHeight - SMALL_SIZE);
        PointF pointf3 = new PointF(random.nextInt(mLayoutWidth - SMALL_SIZE), random.nextInt
                (SMALL_SIZE));
        // A new evaluator per image draws fresh random control points, so no two images share a
        // curve.
        ValueAnimator bezierValueAnimator = ObjectAnimator.ofObject(new BezierEvaluator(), pointf0, pointf3);
        bezierValueAnimator.setDuration(5000);
        bezierValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                // The animated point is written straight into the view's x and y, which places its
                // top-left corner on the curve.
                imageView.setX(pointF.x);
                imageView.setY(pointF.y);
            }
        });
        bezierValueAnimator.setTarget(imageView);
        // One reversed repeat sends the image 5000 ms along the curve and then 5000 ms back.
        bezierValueAnimator.setRepeatCount(1);
        bezierValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bezierValueAnimator.setInterpolator(inteceptors[random.nextInt(inteceptors.length)]);
        bezierValueAnimator.start();

        // Fades from opaque to transparent while growing from 0.5 to 0.7 scale over DURATION / 2 =
        // 1500 ms. The end listener then removes the image, so finished images do not pile up in
        // the layout.
        AnimatorSet set = new AnimatorSet();
        set.setDuration(DURATION / 2);
        set.setInterpolator(new LinearInterpolator());

        set.playTogether(alpha, scalex, scaley);
        set.setTarget(imageView);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                removeView(imageView);
            }
        });
        set.start();
    }

    // Cubic Bezier path with two random control points
    class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF point1 = new PointF();
        private PointF point2 = new PointF();

        public BezierEvaluator() {
            // point1 has x in [0, (width-64)/2) and y in [0, 64); point2 has x in [0,
            // (width+64)/2) and y in [0, height-64). For 720x1280 that is x < 328, y < 64 and x <
            // 392, y < 1216.
            point1.set(random.nextInt((mLayoutWidth - SMALL_SIZE) / 2),
                    random.nextInt(SMALL_SIZE));
            point2.set(random.nextInt((mLayoutWidth + SMALL_SIZE) / 2),
                    random.nextInt(mLayoutHeight - SMALL_SIZE));
        }

        @Override
        public PointF evaluate(float fraction, PointF pointF0, PointF pointF3) {
            // Cubic Bernstein form: weights t³, 3t²f, 3tf², f³ sum to 1. At f = 0 it returns
            // pointF0, at f = 1 pointF3, and at f = 0.5 the weights are 0.125, 0.375, 0.375,
            // 0.125.
            float t = 1.0f - fraction;
            PointF point = new PointF();

            point.x = t * t * t * (pointF0.x) + 3 * t * t * fraction * (point1.x)
                    + 3 * t * fraction * fraction * (point2.x) + fraction * fraction * fraction
                    * (pointF3.x);
            point.y = t * t * t * (pointF0.y) + 3 * t * t * fraction * (point1.y)
                    + 3 * t * fraction * fraction * (point2.y) + fraction * fraction * fraction
                    * (pointF3.y);

            return point;
        }
    }
}
