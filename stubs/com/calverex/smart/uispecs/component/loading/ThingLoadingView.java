// Stands in for the maker's UI kit loading spinner: an indeterminate progress bar shown while loading.
package com.calverex.smart.uispecs.component.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ThingLoadingView extends ProgressBar {
    private boolean loading;

    public ThingLoadingView(Context context) {
        this(context, null);
    }

    public ThingLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(INVISIBLE);
    }

    public void startLoading() {
        loading = true;
        setVisibility(VISIBLE);
    }

    public void stopLoading() {
        loading = false;
        setVisibility(INVISIBLE);
    }

    public boolean isLoading() {
        return loading;
    }
}
