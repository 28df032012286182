package com.calverex.smart.homepage.light.home

import android.os.Bundle
import com.calverex.smart.homepage.api.AppOwner
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * Runs when a light device list's provider is created: the list is drawn again, so its cards and
 * more entries take the light delegates.
 */
class LightMoreBlock : BaseLogicBlock(AppOwner, "light_more") {

    override fun run(bundle: Bundle?) {
        LightHomeUtil.refreshDeviceList()
    }
}
