package com.calverex.smart.home.adv.api.bean.room

/**
 * A hint row that folds a section open or shut; type 4 is the first section, 5 the second.
 */
class RoomHintItemBean(
    override val type: Int,
    val hint: String?,
    override var isOpen: Boolean
) : RoomItemBean()
