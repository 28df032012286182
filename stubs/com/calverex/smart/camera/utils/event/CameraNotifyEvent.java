// Stand-in for the maker's camera event library: a receiver of one camera's events.
package com.calverex.smart.camera.utils.event;

import com.calverex.smart.camera.utils.event.model.CameraNotifyModel;

public interface CameraNotifyEvent {

    void onEventMainThread(CameraNotifyModel model);
}
