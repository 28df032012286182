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
        paint.setShadowLayer(builder.shadowRadius, builder.offsetX, builder.offsetY, builder.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds.left + builder.shadowRadius - builder.offsetX,
                bounds.top + builder.paddingTop,
                bounds.right - builder.shadowRadius - builder.offsetX,
                bounds.bottom - builder.paddingBottom);
    }

    @Override
    public void draw(Canvas canvas) {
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
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        int bgColor;
        int shapeRadius;
        int shadowColor;
        int shadowRadius;
        int offsetX;
        int offsetY;
        int shape;
        int paddingTop;
        int paddingBottom;

        public Builder b(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder j(int shapeRadius) {
            this.shapeRadius = shapeRadius;
            return this;
        }

        public Builder h(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder i(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder d(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder e(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder c(int shape) {
            this.shape = shape;
            return this;
        }

        public Builder f(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public Builder g(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public ShadowDrawable a() {
            return new ShadowDrawable(this);
        }
    }
}
