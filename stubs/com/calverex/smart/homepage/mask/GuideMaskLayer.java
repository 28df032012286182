// Stand-in for the homepage guide mask's layer that holds the guide views over a page.
package com.calverex.smart.homepage.mask;

import android.content.Context;
import android.widget.FrameLayout;

public class GuideMaskLayer extends FrameLayout {
    public GuideMaskLayer(Context context) {
        super(context);
    }
}
