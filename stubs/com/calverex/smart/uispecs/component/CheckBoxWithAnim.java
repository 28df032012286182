// Stand-in for the maker's UI kit check box (uispecs): a check box whose state change may animate.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckBoxWithAnim extends AppCompatCheckBox {
    private boolean supportAnimate = true;

    public CheckBoxWithAnim(Context context) {
        super(context);
    }

    public CheckBoxWithAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSupportAnimate(boolean supportAnimate) {
        this.supportAnimate = supportAnimate;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && supportAnimate && isAttachedToWindow()) {
            setScaleX(0.8f);
            setScaleY(0.8f);
            animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        }
    }

    public void setCheckedWithAnim(boolean checked, boolean animate) {
        boolean support = supportAnimate;
        supportAnimate = animate;
        setChecked(checked);
        supportAnimate = support;
    }
}
