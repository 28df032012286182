/*
 * Shows a drawable that the user can zoom, pan and fling, with all geometry kept in one Matrix
 * that is handed to the ImageView on each draw. Touch events go to the gesture detector, and
 * TouchImageViewGestureListener uses the static accessors and clamp helpers here to change that
 * matrix. refreshMatrixValues() must run before the cached scale and translation are read. The
 * image is refit to its minimum scale when the drawable or the measured size changes.
 * TouchAnimation and FlingAnimation drive the matrix frame by frame, and scrollLocked blocks pans
 * and flings until clearAnimation().
 */
package com.calverex.smart.uispecs.component.tileView;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

/**
 * An ImageView whose drawable can be zoomed, scrolled and flung through its
 * image matrix. Only ScaleType.MATRIX is supported.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * The only image matrix; gestures and animations mutate it in place and onDraw passes it to
     * the superclass.
     */
    public Matrix matrix;
    public Drawable drawable;
    public int imageWidth, imageHeight;
    /**
     * Extra room added to the view size when the scaled image is smaller than the view, used for
     * the fit scale, centering and pan bounds.
     */
    public int offsetWidth, offsetHeight;

    /**
     * Callback invoked when the view is double tapped.
     */
    public interface OnDoubleTabListener {

        /**
         * Called on a double tap; true when the image zooms to its minimum scale.
         */
        void onZoomStateChanged(boolean zoomed);

    }

    /**
     * Height subtracted from the measured height when computing the minimum scale.
     */
    public int trimHeight;

    /**
     * Upper zoom limit; getMeasuredMinScale() raises it to the minimum scale when it is lower.
     */
    public float maxScale;

    public OnDoubleTabListener doubleTabListener;

    public TouchGestureDetector gestureDetector;
    public FlingScroller flingScroller;

    /**
     * Scale focus from the previous onScale call, or null at the start of a scale gesture so the
     * first step does no pan.
     */
    public Float lastFocusX;
    public Float lastFocusY;

    protected TouchImageView() {
        super(null);
    }

    //
    // Measurements
    //

    /**
     * Returns the view's height, extended by the offset height when the
     * scaled image is smaller than the view.
     */
    public final float calcBoundHeight(float imageHeight, float scale) {
        // Truncated to int, so the image must be at least a full pixel smaller. Example: height
        // 1000, image 400 at scale 2 is 800, trimSpace 200, so the result is 1000 + offsetHeight.
        int trimSpace = (int)(getMeasuredHeight() - imageHeight * scale);

        if (trimSpace > 0) {
            return getMeasuredHeight() + offsetHeight;
        } else {
            return getMeasuredHeight();
        }
    }

    /**
     * Returns the view's width, extended by the offset width when the
     * scaled image is smaller than the view.
     */
    public final float calcBoundWidth(float imageWidth, float scale) {
        int trimSpace = (int)(getMeasuredWidth() - imageWidth * scale);

        if (trimSpace > 0) {
            return getMeasuredWidth() + offsetWidth;
        } else {
            return getMeasuredWidth();
        }
    }

    private float getMeasuredMaxScale() {
        // The larger ratio is the scale at which the image covers the view in both axes, capped at
        // maxScale. Example: view 1080x1920, image 540x960 gives max(2, 2) = 2.
        float localMaxScale = Math.max( (float)getMeasuredWidth() / (float)imageWidth
                                      , (float)getMeasuredHeight() / (float)imageHeight
                                      );

        if (localMaxScale > maxScale)
            localMaxScale = maxScale;

        return localMaxScale;
    }

    private float getMeasuredMinScale() {
        // Side effect: keeps maxScale from falling below the fit scale, so zoom bounds never
        // invert.
        float minScale = getMinScale();
        // The maximum scale never drops below the minimum scale.
        if (minScale > maxScale) {
            maxScale = minScale;
        }
        return minScale;
    }

    private float getMinScale() {
        // The smaller ratio fits the whole image inside the view grown by the offsets and
        // shortened by trimHeight. Example: area 1000x2000, image 500x500 gives min(2, 4) = 2.
        return Math.min((float) (getMeasuredWidth() + offsetWidth) / imageWidth,
                (float) (getMeasuredHeight() + offsetHeight - trimHeight) / imageHeight);
    }

    /**
     * Scratch array for the nine matrix entries, filled by refreshMatrixValues(); the three cached
     * fields below are only current after that call.
     */
    public float[] matrixValues;
    public float currentScale, transX, transY;

    /**
     * Copies relevant scaling data from `matrix` to instance variables.
     */
    public final void refreshMatrixValues() {
        matrix.getValues(matrixValues);

        // The gesture code scales both axes by equal factors, so the X scale stands for the scale
        // of both axes.
        currentScale = matrixValues[Matrix.MSCALE_X];
        transX = matrixValues[Matrix.MTRANS_X];
        transY = matrixValues[Matrix.MTRANS_Y];
    }

    public final void fitToScreen() {
        // Reset first so the fit scale is absolute and not multiplied onto the old zoom.
        matrix.reset();
        float initialScale = getMeasuredMinScale();
        matrix.postScale(initialScale, initialScale);
        float[] valueMatrix = new float[9];
        matrix.getValues(valueMatrix);
        // This local trimHeight is the spare width and height of the bound area, not the field.
        // Example: bound 1000, image 500 at scale 1.6 is 800 wide, leaving 200, so translateX is
        // 100 and the image is centered.
        float trimWidth = calcBoundWidth(imageWidth, initialScale) -
                          imageWidth * initialScale;
        float translateX = trimWidth / 2.0f;
        float trimHeight = calcBoundHeight(imageHeight, initialScale) -
                           imageHeight * initialScale;
        float translateY = trimHeight / 2.0f;
        matrix.postTranslate(translateX, translateY);
        invalidate();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        refreshMatrixValues();
        // Refreshes first because the cached translation may be stale after a gesture or animation
        // frame.
        return canScrollDirection(getMeasuredWidth(), imageWidth * currentScale, transX, direction);
    }

    @Override
    @TargetApi(14)
    public boolean canScrollVertically(int direction) {
        refreshMatrixValues();
        return canScrollDirection(getMeasuredHeight(), imageHeight * currentScale, transY, direction);
    }

    //
    // Public Interface
    //

    public void setMaxScale(float scale) {
        maxScale = scale;
    }

    @Override
    public Matrix getImageMatrix() {
        return matrix;
    }

    @Override
    public void setImageMatrix(Matrix m) {
        if (m == null) {
            m = new Matrix();
        }

        // The given matrix is copied into the owned one rather than kept, and a null argument
        // resets it to identity; redraw only when the values differ.
        if (!matrix.equals(m)) {
            matrix.set(m);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // Refits only when a different drawable instance arrives, so setting the same drawable
        // again keeps the current zoom and pan.
        if (this.drawable != drawable) {
            this.drawable = drawable;
            if (drawable != null) {
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
                fitToScreen();
            } else {
                imageWidth = 0;
                imageHeight = 0;
            }
        }
    }

    /**
     * This is overridden to force scaleType to always use MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Every geometry calculation assumes the matrix alone places the drawable, so other scale
        // types are rejected.
        if (scaleType != ScaleType.MATRIX) {
            throw new IllegalArgumentException("Unsupported scaleType. Only ScaleType.MATRIX is allowed.");
        }
        super.setScaleType(scaleType);
    }

    public void setOnDoubleTabListener(OnDoubleTabListener listener) {
        doubleTabListener = listener;
    }

    /**
     * True while the settling animation after a scale gesture runs; scrolls
     * and flings are ignored meanwhile.
     */
    public boolean scrollLocked;

    /**
     * Gets the view's offset height.
     */
    public int getOffsetHeight() {
        return offsetHeight;
    }
    /**
     * Gets the view's offset width.
     */
    public int getOffsetWidth() {
        return offsetWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so the view keeps getting the rest of the gesture stream.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The gesture code edits the matrix in place, so it is pushed into the superclass before
        // every draw to make those edits visible.
        super.setImageMatrix(matrix);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int oldWidth = getMeasuredWidth();
        int oldHeight = getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Refits only on a real size change, so a measure pass at the same size keeps the user's
        // zoom and pan.
        if ((oldWidth != getMeasuredWidth()) || (oldHeight != getMeasuredHeight())) {
            fitToScreen();
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Any cancelled animation also lifts the scroll lock set after a scale gesture.
        this.scrollLocked = false;
    }

    //
    // Accessors used by the gesture listener
    //

    public static void refreshMatrixValuesFor(TouchImageView view) {
        view.refreshMatrixValues();
    }

    public static float minScaleOf(TouchImageView view) {
        return view.getMinScale();
    }

    public static float getMeasuredMaxScaleOf(TouchImageView view) {
        return view.getMeasuredMaxScale();
    }

    public static float getCurrentScale(TouchImageView view) {
        return view.currentScale;
    }

    public static float getTransX(TouchImageView view) {
        return view.transX;
    }

    public static float getTransY(TouchImageView view) {
        return view.transY;
    }

    public static int getImageWidth(TouchImageView view) {
        return view.imageWidth;
    }

    public static int getImageHeight(TouchImageView view) {
        return view.imageHeight;
    }

    public static float getBoundWidth(TouchImageView view, float imageWidth, float scale) {
        return view.calcBoundWidth(imageWidth, scale);
    }

    public static float getBoundHeight(TouchImageView view, float imageHeight, float scale) {
        return view.calcBoundHeight(imageHeight, scale);
    }

    public static float centerTranslation(float measured, float dim, float trans, float delta) {
        return clampCenter(measured, dim, trans, delta);
    }

    public static float clampTranslateLowFor(float measured, float imageDim, float trans, float target) {
        return clampTranslateLow(measured, imageDim, trans, target);
    }

    public static float clampTranslateDeltaFor(float measured, float imageDim, float trans, float delta) {
        return clampTranslateDelta(measured, imageDim, trans, delta);
    }

    public static float clampScaleFor(float lo, float hi, float scale, float scaleFactor) {
        return clampScale(lo, hi, scale, scaleFactor);
    }

    public static OnDoubleTabListener getDoubleTabListener(TouchImageView view) {
        return view.doubleTabListener;
    }

    public static boolean isScrollLocked(TouchImageView view) {
        return view.scrollLocked;
    }

    public static boolean setScrollLocked(TouchImageView view, boolean scrollLocked) {
        view.scrollLocked = scrollLocked;
        return scrollLocked;
    }

    public static Matrix getMatrix(TouchImageView view) {
        return view.matrix;
    }

    public static FlingScroller getFlingScroller(TouchImageView view) {
        return view.flingScroller;
    }

    public static Float getLastFocusX(TouchImageView view) {
        return view.lastFocusX;
    }

    public static Float setLastFocusX(TouchImageView view, Float lastFocusX) {
        view.lastFocusX = lastFocusX;
        return lastFocusX;
    }

    public static Float getLastFocusY(TouchImageView view) {
        return view.lastFocusY;
    }

    public static Float setLastFocusY(TouchImageView view, Float lastFocusY) {
        view.lastFocusY = lastFocusY;
        return lastFocusY;
    }

    public static float getMaxScale(TouchImageView view) {
        return view.maxScale;
    }

    /**
     * Animates from the matrix state at construction to the given end scale and translation, one
     * linear step per frame.
     */
    public class TouchAnimation extends Animation {
        public float startScale;
        public float startTransX;
        public float startTransY;

        public float endScale;
        public float endTransX;
        public float endTransY;

        public TouchAnimation(float endScale, float endTransX, float endTransY) {
            refreshMatrixValues();
            this.startScale = currentScale;
            this.startTransX = transX;
            this.startTransY = transY;

            this.endScale = endScale;
            this.endTransX = endTransX;
            this.endTransY = endTransY;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The matrix may have been changed since the last frame, so the current scale is read
            // again before computing the step.
            refreshMatrixValues();

            // On the last frame the exact end values are written, so rounding from the relative
            // steps cannot leave the image off target.
            if (interpolatedTime >= 1.0f) {
                matrix.getValues(matrixValues);
                matrixValues[Matrix.MSCALE_X] = endScale;
                matrixValues[Matrix.MSCALE_Y] = endScale;
                matrixValues[Matrix.MTRANS_X] = endTransX;
                matrixValues[Matrix.MTRANS_Y] = endTransY;
                matrix.setValues(matrixValues);
            } else {
                float scale = startScale + interpolatedTime * (endScale - startScale);
                // postScale multiplies, so the step is the ratio of target to current scale.
                // Example: current 2, target 3 gives 1.5.
                float postScale = scale / currentScale;
                matrix.postScale(postScale, postScale);
                matrix.getValues(matrixValues);

                float fittingTransX = matrixValues[Matrix.MTRANS_X];
                float fittingTransY = matrixValues[Matrix.MTRANS_Y];

                // Scaling also scales the translation, so the step moves from the translation
                // after scaling to the interpolated target.
                float translationDeltaX = (startTransX + (interpolatedTime * (endTransX - startTransX))) - fittingTransX;
                float translationDeltaY = (startTransY + (interpolatedTime * (endTransY - startTransY))) - fittingTransY;

                matrix.postTranslate(translationDeltaX, translationDeltaY);
            }
            ViewCompat.postInvalidateOnAnimation(TouchImageView.this);
        }
    }

    public class FlingAnimation extends Animation {
        FlingAnimation() {}

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The animation runs with linear time; the scroller applies its own easing to the
            // position.
            flingScroller.update(interpolatedTime);
            refreshMatrixValues();

            // The scroller holds absolute translations, so the step is the difference from the
            // matrix's current translation.
            float translationDeltaX = flingScroller.getCurrX() - transX;
            float translationDeltaY = flingScroller.getCurrY() - transY;

            matrix.postTranslate(translationDeltaX, translationDeltaY);
            ViewCompat.postInvalidateOnAnimation(TouchImageView.this);
        }
        
    }

    /**
     * Determines whether the image can still be scrolled in the given
     * direction (> 0 for right, < 0 for left).
     */
    public static boolean canScrollDirection(float measured, float imageDim, float trans, int direction) {
        if (direction > 0) {
            // Example: view 1000, image 1500 wide, trans -400: -400 > -500, so the image can still
            // move right; at -500 its far edge is flush and it cannot.
            return Math.round(trans) > (measured - Math.round(imageDim));
        } else if (direction < 0) {
            return Math.round(trans) < 0;
        }
        return false;
    }

    public static float clampTranslateLow(float measured, float imageDim, float trans, float target) {
        // Pulls a point outside the image onto its nearest edge: when the near edge is inside the
        // view (trans > 0) and the target lies before it, or the far edge is inside and the target
        // lies past it. Example: trans 100, target 50 gives 100.
        if (trans > 0 && target < trans) {
            return trans;
        } else if (trans < measured - imageDim && target > trans + imageDim) {
            return trans + imageDim;
        } else {
            return target;
        }
    }

    /**
     * Limits a translation delta so that the image stays between the low and
     * high translation bounds.
     */
    public static float clampTranslateDelta(float measured, float imageDim, float trans, float delta) {
        // The allowed translation range is [0, measured - imageDim] when the image is smaller and
        // [measured - imageDim, 0] when it is larger.
        float actualLow = measured > imageDim ? 0 : measured - imageDim;
        float actualHigh = measured > imageDim ? measured - imageDim : 0;

        // Outside the range, only a delta toward it is allowed, limited to the far bound; a delta
        // pointing further out returns 0. Example: low -500, high 0, trans -100, delta 200 gives
        // 100.
        if (trans < actualLow && delta > 0) {
            return trans + delta > actualHigh ? actualHigh - trans :  delta;
        } else if (trans > actualHigh && delta < 0) {
            return trans + delta < actualLow ? actualLow - trans :  delta;
        } else if (trans >= actualLow && trans <= actualHigh) {
            if (trans + delta < actualLow) {
                return actualLow - trans;
            } else if (trans + delta > actualHigh) {
                return actualHigh - trans;
            }
            else {
                return delta;
            }
        } else {
            return 0;
        }
    }

    /**
     * Calculates the deltas necessary to translate an object having the given
     * parameters to the center
     */
    public static float clampCenter(float measured, float dim, float trans, float delta) {
        // trimWidth is the room between the view and the image, negative when the image is larger.
        float trimWidth = measured - dim;
        float translateWidth = trimWidth/2.0f;
        // When the image is smaller, the result ignores delta and moves it to the center. Example:
        // measured 1000, dim 600, trans 50 gives 150.
        if (translateWidth > 0)
            return translateWidth - trans;
        else
            if (trans + delta > 0)
                return -trans;
            else
                if (trans + delta < trimWidth)
                    return trimWidth - trans;
                else
                    return delta;
    }

    // Keeps the resulting matrix scale between the given bounds.
    public static float clampScale(float lo, float hi, float scale, float scaleFactor) {
        // Returns the factor to apply, not the new scale. Example: lo 1, hi 4, scale 2, factor 2.5
        // would give 5, so 4 / 2 = 2 is returned and the scale ends at 4.
        if (scale * scaleFactor < lo) {
            return lo / scale;
        } else if (scale * scaleFactor > hi) {
            return hi / scale;
        } else {
            return scaleFactor;
        }
    }
}
