/*
 * Holds the timeline's current unit and the scale button found under the root. A tap moves
 * unitMode to the next enum constant and then reports it. setUnitMode sets the unit without
 * notifying, and release removes the click handler.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage.base.assist;

import android.app.Activity;
import android.view.View;

import com.calverex.smart.camera.uiview.timerrulerview.ThingTimelineUnitMode;
import com.calverex.smart.ipc.camera.panel.ui.R;

/**
 * The timeline's scale button: each tap steps to the next unit and tells the listener.
 */
public class TimeScaleAssist {
    public final View scaleButton;
    public final OnUnitChangedListener listener;
    public ThingTimelineUnitMode unitMode = ThingTimelineUnitMode.UNIT_1_HOUR;

    public interface OnUnitChangedListener {
        void onUnitChanged(ThingTimelineUnitMode unitMode);
    }

    public TimeScaleAssist(Activity activity, View rootView, String devId, String tag, OnUnitChangedListener listener) {
        this.listener = listener;
        this.scaleButton = rootView.findViewById(R.id.ipc_storage_time_scale);
        // If the layout has no such button, no click is wired and the other methods do nothing.
        if (scaleButton != null) {
            scaleButton.setOnClickListener(v -> {
                ThingTimelineUnitMode[] modes = ThingTimelineUnitMode.values();
                // Picks the next constant by ordinal, and the modulo wraps it: from the last
                // constant, a tap goes back to the first.
                setUnitMode(modes[(unitMode.ordinal() + 1) % modes.length]);
                listener.onUnitChanged(unitMode);
            });
        }
    }

    public void setUnitMode(ThingTimelineUnitMode unitMode) {
        this.unitMode = unitMode;
    }

    public void setEnabled(boolean enabled) {
        if (scaleButton != null) {
            scaleButton.setEnabled(enabled);
        }
    }

    public void setShown(boolean shown) {
        if (scaleButton != null) {
            scaleButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public void release() {
        if (scaleButton != null) {
            scaleButton.setOnClickListener(null);
        }
    }
}
