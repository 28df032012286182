// Stand-in for the maker's UI kit button (widget library).
package com.calverex.smart.widget.common.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ThingCommonButton extends AppCompatButton {

    public ThingCommonButton(Context context) {
        super(context);
    }

    public ThingCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
