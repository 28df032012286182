/*
 * Refreshes light scene data in run unless LightDpcManager reports the feature disabled. It gives
 * its tag as its name and a fixed priority of 256, and ignores device item changes.
 */
package com.calverex.smart.light.scene.room

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.minor.IMinorDataRepository
import com.calverex.smart.light.scene.ui.manager.LightDpcManager

// 最小数据仓库单
class LightSceneMinorDataRepository : IMinorDataRepository {

    override fun run() {
        L.i("LightSceneMinorDataRepository", "run")
        // A disabled state makes run only log.
        if(!LightDpcManager.isDisabled()) {
            LightSceneUIDataManager.refreshSceneData()
        }
    }

    override fun name(): String {
        return TAG
    }

    override fun getPriority(): Int {
        // A constant; how it ranks against other repositories is up to the caller.
        return 256
    }

    override fun onDataChanged(list: Map<String, HomeItemUIBean>) {
        // device item changes are not used here
    }

    private companion object {
        const val TAG = "LightSceneMinorDataRepository"
    }
}
