// Stand-in for the business UI kit's automation card view.
package com.calverex.smart.uibizcomponents.sceneAutoCard.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SceneAutoCardViewWrapper extends FrameLayout {
    public SceneAutoCardViewWrapper(Context context) {
        super(context);
    }

    public SceneAutoCardViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
