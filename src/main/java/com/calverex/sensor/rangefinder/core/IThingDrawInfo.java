/*
 * Exposes a drawing's items as a list.
 */
package com.calverex.sensor.rangefinder.core;

import java.util.List;

public interface IThingDrawInfo {
    List<IThingDrawInfoItem> getItems();
}
