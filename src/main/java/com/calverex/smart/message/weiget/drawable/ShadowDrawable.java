/*
 * Draws a rounded rectangle with a paint shadow. The Builder gathers int settings, and build hands
 * the Builder itself to the drawable. Fill colour and shadow go into the paint once, in the
 * constructor. Radius, padding and offsets are read from the Builder at each bounds change or
 * draw, so changing a built Builder alters those but not the colours.
 */
package com.calverex.smart.message.weiget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A filled rounded rectangle that casts a shadow. */
public class ShadowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Builder builder;

    private ShadowDrawable(Builder builder) {
        this.builder = builder;
        paint.setColor(builder.bgColor);
        // A shadow radius of 0 removes the shadow layer, so the shadow shows only when a radius is
        // set.
        paint.setShadowLayer(builder.shadowRadius, builder.offsetX, builder.offsetY, builder.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each side is inset by its padding to leave room for the blur. The shape is then moved
        // against the offset the shadow is drawn with. For bounds 0,0,100,50, padding 10 and 8 and
        // offset 0,4, the rect is 10,4,90,38.
        rect.set(bounds.left + builder.horizontalPadding - builder.offsetX,
                bounds.top + builder.verticalPadding - builder.offsetY,
                bounds.right - builder.horizontalPadding - builder.offsetX,
                bounds.bottom - builder.verticalPadding - builder.offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        // shapeRadius serves as both the x and the y corner radius.
        canvas.drawRoundRect(rect, builder.shapeRadius, builder.shapeRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow and the rounded corners leave pixels partly
        // covered.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Every setting defaults to 0; an unset bgColor is fully transparent.
     */
    public static class Builder {
        int bgColor;
        int shapeRadius;
        int shadowColor;
        int shadowRadius;
        int offsetX;
        int offsetY;
        int shape;
        int horizontalPadding;
        int verticalPadding;

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setShapeRadius(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            return this;
        }

        public Builder setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
            return this;
        }

        public ShadowDrawable build() {
            return new ShadowDrawable(this);
        }
    }
}
