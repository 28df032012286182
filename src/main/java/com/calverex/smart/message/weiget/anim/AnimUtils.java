package com.calverex.smart.message.weiget.anim;

import android.content.Context;
import android.view.View;

public class AnimUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the check box of a row in edit mode, fading it in when the list has just entered it. */
    public static void animateCheckBox(View checkBox, boolean show, boolean animate) {
        if (checkBox == null) {
            return;
        }
        checkBox.animate().cancel();
        if (show) {
            checkBox.setVisibility(View.VISIBLE);
            if (animate) {
                checkBox.setAlpha(0f);
                checkBox.animate().alpha(1f).setDuration(200).start();
            } else {
                checkBox.setAlpha(1f);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }
}
