/*
 * Matches device and group cards to the current room's preset templates by product id. Templates
 * are fetched asynchronously, once per home and room pair. The first query after the pair changes
 * clears them and starts the fetch, so answers stay empty (false, null, 0, an empty list) until
 * the fetch lands. A failed fetch lets the next query try again.
 */
package com.calverex.smart.homepage.light.room.dpc.manager

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.PresetDeviceTemplateBean
import com.calverex.sdk.scene.ThingLightSceneSdk
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * Which preset template of the current room a device or group card belongs to, by product id.
 */
object LightPresetEntityManager {

    private val templates = ArrayList<PresetDeviceTemplateBean>()
    /**
     * The home and room pair that templates belongs to; null when nothing is loaded or the last
     * fetch failed.
     */
    private var loadedRoom: Pair<Long, Long>? = null

    fun isPresetSupported(uiBean: HomeItemUIBean): Boolean = findTemplate(uiBean) != null

    fun isPresetGroup(uiBean: HomeItemUIBean): Boolean = uiBean.isGroup && isPresetSupported(uiBean)

    fun getSerialNo(uiBean: HomeItemUIBean): String? = findTemplate(uiBean)?.serialNo

    fun getSupportedProductIds(uiBean: HomeItemUIBean): List<String> =
        findTemplate(uiBean)?.supportedProductIds ?: emptyList()

    fun getCategory(uiBean: HomeItemUIBean): Int = findTemplate(uiBean)?.category ?: 0

    fun getPresetList(): List<PresetDeviceTemplateBean> = currentTemplates()

    private fun productId(uiBean: HomeItemUIBean): String? {
        val data = ThingHomeDataManager.getInstance()
        val id = uiBean.id ?: return null
        return if (uiBean.isGroup) {
            data.getGroupBean(ConfigUtil.getGroupId(id))?.productId
        } else {
            data.getDeviceBean(ConfigUtil.getDevId(id))?.productId
        }
    }

    private fun findTemplate(uiBean: HomeItemUIBean): PresetDeviceTemplateBean? {
        val productId = productId(uiBean) ?: return null
        // When several templates list the product id, the first one wins.
        return currentTemplates().firstOrNull { it.supportedProductIds?.contains(productId) == true }
    }

    @Synchronized
    private fun currentTemplates(): List<PresetDeviceTemplateBean> {
        // Read on every query, so a change of room or home is noticed on the next query.
        val room = LightHomeUtil.getCurrentHomeId() to LightHomeUtil.getCurrentRoomId()
        if (room != loadedRoom) {
            loadedRoom = room
            templates.clear()
            ThingLightSceneSdk.getLightPresetManagerInstance().getPresetDeviceTemplateList(room.first, room.second,
                object : IThingLightResultCallback<ArrayList<PresetDeviceTemplateBean>> {
                    override fun onSuccess(result: ArrayList<PresetDeviceTemplateBean>?) {
                        synchronized(this@LightPresetEntityManager) {
                            // Drops an answer for a pair that has since been replaced, for example
                            // room 1 answering after the page moved to room 2.
                            if (loadedRoom == room) templates.addAll(result.orEmpty())
                        }
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        synchronized(this@LightPresetEntityManager) {
                            // Resetting makes the next query fetch again, instead of serving an
                            // empty list for this room from then on.
                            if (loadedRoom == room) loadedRoom = null
                        }
                    }
                })
        }
        // Returns a copy, so callers read it outside the lock while callbacks clear or fill the
        // list.
        return ArrayList(templates)
    }
}
