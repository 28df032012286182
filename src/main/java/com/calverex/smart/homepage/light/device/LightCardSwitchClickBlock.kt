package com.calverex.smart.homepage.light.device

import android.os.Bundle
import com.calverex.smart.homepage.api.AppOwner
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * Runs when a card's switch is tapped in a light home: the list is drawn again with the new state.
 */
class LightCardSwitchClickBlock : BaseLogicBlock(AppOwner, "light_card_switch_click") {

    override fun run(bundle: Bundle?) {
        LightHomeUtil.refreshDeviceList()
    }
}
