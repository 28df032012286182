package com.calverex.smart.thingappai.api

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean

/**
 * 端侧实验策略与配置
 */
abstract class OnAppAIDevOpRecUIService : MicroService() {

    abstract fun init(context: Context)

    abstract fun isSupported(): Boolean

    abstract fun getDevOpRecType(): AbFlowDevOpRecType

    /**
     * Nullable, so callers must handle the case where no action UI is available.
     */
    abstract fun getDeviceActionUI(): DeviceActionUIBean?

}
