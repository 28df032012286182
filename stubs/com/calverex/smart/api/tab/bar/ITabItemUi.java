// Stand-in for the maker's tab bar item API (app shell library): one item of the home tab bar.
package com.calverex.smart.api.tab.bar;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ITabItemUi {
    void setTitle(int titleRes);

    void setIconDrawable(Drawable drawable);

    void setIconDrawable(int normalRes, int selectedRes);

    /** Tints the icon: normalColor when not selected, selectedColor when selected. */
    void setIconColorFilter(int normalColor, int selectedColor);

    View getContentView();

    void setRedPointViewVisible(boolean visible);
}
