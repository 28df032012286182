/*
 * Opens the family list as a panel 360 dp wide.
 */
package com.calverex.smart.familylist.ui.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/** On a pad the family list opens as a narrow panel by its anchor. */
public class PadFamilyPopup extends HomeFamilyPopup {

    public PadFamilyPopup(Activity activity) {
        super(activity);
    }

    @Override
    protected int width() {
        // Converts 360 dp to pixels, so at density 2.0 the panel is 720 px wide.
        return (int) (activity.getResources().getDisplayMetrics().density * 360);
    }

    @Override
    protected void showAt(PopupWindow window, View anchorView) {
        // With an anchor, the panel drops below it aligned to its start edge. Without one, it is
        // centered on the activity's window.
        if (anchorView != null) {
            window.showAsDropDown(anchorView, 0, 0, Gravity.START);
        } else {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }
}
