/*
 * Receives a recommendation type with an optional device action and a flag to reset the display.
 */
package com.calverex.smart.thingappai.observer

import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean

interface ITAAIRecommendEntryDataObserver {

    /**
     * deviceActionBean may be null.
     */
    fun onDataRecommend(
        abFlowDevOpRecType: AbFlowDevOpRecType,
        deviceActionBean: DeviceActionUIBean?,
        resetDisplay: Boolean
    )
}
