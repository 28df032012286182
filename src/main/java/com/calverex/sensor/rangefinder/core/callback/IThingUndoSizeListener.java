/*
 * A callback that receives a new count of undoable items.
 */
package com.calverex.sensor.rangefinder.core.callback;

public interface IThingUndoSizeListener {
    void onUndoItemSizeChange(int supportUndoItemSize);
}
