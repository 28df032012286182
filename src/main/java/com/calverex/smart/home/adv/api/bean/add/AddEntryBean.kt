package com.calverex.smart.home.adv.api.bean.add

import com.calverex.smart.home.adv.api.bean.BaseUIBean
import java.io.Serializable

/**
 * A device, group or scene the user can add to the home page as a card.
 */
class AddEntryBean : Serializable, BaseUIBean<Any> {
    var type: Int = 0
    var contentId: String? = null
    var name: String? = null
    var icon: String? = null
    var roomName: String? = null
    var backgroundColor: String? = null
    var isGroup: Boolean = false
    var isEnable: Boolean = true
    var isSelected: Boolean = false

    val key: String
        get() = "${type}_$contentId"
}
