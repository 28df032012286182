// Stand-in for the business UI kit's one-click scene card view.
package com.calverex.smart.uibizcomponents.oneClickGo.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OneClickGoItemViewWrapper extends FrameLayout {
    public OneClickGoItemViewWrapper(Context context) {
        super(context);
    }

    public OneClickGoItemViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
