/*
 * Adapts results of home card requests to the shared card state in HomeModel. Removal and style
 * edits change HomeModel.list only while holding its lock and only when the request's home is
 * still the current one; they then save the list for that home and ask the device data API to
 * redraw. Saving the whole list stores the server's result under the current home and dispatches
 * it before the caller hears of it. The remaining classes forward results, filling card ids or
 * converting callback types on the way.
 */
package com.calverex.smart.home.adv

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Any step that is absent makes the redraw a no-op.
 */
private fun notifyCardsChanged() {
    serviceOf<AbsDeviceDataService>()?.getDeviceDataApi()?.notifyDataChanged()
}

/**
 * False when the family service is absent, since null never equals a home id.
 */
private fun isCurrentHome(homeId: Long) = serviceOf<AbsFamilyService>()?.currentHomeId == homeId

/**
 * Gives the new cards of the list (card id 0) the ids the server holds for them, then goes on.
 */
internal class SavedDataCallback(
    private val list: List<HomeCardData>,
    private val onComplete: Runnable
) : SimpleCallback<ArrayList<HomeCardData>> {

    override fun onSuccess(result: ArrayList<HomeCardData>) {
        // Only cards still at id 0 are matched, on card type and content id together; the first
        // match in the server list wins, and a card with no match keeps 0.
        list.filter { it.cardId == 0L }.forEach { card ->
            result.firstOrNull { it.cardType == card.cardType && it.cardContentId == card.cardContentId }
                ?.let { card.cardId = it.cardId }
        }
        // The caller continues whether or not every new card got its id.
        onComplete.run()
    }

    override fun onFailure(errorCode: String?, errorMsg: String?) {
        logHome("saved card list failed: $errorCode $errorMsg")
        // A failure still runs onComplete, so the caller isn't left waiting; new cards keep id 0.
        onComplete.run()
    }
}

internal class RemoveCardCallback(
    private val homeId: Long,
    private val cardData: HomeCardData
) : SimpleCallback<Boolean> {

    override fun onSuccess(result: Boolean) {
        // A reply that arrives after the user switched homes is dropped so it can't change the
        // other home's list.
        if (!isCurrentHome(homeId)) return
        synchronized(HomeModel.list) {
            // Removes every card with that id, so duplicates go too.
            HomeModel.list.removeAll { it.cardId == cardData.cardId }
            HomeModel.save(homeId, HomeModel.list)
        }
        notifyCardsChanged()
    }

    override fun onFailure(errorCode: String?, errorMsg: String?) {
        logHome("remove card ${cardData.cardId} failed: $errorCode $errorMsg")
    }
}

internal class SaveCardListCallback(
    private val listener: SimpleCallback<ArrayList<HomeCardData>>
) : SimpleCallback<ArrayList<HomeCardData>> {

    override fun onSuccess(result: ArrayList<HomeCardData>) {
        // The result is saved under whichever home is current when the reply arrives; nothing is
        // saved if the family service is absent.
        serviceOf<AbsFamilyService>()?.currentHomeId?.let { HomeModel.save(it, result) }
        // HomeModel is updated and dispatched before the caller's listener runs.
        HomeModel.dispatchSuccess(result)
        listener.onSuccess(result)
    }

    override fun onFailure(errorCode: String?, errorMsg: String?) {
        listener.onFailure(errorCode, errorMsg)
    }
}

/**
 * The style shown while the request runs becomes final (state 2), or goes back with state 1.
 */
internal class EditCardCallback(
    private val homeId: Long,
    private val listener: SimpleCallback<Boolean>,
    private val cardData: HomeCardData,
    private val style: Int
) : SimpleCallback<Boolean> {

    override fun onSuccess(result: Boolean) {
        if (isCurrentHome(homeId)) {
            synchronized(HomeModel.list) {
                // The style sent in the request is applied; the local list is also saved so the
                // change survives a reload.
                HomeModel.tempchangeStyle(cardData.cardId, style, 2)
                HomeModel.save(homeId, HomeModel.list)
            }
            notifyCardsChanged()
        }
        // The listener hears of success even when the home has changed and the local list was left
        // alone.
        listener.onSuccess(true)
    }

    override fun onFailure(errorCode: String?, errorMsg: String?) {
        if (isCurrentHome(homeId)) {
            synchronized(HomeModel.list) {
                // The card's previous style is restored; the list isn't saved here, since the
                // stored copy never held the new style.
                HomeModel.tempchangeStyle(cardData.cardId, cardData.cardStyle, 1)
            }
            notifyCardsChanged()
        }
        listener.onFailure(errorCode, errorMsg)
    }
}

internal class EditDiyHomeConfigCallback(
    private val listener: SimpleCallback<ArrayList<HomeCardData>>,
    private val homeId: Long
) : SimpleCallback<ArrayList<HomeCardData>> {

    override fun onSuccess(result: ArrayList<HomeCardData>) {
        // Logs whether the home now follows the default layout, read after the server replied.
        logHome("home $homeId follows default config: ${DiyHomeConfig.isFollowDefaultDiyHomeConfig(homeId)}")
        listener.onSuccess(result)
    }

    override fun onFailure(errorCode: String?, errorMsg: String?) {
        listener.onFailure(errorCode, errorMsg)
    }
}

/**
 * Turns the SDK's result callback into a SimpleCallback, reporting success as true.
 */
internal class UpdateHomeNameCallback(private val callback: SimpleCallback<Boolean>) : IResultCallback {

    override fun onSuccess() {
        callback.onSuccess(true)
    }

    override fun onError(code: String?, error: String?) {
        callback.onFailure(code, error)
    }
}
