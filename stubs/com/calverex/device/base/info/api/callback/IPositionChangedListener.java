// Stands in for the device base-info API's listener told when a device changes room.
package com.calverex.device.base.info.api.callback;

public interface IPositionChangedListener {

    void onPositionChanged();
}
