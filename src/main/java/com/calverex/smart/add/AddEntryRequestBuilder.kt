/*
 * A fluent builder that collects filters for an add-entries request and passes them to
 * AddEntryBusiness on a worker thread, wrapping the callback in UICallbackWrapper2. Each setter
 * returns the builder itself, so calls chain. The id adders append, so repeated calls accumulate
 * and keep duplicates.
 */
package com.calverex.smart.add

import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.UICallbackWrapper2
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.runOnWorkThread

class AddEntryRequestBuilder {

    /**
     * The tab stays 1 unless setTab is called before execute.
     */
    private var tab = 1
    private val deviceIds = arrayListOf<String>()
    private val roomIds = arrayListOf<String>()
    private val groupIds = arrayListOf<String>()
    private var fromShare = false
    private var noRoom = false

    fun addRoomIds(roomIds: List<String>) = this.apply { this.roomIds.addAll(roomIds) }

    fun addGroupIds(groupIds: List<String>) = this.apply { this.groupIds.addAll(groupIds) }

    fun addDeviceIds(deviceIds: List<String>) = this.apply { this.deviceIds.addAll(deviceIds) }

    fun setFromShare(fromShare: Boolean) = this.apply { this.fromShare = fromShare }

    fun setNoRoom(noRoom: Boolean) = this.apply { this.noRoom = noRoom }

    fun execute(business: AddEntryBusiness, callback: SimpleCallback<ArrayList<AddEntryBean>?>) {
        runOnWorkThread {
            business.requestAddEntries(
                tab, noRoom, deviceIds,
                roomIds, groupIds, fromShare,
                UICallbackWrapper2(callback)
            )
        }
    }

    fun setTab(tab: Int) = this.apply { this.tab = tab }
}
