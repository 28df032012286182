package com.calverex.smart.add

import android.app.Activity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.api.bean.BaseUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.deepCopy
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.personalcenter.api.PersonalService

/**
 * Loads each tab's entries, keeps the selection within the card limit and hands back the saved
 * selection. Results that arrive after the page finished are dropped.
 */
internal class AddEntryModel(private val activity: Activity) {

    private val business by lazy { AddEntryBusiness() }

    private val cards = ArrayList<HomeCardData>()

    private val maxCount: Int
        get() = serviceOf(PersonalService::class)?.getMaxSelectCount() ?: 200

    fun getHomeId(): Long = serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L

    fun setCards(cards: List<HomeCardData>) {
        this.cards.clear()
        this.cards.addAll(cards)
    }

    /**
     * Room ids 0 in the conditions stand for devices in no room.
     */
    fun requestEntries(
        tab: Int,
        cd: DeviceSearchConditionsBean?,
        onResult: (Int, ArrayList<AddEntryBean>) -> Unit,
        onError: (String?, String?) -> Unit
    ) {
        val builder = AddEntryRequestBuilder().setTab(tab)
        cd?.let {
            builder.addRoomIds(it.roomIds.filter { id -> id != 0L }.map { id -> id.toString() })
                .setNoRoom(it.roomIds.contains(0L))
                .setFromShare(it.fromShareFilter)
        }
        builder.execute(business, object : SimpleCallback<ArrayList<AddEntryBean>?> {
            override fun onSuccess(result: ArrayList<AddEntryBean>?) {
                if (activity.isFinishing) return
                onResult(tab, result ?: ArrayList())
            }

            override fun onFailure(errorCode: String?, errorMsg: String?) {
                if (activity.isFinishing) return
                onError(errorCode, errorMsg)
            }
        })
    }

    /**
     * Toggles the entry in the selection and answers the shown list with the new selected and
     * enabled states. Adding past the limit fails and leaves the selection as it was.
     */
    fun selectEntry(
        data: AddEntryBean,
        selectedItems: MutableList<AddEntryBean>,
        current: List<BaseUIBean<Any>>,
        callback: SimpleCallback<List<BaseUIBean<Any>>>
    ) {
        val index = selectedItems.indexOfFirst { it.key == data.key }
        if (index >= 0) {
            selectedItems.removeAt(index)
        } else if (selectedItems.size >= maxCount) {
            callback.onFailure("LIMIT", "at most $maxCount entries")
            return
        } else {
            selectedItems.add(data)
        }
        val keys = selectedItems.map { it.key }.toSet()
        val full = keys.size >= maxCount
        callback.onSuccess(current.map {
            if (it is AddEntryBean) {
                listOf(it).deepCopy()[0].apply {
                    isSelected = key in keys
                    isEnable = isSelected || !full
                }
            } else {
                it
            }
        })
    }

    /**
     * Answers the selection, entries already on the home page first in their card order.
     */
    fun saveSelection(
        defaultSelection: List<AddEntryBean>,
        selectedItems: List<AddEntryBean>,
        callback: SimpleCallback<ArrayList<AddEntryBean>>
    ) {
        if (selectedItems.size > maxCount) {
            callback.onFailure("LIMIT", "at most $maxCount entries")
            return
        }
        val order = cards.map { it.key }
        val result = ArrayList(selectedItems.sortedBy { order.indexOf(it.key).let { i -> if (i < 0) Int.MAX_VALUE else i } })
        val before = defaultSelection.filter { it.isSelected }.map { it.key }.toSet()
        logHome("AddEntryModel save: ${result.size}, added ${result.count { it.key !in before }}")
        callback.onSuccess(result)
    }
}
