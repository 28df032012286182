// Stands in for the activator UI kit's analytics: the entry a pairing flow was started from is
// logged.
package com.calverex.smart.activator.ui.kit.analysis;

import android.util.Log;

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
}
