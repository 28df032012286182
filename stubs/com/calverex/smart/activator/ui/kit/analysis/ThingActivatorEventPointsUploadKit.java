// Stands in for the activator UI kit's analytics: the entry a pairing flow was started from and the
// clicks on its steps are logged.
package com.calverex.smart.activator.ui.kit.analysis;

import android.util.Log;

import com.calverex.smart.activator.ui.kit.bean.CategoryLevelThirdBean;

public final class ThingActivatorEventPointsUploadKit {
    private static final ThingActivatorEventPointsUploadKit INSTANCE = new ThingActivatorEventPointsUploadKit();
    private String entrySource;

    public static ThingActivatorEventPointsUploadKit getInstance() {
        return INSTANCE;
    }

    public void setEntrySource(String source) {
        entrySource = source;
        Log.i("ActivatorEvent", "config entry: " + source);
    }

    public String getEntrySource() {
        return entrySource;
    }

    public void uploadConfigClickEvent(CategoryLevelThirdBean category, int step, int total, String stepType, int configMode) {
        Log.i("ActivatorEvent", "config click: step " + step + "/" + total + " " + stepType + " mode " + configMode
                + (category == null ? "" : " category " + category.getDisplay().getGuideTopTitle()));
    }
}
