package com.calverex.smart

import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.logHomeDashBoard
import com.calverex.smart.sdk.ThingSdk

/**
 * Asks the home page to reload its cards after the data points of a dashboard card changed.
 */
fun notifyDataDashBoardUpdated(cardId: Long) {
    logHomeDashBoard("notifyDataDashBoardUpdated cardId:$cardId")
    ThingSdk.getEventBus().post(HomeOnlyCardRefreshEvent())
}
