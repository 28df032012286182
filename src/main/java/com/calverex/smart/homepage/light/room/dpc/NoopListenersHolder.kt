package com.calverex.smart.homepage.light.room.dpc

import com.calverex.smart.device.list.api.ui.IDeviceDataApplyListener
import com.calverex.smart.device.list.api.ui.ListenersHolder

/**
 * ListenersHolder that ignores the data apply listener it is given.
 */
class NoopListenersHolder : ListenersHolder {

    /**
     * The listener is not stored, so it is never invoked through this holder.
     */
    override fun setDataApplyListener(listener: IDeviceDataApplyListener) {
        // Intentionally ignored.
    }
}
