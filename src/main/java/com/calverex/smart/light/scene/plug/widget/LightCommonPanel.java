package com.calverex.smart.light.scene.plug.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A panel that adjusts the lights of a scene; closing it clears its data and resets its range.
 */
public abstract class LightCommonPanel extends FrameLayout {

    public LightCommonPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onRangeReset();

    public abstract void onDataCleared();

    public void closePanel() {
        setVisibility(GONE);
        onDataCleared();
        onRangeReset();
    }
}
