/*
 * Keeps one Matrix and one scale value that both gesture detectors change. A pinch rescales around
 * the focus point with scale clamped to [1, MAX_SCALE]; a drag translates only while scale is
 * above 1. Each change ends in keepInView, so along each axis the image is either centred or
 * covers the view. fit() discards any zoom and recentres whenever the drawable or the view size
 * changes. onTouchEvent gives every event to the scale detector first, and to the gesture detector
 * only when no pinch is under way, so a pinch is not also read as a scroll or a tap.
 */
package com.brabetro.lvtao.bigmall.User.TakeOut;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Gallery image: fitted to the view, pinch to zoom (1x to 4x), drag while zoomed. A single tap
 * goes to the OnClickListener; while not zoomed, horizontal swipes are left to the pager.
 */
public class TounChImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Zoom relative to the fitted size, kept between 1 and MAX_SCALE; fit() resets it to 1.
     */
    private float scale = 1f;

    public TounChImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is chosen so that scale lands inside the limits. With scale 3.5 and a
                // detector factor of 1.5, the product 5.25 is clamped to 4, so factor becomes
                // 4/3.5 ≈ 1.143 and scale ends at exactly 4.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onTouchEvent never calls super, so the view gets no click of its own;
                // performClick is what runs the OnClickListener.
                return performClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 a drag leaves the matrix alone but is still consumed.
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // Recomputed on every event. While zoomed, or with two or more fingers down, the
            // parent may not intercept, so it cannot take over the drag or pinch. At scale 1 with
            // one finger the parent can intercept.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        // Returning true even at scale 1 keeps the rest of the gesture coming to this view after
        // the down event.
        return true;
    }

    /** Centres the whole image in the view at zoom 1. */
    private void fit() {
        Drawable drawable = getDrawable();
        // matrix is null if a superclass constructor calls setImageDrawable or onSizeChanged
        // before this class's field initialisers have run. A zero width means the view is not laid
        // out yet; onSizeChanged calls fit again once it is.
        if (matrix == null || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        scale = 1f;
        // ScaleToFit.CENTER scales uniformly to fit inside the view. For example, a 2000×1000
        // image in a 1000×1000 view is drawn at 1000×500, with 250 px empty above and below.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /** Centres the image along a side where it is smaller than the view, else keeps its edges out. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // The intrinsic bounds mapped through the current matrix give where the image is drawn
            // on screen.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift along one axis. For an image narrower than the view, e.g. start 100, end
     * 600, size 1000, it returns (1000−600−100)/2 = 150, which centres it at 250–750. For a wider
     * image it pulls a gap at the start back to 0, or, e.g. with start −300, end 900, moves it by
     * +100 so the end meets the view's edge.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
