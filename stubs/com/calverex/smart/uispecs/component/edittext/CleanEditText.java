// Stand-in for the maker's UI kit text field (uispecs): a clear icon at the end that reports its taps.
package com.calverex.smart.uispecs.component.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

public class CleanEditText extends AppCompatEditText {

    public interface RightDrawableListener {
        void onRightDrawableClick(View view);
    }

    private RightDrawableListener rightListener;
    private boolean clearIconVisible;

    public CleanEditText(Context context) {
        super(context);
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRightListener(RightDrawableListener listener) {
        this.rightListener = listener;
    }

    public void setClearIconVisible(boolean visible) {
        clearIconVisible = visible;
        Drawable icon = visible
                ? ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel) : null;
        if (icon != null) {
            int size = (int) (getTextSize() * 1.2f);
            icon.setBounds(0, 0, size, size);
        }
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], icon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIconVisible && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getTotalPaddingEnd()) {
            if (rightListener != null) {
                rightListener.onRightDrawableClick(this);
            } else {
                setText("");
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
