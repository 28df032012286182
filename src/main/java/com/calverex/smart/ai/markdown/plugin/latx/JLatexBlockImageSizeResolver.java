package com.calverex.smart.ai.markdown.plugin.latx;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.ImageSizeResolver;

/**
 * A block formula takes the canvas width when it fits (and is centered in it), and is scaled down,
 * keeping its ratio, when it is wider.
 */
class JLatexBlockImageSizeResolver extends ImageSizeResolver {

    private final boolean fitCanvas;

    JLatexBlockImageSizeResolver(boolean fitCanvas) {
        this.fitCanvas = fitCanvas;
    }

    @NonNull
    @Override
    public Rect resolveImageSize(@NonNull AsyncDrawable drawable) {
        final Rect imageBounds = drawable.getResult().getBounds();
        final int canvasWidth = drawable.getLastKnownCanvasWidth();
        if (fitCanvas && canvasWidth > 0) {
            final int w = imageBounds.width();
            if (w < canvasWidth) {
                return new Rect(0, 0, canvasWidth, imageBounds.height());
            }
            if (w > canvasWidth && imageBounds.height() > 0) {
                final float ratio = (float) w / imageBounds.height();
                final int h = (int) (canvasWidth / ratio + .5F);
                return new Rect(0, 0, canvasWidth, h);
            }
        }
        return imageBounds;
    }
}
