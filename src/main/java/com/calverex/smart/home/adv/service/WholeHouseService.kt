/*
 * Builds the device and group list of a home from the home data held by ThingHomeDataManager, and
 * keeps per home the device cards chosen for the home page. The cloud repo turns a HomeBean into
 * DeviceItemUIBean items, filtered or not. A full list also leaves a copy in cache, which the
 * cache repo hands out again as a copy. The cloud repo writes card keys and isHomeCard reads them,
 * both for the home currentHomeId picks. The room dialogs report the chosen room ids through their
 * callbacks.
 */
package com.calverex.smart.home.adv.service

import android.app.Activity
import android.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.interf.DevRoomCheckCallback
import com.calverex.smart.home.adv.api.interf.DevRoomSelectCallback
import com.calverex.smart.home.adv.api.interf.IResponse
import com.calverex.smart.home.adv.api.repo.IWholeHouseCacheRepo
import com.calverex.smart.home.adv.api.repo.IWholeHouseCloudRepo
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.api.service.DeviceListStyle
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.ConcurrentHashMap

/**
 * The whole-house service of this app: the device list of a home, read from the home data the SDK
 * holds, and the device cards the user put on the home page.
 */
@ThingService
class WholeHouseService : AbsWholeHouseService() {

    /**
     * Last full device list per home id, written only by cloudRepo.getAllDeviceList; cacheRepo
     * returns null for a home until that call has succeeded once.
     */
    private val cache = ConcurrentHashMap<Long, ArrayList<DeviceItemUIBean>>()
    /**
     * Card keys from cardKey per home id; each set is a LinkedHashSet, so keys keep their
     * first-added order and repeats are ignored.
     */
    private val homeCards = ConcurrentHashMap<Long, MutableSet<String>>()

    /**
     * Single-choice room picker. The home is the first one owning roomId, else the current home,
     * and with no home the list is empty. A tap stores the room id and closes the list; the
     * dismiss listener then reports it, so closing without a tap reports null. Example: rooms 1, 2
     * and 3 with roomId 2 and hideCurrentRoom true show 1 and 3, and tapping the second entry
     * reports 3.
     */
    override fun showChooseRoomDialog(activity: Activity, hideCurrentRoom: Boolean, roomId: Long, callback: DevRoomSelectCallback) {
        val homes = ThingHomeDataManager.getInstance().homeList
        val home = homes.firstOrNull { h -> h.rooms.any { it.roomId == roomId } }
            ?: currentHomeId().let { id -> homes.firstOrNull { it.homeId == id } }
        val rooms = home?.rooms.orEmpty().filter { !hideCurrentRoom || it.roomId != roomId }
        var chosen: Long? = null
        AlertDialog.Builder(activity)
            .setItems(rooms.map { it.name }.toTypedArray()) { _, which -> chosen = rooms[which].roomId }
            .setOnDismissListener { callback.onCompleteSelected(chosen) }
            .show()
    }

    private val cloudRepo = object : IWholeHouseCloudRepo {
        // Fails with ERROR_NO_HOME when the SDK has no bean for homeId. Otherwise it answers at
        // once with a fresh list and keeps a separate shallow copy in cache, so changes to the
        // returned list do not reach cache.
        override fun getAllDeviceList(homeId: Long, response: IResponse<ArrayList<DeviceItemUIBean>>) {
            val home = ThingHomeDataManager.getInstance().getHomeBean(homeId)
            if (home == null) {
                response.onError(ERROR_NO_HOME, "no home $homeId")
                return
            }
            val list = toItems(home)
            cache[homeId] = ArrayList(list)
            response.onSuccess(list)
        }

        override fun getAllDeviceListByConditions(
            homeId: Long,
            conditions: DeviceSearchConditionsBean,
            response: IResponse<ArrayList<DeviceItemUIBean>>
        ) {
            val home = ThingHomeDataManager.getInstance().getHomeBean(homeId)
            if (home == null) {
                response.onError(ERROR_NO_HOME, "no home $homeId")
                return
            }
            // Filters a freshly built list through matches and leaves cache untouched.
            response.onSuccess(ArrayList(toItems(home).filter { matches(it, conditions) }))
        }

        // Fails when currentHomeId finds no home. Keys already in the set are skipped and not
        // counted in added, and processSuccess only tells whether devices was non-empty. Example:
        // with dev-1 stored, adding dev-1 and dev-2 gives added 1 and processSuccess true.
        override fun addDeviceCardToHomeWithExceedToast(
            devices: List<DeviceItemUIBean>,
            response: IResponse<JSONObject>
        ) {
            val homeId = currentHomeId()
            val result = JSONObject()
            if (homeId == null) {
                response.onError(ERROR_NO_HOME, "no current home")
                return
            }
            val cards = homeCards.getOrPut(homeId) { LinkedHashSet() }
            val added = devices.count { cards.add(cardKey(it)) }
            logHome("WholeHouseService add cards:$added of ${devices.size}")
            result["processSuccess"] = devices.isNotEmpty()
            response.onSuccess(result)
        }
    }

    private val cacheRepo = object : IWholeHouseCacheRepo {
        override fun getAllDeviceList(homeId: Long): ArrayList<DeviceItemUIBean>? =
            cache[homeId]?.let { ArrayList(it) }
    }

    /**
     * Fixed answers: whole house and adding cards to the home are on, mixed homes and the room
     * light shortcut are off.
     */
    override fun isSupportWholeHouse(): Boolean = true

    override fun isSupportMixHome(): Boolean = false

    override fun isSupportRoomLightShortcut(): Boolean = false

    override fun isSupportWholeHouseAddCardHome(): Boolean = true

    override val roomDeviceStyle: DeviceListStyle = DeviceListStyle.GRID

    override fun getCloudRepo(): IWholeHouseCloudRepo = cloudRepo

    override fun getCacheRepo(): IWholeHouseCacheRepo = cacheRepo

    /**
     * Multi-choice picker over the current home's rooms. The room equal to roomId starts ticked,
     * and none does when roomId is null. Only OK reports the ticked ids, in room order; cancel
     * sends nothing. Example: rooms 1 and 2 with roomId 2, and the user also ticks 1, so OK
     * reports 1 and 2.
     */
    override fun showChooseRoomDialog(activity: Activity, roomId: Long?, callback: DevRoomCheckCallback) {
        val id = currentHomeId()
        val rooms = ThingHomeDataManager.getInstance().getHomeList().firstOrNull { it.homeId == id }?.rooms.orEmpty()
        val checked = BooleanArray(rooms.size) { rooms[it].roomId == roomId }
        AlertDialog.Builder(activity)
            .setMultiChoiceItems(rooms.map { it.name }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                callback.onCompleteSelected(rooms.filterIndexed { i, _ -> checked[i] }.map { it.roomId })
            }
            .show()
    }

    /**
     * Whether the device is one of the current home's cards.
     */
    fun isHomeCard(item: DeviceItemUIBean): Boolean =
        currentHomeId()?.let { homeCards[it]?.contains(cardKey(item)) } ?: false

    /**
     * Takes the family service's current id when the SDK home list contains it, otherwise the
     * first listed home, and null only for an empty list. Example: homes 10 and 20 with current id
     * 30 give 10.
     */
    private fun currentHomeId(): Long? {
        val homes = ThingHomeDataManager.getInstance().getHomeList()
        val current = serviceOf(AbsFamilyService::class)?.getCurrentHomeId()
        return homes.firstOrNull { it.homeId == current }?.homeId ?: homes.firstOrNull()?.homeId
    }

    /**
     * The prefix keeps a device and a group with the same id apart: device 5 gives dev-5, group 5
     * gives group-5.
     */
    private fun cardKey(item: DeviceItemUIBean) = (if (item.isGroup) "group-" else "dev-") + item.id

    /**
     * An empty roomIds or categories puts no limit on that field. Example: roomIds 1, no
     * categories and fromShareFilter false match every item in room 1, shared or not.
     */
    private fun matches(item: DeviceItemUIBean, conditions: DeviceSearchConditionsBean): Boolean {
        if (conditions.roomIds.isNotEmpty() && item.roomId !in conditions.roomIds) return false
        if (conditions.categories.isNotEmpty() && item.category !in conditions.categories) return false
        return !conditions.fromShareFilter || item.isShare
    }

    /**
     * Devices come first, then groups, each placed in the first room whose list holds its id, or
     * in room null and roomId 0 when none does. A null isShare counts as not shared and a null
     * isOnline as online. Groups get their id as a string and keep the bean's default isShare and
     * isOnline.
     */
    private fun toItems(home: HomeBean): ArrayList<DeviceItemUIBean> {
        val items = ArrayList<DeviceItemUIBean>()
        home.deviceList.forEach { dev ->
            val inRoom = home.rooms.firstOrNull { r -> r.deviceList.any { it.devId == dev.devId } }
            items.add(DeviceItemUIBean().apply {
                id = dev.devId
                name = dev.name
                icon = dev.iconUrl
                room = inRoom?.name
                roomId = inRoom?.roomId ?: 0L
                category = dev.category
                isShare = dev.isShare == true
                isOnline = dev.isOnline != false
            })
        }
        home.groupList.forEach { group ->
            val inRoom = home.rooms.firstOrNull { r -> r.groupList.any { it.id == group.id } }
            items.add(DeviceItemUIBean().apply {
                id = group.id.toString()
                name = group.name
                icon = group.iconUrl
                room = inRoom?.name
                roomId = inRoom?.roomId ?: 0L
                category = group.category
                isGroup = true
            })
        }
        return items
    }

    companion object {
        const val ERROR_NO_HOME = "HOME_NOT_FOUND"
    }
}
