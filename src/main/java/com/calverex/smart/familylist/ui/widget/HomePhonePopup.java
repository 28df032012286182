package com.calverex.smart.familylist.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** On a phone the family list drops down under its anchor, as wide as the screen. */
public class HomePhonePopup extends HomeFamilyPopup {

    public HomePhonePopup(Activity activity) {
        super(activity);
    }

    @Override
    protected int width() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void showAt(PopupWindow window, View anchorView) {
        window.showAsDropDown(anchorView != null ? anchorView : activity.getWindow().getDecorView());
    }
}
