// Stands in for the UI kit's image span that centres its drawable on the text line.
package com.calverex.smart.uispecs.component.imagetext;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable, ALIGN_CENTER);
    }
}
