package com.calverex.smart.ai.markdown.plugin.latx;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImageSizeResolver;

/**
 * AsyncDrawable that records whether it is inline and its rendered bounds. It notifies an observer
 * when the layout width or scale changes.
 */
class JLatextAsyncDrawable extends AsyncDrawable {

    public interface DimensionsObserver {
        void onDimensionsChanged(@NonNull JLatextAsyncDrawable drawable);
    }

    public final boolean inline;

    // eventually @Px dimensions of the drawable
    @Nullable
    public volatile Rect renderedBounds;

    public float lastScale;
    public int lastWidth;

    @Nullable
    public DimensionsObserver dimensionsObserver;

    public JLatextAsyncDrawable(
            @NonNull String destination,
            @NonNull AsyncDrawableLoader loader,
            @NonNull ImageSizeResolver imageSizeResolver,
            @Nullable ImageSize imageSize,
            boolean inline) {
        super(destination, loader, imageSizeResolver, imageSize);
        this.inline = inline;
    }

    @Override
    public void initWithKnownDimensions(int resultWidth, float scale) {
        super.initWithKnownDimensions(resultWidth, scale);
        // A width or scale that is not positive is ignored and leaves the stored values unchanged.
        if (resultWidth > 0 && scale > 0.f) {
            // Any width change notifies, but a scale change only counts beyond 0.5. A move from
            // 1.0 to 1.4 is ignored, while 1.0 to 1.6 notifies. Both stored values start at 0, so
            // the first valid call always notifies.
            if (resultWidth != lastWidth || Math.abs(scale - lastScale) > .5f) {
                lastWidth = resultWidth;
                lastScale = scale;
                if (dimensionsObserver != null) {
                    dimensionsObserver.onDimensionsChanged(this);
                }
            }
        }
    }

    /**
     * Retrieve actual image bounds. Please note that these bounds do not equal to drawable's bounds.
     * These are image bounds to which drawable's border will be applied.
     *
     * @return {@link Rect} actual image bounds or null if they are currently unknown
     */
    @Nullable
    public Rect getRenderedBounds() {
        // Returns a copy so callers can't mutate the stored rect.
        return renderedBounds != null ? new Rect(renderedBounds) : null;
    }

    /**
     * @return if this drawable is inline or is a block (separate line)
     */
    public boolean isInline() {
        return inline;
    }

    public void updateRenderedBounds(@Nullable Rect bounds) {
        setRenderedBounds(bounds);
    }

    public void setRenderedBounds(@Nullable Rect bounds) {
        // Stores a copy, so later changes to the caller's rect are not seen.
        this.renderedBounds = bounds != null
                ? new Rect(bounds)
                : null;
    }

    public void setDimensionsObserver(@Nullable DimensionsObserver dimensionsObserver) {
        this.dimensionsObserver = dimensionsObserver;
    }
}
