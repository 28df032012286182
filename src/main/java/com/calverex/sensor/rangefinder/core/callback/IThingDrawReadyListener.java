/*
 * A callback that receives a drawing's info in onReady.
 */
package com.calverex.sensor.rangefinder.core.callback;

import com.calverex.sensor.rangefinder.core.IThingDrawInfo;

public interface IThingDrawReadyListener {
    void onReady(IThingDrawInfo drawViewInfo);
}
