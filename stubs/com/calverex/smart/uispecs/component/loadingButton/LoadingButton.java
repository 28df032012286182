// Stand-in for the maker's UI kit button (uispecs): while loading it shows an ellipsis and takes no taps.
package com.calverex.smart.uispecs.component.loadingButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class LoadingButton extends AppCompatButton {
    private CharSequence idleText;
    private boolean loading;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        if (loading == this.loading) {
            return;
        }
        this.loading = loading;
        if (loading) {
            idleText = getText();
            setText("…");
        } else {
            setText(idleText);
        }
        setClickable(!loading);
    }

    public boolean isLoading() {
        return loading;
    }
}
