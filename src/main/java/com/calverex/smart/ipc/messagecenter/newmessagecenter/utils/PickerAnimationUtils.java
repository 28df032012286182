package com.calverex.smart.ipc.messagecenter.newmessagecenter.utils;

import android.view.View;

/** Slides a picker panel up from the bottom of the screen, or back down out of sight. */
public final class PickerAnimationUtils {

    private PickerAnimationUtils() {
    }

    public static void animatePicker(View picker, boolean show, int screenHeight) {
        if (picker == null) {
            return;
        }
        picker.animate().cancel();
        if (show) {
            picker.setTranslationY(screenHeight);
            picker.setVisibility(View.VISIBLE);
            picker.animate().translationY(0f).setDuration(250).start();
        } else {
            picker.animate().translationY(screenHeight).setDuration(250)
                    .withEndAction(() -> picker.setVisibility(View.GONE)).start();
        }
    }
}
