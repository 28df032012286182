// Stand-in for the maker's UI kit text view (widget library).
package com.calverex.smart.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ThingTextView extends AppCompatTextView {

    public ThingTextView(Context context) {
        super(context);
    }

    public ThingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
