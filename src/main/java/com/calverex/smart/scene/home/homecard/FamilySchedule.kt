/*
 * Home-card data for the family schedule. Two items count as the same card when their homeId
 * matches, and as the same content only when homeId and title are both equal.
 */
package com.calverex.smart.scene.home.homecard

import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff

data class FamilySchedule(val homeId: Long, val title: String) : HomeCardDataDiff {

    override fun isSameObject(other: Any?): Boolean = (other as? FamilySchedule)?.homeId == homeId

    override fun hasSameContent(other: Any?): Boolean = other == this

    override fun diff(other: Any?): Any = this
}
