/*
 * Builds a TYPE_EMPTY card that holds a HomeEmptyBean; empty and simplifyEmpty differ only in its
 * simplify flag. hasDevices is true only when the current home's device list is non-empty. Without
 * a family service, home id 0 is looked up.
 */
package com.calverex.smart.home.adv.card

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.sdk.ThingHomeDataManager

/**
 * The card the home page shows when it has no card to show.
 */
object HomeEmptyDataSource {

    const val TYPE_EMPTY = -1

    fun empty(): HomeCardData = card(false)

    fun simplifyEmpty(): HomeCardData = card(true)

    private fun card(simplify: Boolean): HomeCardData {
        val homeId = serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L
        val hasDevices = ThingHomeDataManager.getInstance().getHomeDeviceList(homeId)?.isNotEmpty() == true
        return HomeCardData(cardType = TYPE_EMPTY).apply { data = HomeEmptyBean(simplify, hasDevices) }
    }
}
