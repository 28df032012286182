/*
 * Hears taps on drawing items and whether anything is selected.
 */
package com.calverex.sensor.rangefinder.core.callback;

import com.calverex.sensor.rangefinder.base.ThingDrawItemBase;

public interface ItemClickListener {
    void onItemClick(ThingDrawItemBase item);

    void onSelectChanged(boolean isSelect);
}
