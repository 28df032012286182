package com.calverex.smart.home.adv.api.bean

import com.calverex.smart.home.adv.api.ui.HomeCardData
import java.io.Serializable

/**
 * The recommendation slots the server offers a home: the slot templates to fill and the service
 * and commodity cards that may fill them.
 */
class HomeRecoSoltsCardInfo : Serializable {
    var templateConfig: List<Template>? = null
    var serviceData: List<HomeCardData>? = null
    var commodityData: List<HomeCardData>? = null

    /**
     * How long, in seconds, a card may stay in its slot.
     */
    var displayMaxTime: Long? = null

    class Template : Serializable {
        var pitId: String? = null
        var pitIdList: List<String>? = null
        var slotType: Int? = null
        var slotSize: Int? = null
        var sort: Int? = null

        override fun toString(): String = "Template(pitId=$pitId, slotType=$slotType, slotSize=$slotSize, sort=$sort)"
    }
}
