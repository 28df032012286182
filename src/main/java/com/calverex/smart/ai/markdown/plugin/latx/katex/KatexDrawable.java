/*
 * Draws a pre-rendered formula bitmap inside a padded box, with an optional background drawable
 * that fills the whole bounds. When the bounds are smaller than the box, the content is scaled
 * down to fit while keeping its aspect ratio. It is centred vertically, placed horizontally by
 * align, and recoloured with an SRC_IN colour filter. filterColor is fixed at construction and
 * takes priority over the mutable tintColor. The nested State lets copies share the same bitmap.
 */
package com.calverex.smart.ai.markdown.plugin.latx.katex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KatexDrawable extends Drawable {

    /**
     * Marks int alignment values; draw() treats 1 as centre, 2 as right, and any other value as
     * left.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Align { }

    @ColorInt
    public int tintColor;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public final Bitmap bitmap;
    public final int intrinsicWidth;
    public final int intrinsicHeight;
    @Nullable
    public final Drawable background;
    public final Rect padding;

    @Align
    public final int align;
    @ColorInt
    public final int filterColor;

    public KatexDrawable(@NonNull Bitmap bitmap, @Nullable Drawable background, @Nullable Rect padding, @Align int align, @ColorInt int filterColor) {
        this.bitmap = bitmap;
        this.background = background;
        // Copies the Rect so later changes to the caller's Rect have no effect; null means zero
        // padding.
        this.padding = padding != null ? new Rect(padding) : new Rect();
        this.align = align;
        this.filterColor = filterColor;
        // A 100x40 bitmap with 4px padding on every side gives 108x48. Math.max keeps each size at
        // least 1 even when negative padding would shrink it.
        this.intrinsicWidth = Math.max(1, bitmap.getWidth() + this.padding.left + this.padding.right);
        this.intrinsicHeight = Math.max(1, bitmap.getHeight() + this.padding.top + this.padding.bottom);
        // Runs after background is assigned, so the onBoundsChange() this triggers also sizes the
        // background to the intrinsic box.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight);
    }

    public void setTintColor(@ColorInt int color) {
        // the tint is ignored while filterColor is set
        if (filterColor == 0 && tintColor != color) {
            tintColor = color;
            invalidateSelf();
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        final Rect bounds = getBounds();
        // Empty bounds skip everything, the background included.
        if (bounds.isEmpty()) {
            return;
        }

        // draw background drawable
        if (background != null) {
            // Drawn before the canvas is translated or scaled, so the background covers the full
            // bounds at normal size.
            background.draw(canvas);
        }

        final int save = canvas.save();

        try {

            final int w = bounds.width();
            final int h = bounds.height();

            final float scale;
            // Scales down only, never up. Bounds of 54x48 with a 108x48 box give scaleW 0.5 and
            // scaleH 1, so the scale is 0.5.
            if (intrinsicWidth > w || intrinsicHeight > h) {
                final float scaleW = (float) w / intrinsicWidth;
                final float scaleH = (float) h / intrinsicHeight;
                scale = Math.min(scaleW, scaleH);
            } else {
                scale = 1f;
            }

            // Rounds to the nearest pixel; the example above gives 54x24.
            final int scaledW = (int) ((float) intrinsicWidth * scale + .5f);
            final int scaledH = (int) ((float) intrinsicHeight * scale + .5f);

            final int x;
            // Centres vertically: with h 48 and scaledH 24, y is top + 12.
            final int y = bounds.top + ((h - scaledH) / 2);

            // horizontal alignment: 1 is center, 2 is right
            if (align == 1) {
                x = bounds.left + ((w - scaledW) / 2);
            } else if (align == 2) {
                x = bounds.right - scaledW;
            } else {
                // default, just apply
                x = bounds.left;
            }
            // Moves to the aligned origin before scaling, so the scale is applied around that
            // corner and not around the bounds' origin.
            canvas.translate(x, y);

            // apply scale to contents
            if (Float.compare(scale, 1f) != 0) {
                canvas.scale(scale, scale);
            }

            final int color = filterColor != 0 ? filterColor : tintColor;

            if (color != 0) {
                // SRC_IN keeps the bitmap's alpha and replaces its colour, so every visible glyph
                // pixel takes the chosen colour.
                paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            } else {
                paint.setColorFilter(null);
            }

            // Offsets by the padding inside the unscaled box; the scale above then shrinks the
            // padding together with the bitmap.
            canvas.drawBitmap(bitmap, padding.left, padding.top, paint);

        } finally {
            // Restores the canvas even if drawing throws, so the translate and scale never leak to
            // the caller's later drawing.
            canvas.restoreToCount(save);
        }
    }

    /**
     * tintColor is not part of the state, so copies start untinted; only filterColor is carried
     * over.
     */
    @Nullable
    @Override
    public ConstantState getConstantState() {
        // background drawable may be null
        return new State(
                bitmap,
                background,
                padding,
                align,
                filterColor);
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (background != null) {
            // Keeps the background's bounds the same as this drawable's so it fills them when
            // draw() runs.
            background.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Holds what newDrawable() needs; the bitmap is shared by every drawable created from the same
     * state.
     */
    public static class State extends ConstantState {

        public final Bitmap bitmap;
        @Nullable
        public final Drawable background;
        public final Rect padding;
        @Align
        public final int align;
        @ColorInt
        public final int filterColor;

        public State(
                @NonNull Bitmap bitmap,
                @Nullable Drawable background,
                @NonNull Rect padding,
                int align,
                int filterColor) {
            this.bitmap = bitmap;
            this.background = background;
            // Copies the padding again; KatexDrawable's constructor makes a further copy of its
            // own.
            this.padding = new Rect(padding);
            this.align = align;
            this.filterColor = filterColor;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {

            final Drawable background;
            if (this.background != null
                    && this.background.getConstantState() != null) {
                // Gives each copy its own background instance when the background offers a
                // constant state; otherwise the same background object is shared.
                background = this.background.getConstantState().newDrawable();
            } else {
                background = this.background;
            }

            return new KatexDrawable(
                    bitmap,
                    background,
                    padding,
                    align,
                    filterColor);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
