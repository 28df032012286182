// Stand-in for the maker's UI kit slider drawable (uispecs): the track with the thumb and the value text drawn on it.
package com.calverex.smart.uispecs.component.dialog.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class NewStyleDpDrawable extends LayerDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public NewStyleDpDrawable(Context context, Drawable progress, Drawable thumb) {
        super(new Drawable[]{progress, thumb});
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    /** The value text drawn on the thumb. */
    public void d(String text) {
        this.text = text;
        invalidateSelf();
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (text != null) {
            canvas.drawText(text, getBounds().left, getBounds().exactCenterY(), paint);
        }
    }
}
