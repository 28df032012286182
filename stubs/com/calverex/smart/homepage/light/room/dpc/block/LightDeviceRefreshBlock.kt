// Stand-in for the light home kit's "room_devices_refresh" block: reloads the room devices of the light home.
package com.calverex.smart.homepage.light.room.dpc.block

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.homepage.api.BaseLogicBlock

class LightDeviceRefreshBlock(
    lifecycleOwner: LifecycleOwner,
    private val model: ILightDeviceRefreshModel
) : BaseLogicBlock(lifecycleOwner, "room_devices_refresh") {

    override fun run(bundle: Bundle?) {
        model.notifyDevicesChanged()
    }
}
