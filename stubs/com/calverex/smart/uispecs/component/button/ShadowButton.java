// Stand-in for the maker's UI kit (uispecs): the kit's main button (its shadow is not drawn).
package com.calverex.smart.uispecs.component.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ShadowButton extends AppCompatButton {

    public ShadowButton(Context context) {
        super(context);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
