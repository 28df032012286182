package com.calverex.smart.rooms.devices

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.iternal.IRoomDevicesViewModel

/**
 * The "room_devices_refresh" block: the room page reloads its rooms and devices.
 */
class RoomDevicesRefreshBlock(owner: LifecycleOwner, private val viewModel: IRoomDevicesViewModel) :
    BaseLogicBlock(owner, "room_devices_refresh") {

    override fun run(bundle: Bundle?) {
        viewModel.notifyDevicesChanged()
    }
}
