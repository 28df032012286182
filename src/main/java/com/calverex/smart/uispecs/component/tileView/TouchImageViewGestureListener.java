/*
 * Turns gestures into matrix changes on one TouchImageView: scroll and scale edit the matrix at
 * once, while double tap, fling and scale end start animations. Each handler refreshes the view's
 * cached scale and translation before reading them and clamps or centers the result with the
 * view's helpers. Calling clearAnimation() before each change or new animation cancels the running
 * one and lifts the scroll lock. The lock is set after the settle animation at the end of a scale,
 * so scrolls and flings are ignored until the next clearAnimation().
 */
package com.calverex.smart.uispecs.component.tileView;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

class TouchImageViewGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    private TouchImageView imageView;

    TouchImageViewGestureListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override public boolean onDoubleTap(final MotionEvent event) {
        TouchImageView.refreshMatrixValuesFor(imageView);

        // Toggles between the fit scale and the cover scale: anything above the fit scale zooms
        // out to fit, otherwise zooms in.
        float fitScale = TouchImageView.minScaleOf(imageView);
        int end = (TouchImageView.getCurrentScale(imageView) > fitScale ? 0 : 1);
        float endScale = (end == 0 ? fitScale : TouchImageView.getMeasuredMaxScaleOf(imageView));

        // Keep the tapped point in place while scaling.
        float linkedX = event.getX() - (event.getX() - TouchImageView.getTransX(imageView)) * (endScale / TouchImageView.getCurrentScale(imageView));
        float boundWidth = TouchImageView.getBoundWidth(imageView, TouchImageView.getImageWidth(imageView), endScale);
        float measuredWidth = TouchImageView.getImageWidth(imageView) * endScale;
        // Delta 0 makes centerTranslation only center a narrower image or pull a wider one back
        // inside its bounds.
        float endTransX = linkedX + TouchImageView.centerTranslation(boundWidth, measuredWidth, linkedX, 0);

        float linkedY = event.getY() - (event.getY() - TouchImageView.getTransY(imageView)) * (endScale / TouchImageView.getCurrentScale(imageView));
        float boundHeight = TouchImageView.getBoundHeight(imageView, TouchImageView.getImageHeight(imageView), endScale);
        float measuredHeight = TouchImageView.getImageHeight(imageView) * endScale;
        float endTransY = linkedY + TouchImageView.centerTranslation(boundHeight, measuredHeight, linkedY, 0);

        if (TouchImageView.getDoubleTabListener(imageView) != null) {
            // Reports true when the zoom heads to the fit scale.
            TouchImageView.getDoubleTabListener(imageView).onZoomStateChanged(fitScale == endScale);
        }
        imageView.clearAnimation();
        TouchImageView.TouchAnimation doubleTapAnimation = imageView.new TouchAnimation(endScale, endTransX, endTransY);
        doubleTapAnimation.setDuration(200);
        imageView.startAnimation(doubleTapAnimation);

        return true;
    }

    @Override public void onLongPress(final MotionEvent p1) {
        imageView.performLongClick();
    }

    @Override public boolean onScroll
            (MotionEvent originEvent, MotionEvent newEvent, float velocityX, float velocityY) {
        // Ignored while the settle animation after a scale runs.
        if (TouchImageView.isScrollLocked(imageView)) {
            return false;
        }

        TouchImageView.refreshMatrixValuesFor(imageView);

        float suggestedWidth = TouchImageView.getImageWidth(imageView) * TouchImageView.getCurrentScale(imageView);
        float suggestedHeight = TouchImageView.getImageHeight(imageView) * TouchImageView.getCurrentScale(imageView);
        // The scroll amounts are negated and passed as the requested delta; centerTranslation
        // keeps the image centered or within its bounds.
        float trimWidth = TouchImageView.centerTranslation(TouchImageView.getBoundWidth(imageView, TouchImageView.getImageWidth(imageView), TouchImageView.getCurrentScale(imageView)), suggestedWidth, TouchImageView.getTransX(imageView), -velocityX);
        float trimHeight = TouchImageView.centerTranslation(TouchImageView.getBoundHeight(imageView, TouchImageView.getImageHeight(imageView), TouchImageView.getCurrentScale(imageView)), suggestedHeight, TouchImageView.getTransY(imageView), -velocityY);

        TouchImageView.getMatrix(imageView).postTranslate(trimWidth, trimHeight);
        // Cancels any running fling or settle animation so it does not overwrite this pan.
        imageView.clearAnimation();
        ViewCompat.postInvalidateOnAnimation(imageView);
        return true;
    }

    @Override public boolean onScaleBegin(final ScaleGestureDetector p1) {
        // Clears the last focus so the first onScale of this gesture scales without panning.
        TouchImageView.setLastFocusX(imageView, null);
        TouchImageView.setLastFocusY(imageView, null);
        return true;
    }

    @Override public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY) {
        if (TouchImageView.isScrollLocked(imageView)) {
            return false;
        }

        TouchImageView.refreshMatrixValuesFor(imageView);

        // The fling range along each axis: a single centered value when the image is narrower than
        // its bound, otherwise [bound - size, 0]. Example: bound 1000, image 1500 gives trimWidth
        // -250, lowX -500, hiX 0.
        float trimWidth = (TouchImageView.getBoundWidth(imageView, TouchImageView.getImageWidth(imageView), TouchImageView.getCurrentScale(imageView)) - TouchImageView.getImageWidth(imageView) * TouchImageView.getCurrentScale(imageView)) / 2.0f;
        float lowX = trimWidth > 0 ? trimWidth : TouchImageView.getBoundWidth(imageView, TouchImageView.getImageWidth(imageView), TouchImageView.getCurrentScale(imageView)) - TouchImageView.getImageWidth(imageView) * TouchImageView.getCurrentScale(imageView);
        float hiX = trimWidth > 0 ? trimWidth : 0;

        float trimHeight = (TouchImageView.getBoundHeight(imageView, TouchImageView.getImageHeight(imageView), TouchImageView.getCurrentScale(imageView)) - TouchImageView.getImageHeight(imageView) * TouchImageView.getCurrentScale(imageView)) / 2.0f;
        float lowY = trimHeight > 0 ? trimHeight : TouchImageView.getBoundHeight(imageView, TouchImageView.getImageHeight(imageView), TouchImageView.getCurrentScale(imageView)) - TouchImageView.getImageHeight(imageView) * TouchImageView.getCurrentScale(imageView);
        float hiY = trimHeight > 0 ? trimHeight : 0;

        TouchImageView.getFlingScroller(imageView).fling(
            Math.round(TouchImageView.getTransX(imageView))
            , Math.round(TouchImageView.getTransY(imageView))
            , Math.round(velocityX)
            , Math.round(velocityY)
            , Math.round(lowX)
            , Math.round(hiX)
            , Math.round(lowY)
            , Math.round(hiY)
            );
        imageView.clearAnimation();
        TouchImageView.FlingAnimation flingAnimation = imageView.new FlingAnimation();
        // Linear time is used because the scroller applies its own easing, and the duration comes
        // from the fling velocity.
        flingAnimation.setDuration(TouchImageView.getFlingScroller(imageView).getDuration());
        flingAnimation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(flingAnimation);

        return true;
    }

    @Override public boolean onScale(final ScaleGestureDetector detector) {
        TouchImageView.refreshMatrixValuesFor(imageView);
        float imageWidth = TouchImageView.getImageWidth(imageView) * TouchImageView.getCurrentScale(imageView);
        float imageHeight = TouchImageView.getImageHeight(imageView) * TouchImageView.getCurrentScale(imageView);
        // A focus point outside the scaled image is moved onto its edge, so scaling pivots on the
        // image.
        float focusX = TouchImageView.clampTranslateLowFor(
            (float)imageView.getMeasuredWidth()
            , imageWidth
            , TouchImageView.getTransX(imageView)
            , detector.getFocusX()
            );

        float focusY = TouchImageView.clampTranslateLowFor(
            (float)imageView.getMeasuredHeight()
            , imageHeight
            , TouchImageView.getTransY(imageView)
            , detector.getFocusY()
            );

        // After the first step, moving fingers pan the image by the focus movement, limited to the
        // allowed translation range.
        if (TouchImageView.getLastFocusX(imageView) != null && TouchImageView.getLastFocusY(imageView) != null) {
            float transDeltaX = TouchImageView.clampTranslateDeltaFor(
                TouchImageView.getBoundWidth(imageView, TouchImageView.getImageWidth(imageView), TouchImageView.getCurrentScale(imageView))
                , imageWidth
                , TouchImageView.getTransX(imageView)
                , focusX - TouchImageView.getLastFocusX(imageView)
                );

            float transDeltaY = TouchImageView.clampTranslateDeltaFor(
                TouchImageView.getBoundHeight(imageView, TouchImageView.getImageHeight(imageView), TouchImageView.getCurrentScale(imageView))
                , imageHeight
                , TouchImageView.getTransY(imageView)
                , focusY - TouchImageView.getLastFocusY(imageView)
                );

            if (transDeltaX != 0.0f || transDeltaY != 0.0f) {
                TouchImageView.getMatrix(imageView).postTranslate(transDeltaX, transDeltaY);
            }
        }

        // The factor is limited so the scale stays between the fit scale and maxScale, and it is
        // applied about the clamped focus.
        float scaleDelta = TouchImageView.clampScaleFor(TouchImageView.minScaleOf(imageView), TouchImageView.getMaxScale(imageView), TouchImageView.getCurrentScale(imageView), detector.getScaleFactor());
        TouchImageView.getMatrix(imageView).postScale(scaleDelta, scaleDelta, focusX, focusY);
        TouchImageView.setLastFocusX(imageView, focusX);
        TouchImageView.setLastFocusY(imageView, focusY);

        imageView.clearAnimation();
        ViewCompat.postInvalidateOnAnimation(imageView);
        return true;
    }

    @Override public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
        return imageView.performClick();
    }

    @Override public void onScaleEnd(final ScaleGestureDetector detector) {
        TouchImageView.refreshMatrixValuesFor(imageView);
        float imageWidth = TouchImageView.getImageWidth(imageView) * TouchImageView.getCurrentScale(imageView);
        float imageHeight = TouchImageView.getImageHeight(imageView) * TouchImageView.getCurrentScale(imageView);

        // Delta 0 gives only the correction needed to center or bring back the image after
        // scaling.
        float transDeltaX = TouchImageView.centerTranslation(
            TouchImageView.getBoundWidth(imageView, TouchImageView.getImageWidth(imageView), TouchImageView.getCurrentScale(imageView))
            , imageWidth
            , TouchImageView.getTransX(imageView)
            , 0
            );
        float transDeltaY = TouchImageView.centerTranslation(
            TouchImageView.getBoundHeight(imageView, TouchImageView.getImageHeight(imageView), TouchImageView.getCurrentScale(imageView))
            , imageHeight
            , TouchImageView.getTransY(imageView)
            , 0
            );

        // Corrections below one pixel on both axes are skipped.
        if (Math.abs(transDeltaX) < 1 && Math.abs(transDeltaY) < 1) {
            return;
        }

        final float endTransX = TouchImageView.getTransX(imageView) + transDeltaX;
        final float endTransY = TouchImageView.getTransY(imageView) + transDeltaY;

        imageView.clearAnimation();
        TouchImageView.TouchAnimation translateAnimation = imageView.new TouchAnimation(TouchImageView.getCurrentScale(imageView), endTransX, endTransY);
        translateAnimation.setDuration(150);
        imageView.startAnimation(translateAnimation);
        // Set after clearAnimation(), which would clear it, so pans and flings wait until the lock
        // is lifted.
        TouchImageView.setScrollLocked(imageView, true);
    }
}
