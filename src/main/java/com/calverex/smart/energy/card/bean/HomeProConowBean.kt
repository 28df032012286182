/*
 * Wraps one energy device's list item for a home-screen card and derives its display data: bottom
 * buttons, a colored center-label line, the charging status, the room name and whether find-device
 * is supported. Most getters read deviceItem afresh on each call, and several also read
 * ThingHomeSdk's cached device, home and room data and the current home from the family service.
 * The HomeCardDataDiff overrides compare two instances. isSameObject matches by devId,
 * hasSameContent checks the loading flag, item equality and roomRefreshVersion, and diff returns
 * payload key strings naming which parts of the card changed. getCenterLabelDiffKey repeats the
 * field selection of getCenterLabelCombinedSpannable, so a text change can be detected without a
 * Context.
 */
package com.calverex.smart.energy.card.bean

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.energy.card.api.bean.EnergySettingExtItem
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.api.bean.ShadowExtV3Item
import com.calverex.smart.energy.card.utils.EnergyDeviceStatusUi
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.theme.R
import java.io.Serializable

@Keep
open class HomeProConowBean : HomeCardDataDiff, Serializable {
    /**
     * Source of every derived value; while it is null the getters return empty, null, false or
     * OFFLINE results.
     */
    var deviceItem: HomeDeviceListItem? = null
    var isDataLoading: Boolean = false
    var isNeedShowAITocSetting: Boolean = true
    /**
     * Compared in hasSameContent and diff, so changing it yields DIFF_PAYLOAD_LOCATION even when
     * deviceItem is equal.
     */
    var roomRefreshVersion: Long = 0L

    fun fillFromApiItem(item: HomeDeviceListItem) {
        deviceItem = item
    }

    /**
     * A null value gives "--" and an empty one stays empty. Otherwise the first rangeInfo entry
     * whose code equals raw exactly supplies its non-blank desc, then its non-blank name, and
     * failing both raw is returned. E.g. raw "1" with an entry {code "1", desc "", name "On"}
     * gives "On".
     */
    private fun displayValueForEnumOrBooleanSetting(ext: EnergySettingExtItem): String {
        val raw = ext.value ?: return "--"
        if (raw.isEmpty()) return raw

        val found = ext.dataSpec?.rangeInfo?.firstOrNull { it.code == raw }
        found?.desc?.takeIf { it.isNotBlank() }?.let { return it }
        found?.name?.takeIf { it.isNotBlank() }?.let { return it }

        return raw
    }

    /**
     * Formatting depends on dataSpec.type. "value" appends the spec unit, falling back to the
     * item's own unit, so value "20" with a blank spec unit and item unit "%" gives "20%". Any
     * other or missing type shows the raw value or "--".
     */
    private fun displayValueForSetting(ext: EnergySettingExtItem): String {
        return when (ext.dataSpec?.type) {
            "value" -> {
                val v = ext.value ?: "--"
                val u = ext.dataSpec?.unit?.takeIf { it.isNotBlank() }
                    ?: ext.unit?.takeIf { it.isNotBlank() }
                    ?: ""
                if (u.isBlank()) v else v + u
            }
            "enum", "boolean" -> displayValueForEnumOrBooleanSetting(ext)
            else -> ext.value ?: "--"
        }
    }

    fun getBottomButtonItems(): List<BottomButtonItem> {
        // Only non-null entries with a non-blank iconUrl qualify, and at most the first four
        // become buttons. diff compares these lists with equals, so BottomButtonItem equality
        // decides DIFF_PAYLOAD_BOTTOM_BUTTONS.
        val list = deviceItem?.energySettingExtMapList?.listIssue?.filterNotNull()?.filter { !it.iconUrl.isNullOrBlank() } ?: emptyList()
        return if (list.isEmpty()) {
            emptyList()
        } else {
            list.take(4).map { item ->
                BottomButtonItem(
                    title = item.langCodeName ?: item.code ?: "",
                    value = displayValueForSetting(item),
                    code = item.code,
                    iconUrl = item.iconUrl,
                    routeUrl = item.routeUrl,
                    dataSpecType = item.dataSpec?.type
                )
            }
        }
    }

    /**
     * Joins up to three metric segments and an optional status segment with " | ". Dividers use
     * color y, metrics use color w and the status uses its own color. Returns null when there is
     * no item or no entry.
     */
    fun getCenterLabelCombinedSpannable(context: Context): SpannableStringBuilder? {
        val item = deviceItem ?: return null
        data class Entry(val text: String, val colorRes: Int?)
        val entries = mutableListOf<Entry>()

        fun addEntry(label: String, value: String, unit: String) {
            val valueText = value + (if (unit.isNotBlank()) unit else "")
            val text = if (label.isNotBlank()) "$label $valueText" else valueText
            entries.add(Entry(text, null))
        }

        // Shadow fields fill the slots first, at most three. The status field is excluded because
        // it appears as the colored status segment. Statistics only top up the free slots: two
        // shadow fields plus statistics A and B give shadow1, shadow2, A.
        item.shadowExtV3ListEffective
            ?.filterNotNull()
            ?.filter { it.code != "charging_and_discharging_status" }
            ?.take(3)
            ?.forEach { f ->
                addEntry(
                    label = f.langCodeName ?: f.code.orEmpty(),
                    value = f.value ?: "--",
                    unit = f.unit?.takeIf { it.isNotBlank() } ?: ""
                )
            }
        item.statisticExtV3ListEffective?.filterNotNull()?.forEach { s ->
            if (entries.size < 3) {
                addEntry(
                    label = s.langCodeName ?: s.code.orEmpty(),
                    value = s.value ?: "--",
                    unit = s.unit?.takeIf { it.isNotBlank() } ?: ""
                )
            }
        }

        val status = getDeviceStatus()
        val statusName = getDeviceStatusDisplayName()
        // Added after the metrics, so entries can reach four. It appears only for an online device
        // whose status code maps to a non-blank range name.
        if (status != EnergyDeviceStatus.NONE && status != EnergyDeviceStatus.OFFLINE && statusName.isNotBlank()) {
            entries.add(Entry(statusName, EnergyDeviceStatusUi.getStatusColorRes(status)))
        }

        if (entries.isEmpty()) return null

        val builder = SpannableStringBuilder()
        val dividerColor = ContextCompat.getColor(context, R.color.y)
        val defaultColor = ContextCompat.getColor(context, R.color.w)
        entries.forEachIndexed { index, entry ->
            if (index > 0) {
                val start = builder.length
                builder.append(" | ")
                builder.setSpan(ForegroundColorSpan(dividerColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val start = builder.length
            builder.append(entry.text)
            val color = if (entry.colorRes != null) {
                // If the status color resource cannot be resolved, the segment falls back to color
                // w instead of throwing.
                runCatching { ContextCompat.getColor(context, entry.colorRes) }
                    .getOrElse { ContextCompat.getColor(context, R.color.w) }
            } else {
                defaultColor
            }
            builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * Lookup order: ownerId parsed as Long, then meta "homeId", then meta "home_id" (either a
     * Number or a numeric string), then a reflective getHomeId. A reflection failure yields null.
     */
    private fun getDeviceHomeId(device: DeviceBean): Long? {
        return (device.ownerId?.toLongOrNull()) ?: run {
            val meta = device.meta
            val direct = when (val v = meta?.get("homeId")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull()
                else -> null
            } ?: when (val v = device.meta?.get("home_id")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull()
                else -> null
            }
            direct
        } ?: runCatching {
            val getter = device.javaClass.getMethod("getHomeId")
            (getter.invoke(device) as? Number)?.toLong()
        }.getOrNull()
    }

    /**
     * Same meta-then-reflection order as getDeviceHomeId, using "roomId", "room_id" and getRoomId,
     * without the ownerId step.
     */
    private fun getDeviceRoomId(device: DeviceBean): Long? {
        return run {
            val meta = device.meta
            when (val v = meta?.get("roomId")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull()
                else -> null
            } ?: when (val v = device.meta?.get("room_id")) {
                is Number -> v.toLong()
                is String -> v.toLongOrNull()
                else -> null
            }
        } ?: runCatching {
            val getter = device.javaClass.getMethod("getRoomId")
            (getter.invoke(device) as? Number)?.toLong()
        }.getOrNull()
    }

    /**
     * Emits "code:value:unit" for the same fields the spannable shows, plus "status:NAME", all
     * joined by "|", e.g. "soc:80:%|status:CHARGING". Missing values become "" here instead of
     * "--", and the status enters by its enum name, not its display name.
     */
    fun getCenterLabelDiffKey(): String {
        val item = deviceItem ?: return ""
        val parts = mutableListOf<String>()

        fun add(f: ShadowExtV3Item) {
            parts.add("${f.code.orEmpty()}:${f.value.orEmpty()}:${f.unit?.takeIf { it.isNotBlank() } ?: ""}")
        }

        item.shadowExtV3ListEffective
            ?.filterNotNull()
            ?.filter { it.code != "charging_and_discharging_status" }
            ?.take(3)
            ?.forEach(::add)

        item.statisticExtV3ListEffective?.filterNotNull()?.forEach { s ->
            if (parts.size < 3) {
                parts.add("${s.code.orEmpty()}:${s.value.orEmpty()}:${s.unit?.takeIf { it.isNotBlank() } ?: ""}")
            }
        }

        parts.add("status:${getDeviceStatus().name}")
        return parts.joinToString("|")
    }

    /**
     * Checks the SDK device cache by devId first, then the shared device list of the family
     * service's current home. Returns null when devId, the service or the home is missing.
     */
    fun getDeviceBean(): DeviceBean? {
        val devId = deviceItem?.devId ?: return null
        ThingHomeSdk.getDataInstance().getDeviceBean(devId)?.let { return it }
        val familyService = MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService ?: return null
        return ThingHomeSdk.getDataInstance()
            .getHomeBean(familyService.currentHomeId)
            ?.sharedDeviceList
            ?.firstOrNull { it.devId == devId }
    }

    /**
     * No item or an item that is not online gives OFFLINE. Otherwise codes "1", "2" and "3" map to
     * charging, discharging and standby. Any other or absent value also gives STANDBY, so this
     * method never returns NONE.
     */
    fun getDeviceStatus(): EnergyDeviceStatus {
        val item = deviceItem ?: return EnergyDeviceStatus.OFFLINE
        if (!item.online) return EnergyDeviceStatus.OFFLINE

        val raw = item.shadowExtV3ListForStatus
            ?.filterNotNull()
            ?.firstOrNull { it.code == "charging_and_discharging_status" }
            ?.value

        return when (raw) {
            "1" -> EnergyDeviceStatus.CHARGING
            "2" -> EnergyDeviceStatus.DISCHARGING
            "3" -> EnergyDeviceStatus.STANDBY
            else -> EnergyDeviceStatus.STANDBY
        }
    }

    fun getDeviceStatusDisplayName(): String {
        val status = getDeviceStatus()
        if (status == EnergyDeviceStatus.NONE || status == EnergyDeviceStatus.OFFLINE) return ""
        val f = deviceItem
            ?.shadowExtV3ListForStatus
            ?.filterNotNull()
            ?.firstOrNull { it.code == "charging_and_discharging_status" }
            ?: return ""
        // Only the range entry's name is used here, not its desc as in
        // displayValueForEnumOrBooleanSetting.
        val valueCode = f.value?.trim().orEmpty()
        if (valueCode.isBlank()) return ""
        // Codes match either as text or as the same integer value (e.g. "01" and "1")
        val name = f.dataSpec?.rangeInfo?.firstOrNull {
            val c = it.code?.trim().orEmpty()
            if (c.isEmpty()) false
            else if (c == valueCode) true
            else c.toIntOrNull()?.let { code -> code == valueCode.toIntOrNull() } == true
        }?.name?.takeIf { it.isNotBlank() }
        return name ?: ""
    }

    /**
     * A missing item counts as offline, as does online being false.
     */
    fun shouldShowOfflineContent(): Boolean = deviceItem?.online != true

    /**
     * Tries four sources in order: the device's room bean, the room found for the current home,
     * and then the device bean's room id matched against the home's rooms, or against
     * getHomeRoomList when rooms is null. A miss or an exception gives "".
     */
    fun getLocationName(): String {
        return runCatching {
            val item = deviceItem ?: return@runCatching null
            val devId = item.devId ?: return@runCatching null
            val ds = ThingHomeSdk.getDataInstance()

            ds.getDeviceRoomBean(devId)?.name?.takeIf { it.isNotBlank() }?.let { return@runCatching it }

            // A failure to get the family service is treated as home id 0, which skips the
            // per-home lookup.
            val currentHomeId = runCatching {
                (MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService)?.currentHomeId ?: 0L
            }.getOrNull() ?: 0L
            if (currentHomeId != 0L) {
                ds.getRoomBeanByHomeInDevice(currentHomeId, devId)?.name?.takeIf { it.isNotBlank() }?.let { return@runCatching it }
            }

            val device = getDeviceBean() ?: return@runCatching null
            val roomId = getDeviceRoomId(device) ?: 0L
            if (roomId == 0L) return@runCatching null
            // Prefers the device's own home id and falls back to the current home when that is
            // non-zero.
            val homeId = getDeviceHomeId(device) ?: currentHomeId.takeIf { it != 0L } ?: return@runCatching null
            if (homeId == 0L) return@runCatching null
            val home = ds.getHomeBean(homeId) ?: return@runCatching null
            val rooms = home.rooms ?: ds.getHomeRoomList(homeId)
            rooms?.firstOrNull { it.roomId == roomId }?.name?.takeIf { it.isNotBlank() }
        }.getOrNull().orEmpty()
    }

    /**
     * True when schemaMap has the key "dev_find", or when any schema's code equals "dev_find". The
     * code comes from a map's "code" entry or from a reflective getCode call. Errors give false.
     */
    fun shouldShowFindLight(): Boolean {
        val device = getDeviceBean() ?: return false
        return runCatching {
            val schemaMap = device.schemaMap ?: return@runCatching false
            if (schemaMap.keys.any { it == "dev_find" }) return@runCatching true
            schemaMap.values.any { schema ->
                val code: Any? = when (schema) {
                    is Map<*, *> -> schema["code"]
                    else -> runCatching { schema?.javaClass?.getMethod("getCode")?.invoke(schema) }.getOrNull()
                }
                code == "dev_find"
            }
        }.getOrDefault(false)
    }

    fun getShowWarningTriangle(): Boolean {
        // A missing item or a null fault counts as 0, so this is true only when fault is exactly 1.
        val fault = deviceItem?.fault ?: 0
        return fault == 1
    }

    fun getTopRightIconVisible(): Boolean = deviceItem?.aiSchedule == true

    /**
     * 是否离线（UI 侧展示离线态）。
     */
    val isOffline: Boolean get() = shouldShowOfflineContent()

    /**
     * Identity is devId alone, so two beans that both lack an item or a devId count as the same
     * object.
     */
    override fun isSameObject(other: Any?): Boolean = other is HomeProConowBean && other.deviceItem?.devId == deviceItem?.devId

    /**
     * Compares the loading flag, item equality and roomRefreshVersion; isNeedShowAITocSetting is
     * not compared.
     */
    override fun hasSameContent(other: Any?): Boolean {
        if (other !is HomeProConowBean) return false
        if (other.isDataLoading != isDataLoading) return false
        if (other.deviceItem != deviceItem) return false
        if (other.roomRefreshVersion != roomRefreshVersion) return false
        return true
    }

    /**
     * Returns payload keys. A non-bean argument or equal content gives an empty list. A change in
     * the loading flag returns only DIFF_PAYLOAD_DEVICE_ITEM, before any finer key is checked.
     */
    override fun diff(other: Any?): Any {
        if (other !is HomeProConowBean) return emptyList<String>()
        if (other.isDataLoading != isDataLoading) return listOf(DIFF_PAYLOAD_DEVICE_ITEM)

        val keys = mutableSetOf<String>()
        if (other.roomRefreshVersion != roomRefreshVersion) keys.add(DIFF_PAYLOAD_LOCATION)

        // The finer keys are computed only when the items differ, and DIFF_PAYLOAD_DEVICE_ITEM
        // always comes with them.
        if (other.deviceItem != deviceItem) {
            keys.add(DIFF_PAYLOAD_DEVICE_ITEM)
            if (
                other.deviceItem?.shadowExtMapList != deviceItem?.shadowExtMapList ||
                other.deviceItem?.statisticExtMapList != deviceItem?.statisticExtMapList
            ) {
                keys.add(DIFF_PAYLOAD_SHADOW_EXT_LIST)
            }
            if (getCenterLabelDiffKey() != other.getCenterLabelDiffKey()) {
                keys.add(DIFF_PAYLOAD_CENTER_LABELS)
            }
            if (getDeviceStatus() != other.getDeviceStatus()) {
                keys.add(DIFF_PAYLOAD_STATUS)
            }
            if (other.getBottomButtonItems() != getBottomButtonItems()) {
                keys.add(DIFF_PAYLOAD_BOTTOM_BUTTONS)
            }
        }
        return keys.toList()
    }

    companion object {
        /**
         * Payload strings returned by diff, used to tell which part of the card changed.
         */
        const val DIFF_PAYLOAD_DEVICE_ITEM = "diff_payload_device_item"
        const val DIFF_PAYLOAD_LOCATION = "diff_payload_location"
        const val DIFF_PAYLOAD_SHADOW_EXT_LIST = "diff_payload_shadow_ext_list"
        const val DIFF_PAYLOAD_CENTER_LABELS = "diff_payload_center_labels"
        const val DIFF_PAYLOAD_BOTTOM_BUTTONS = "diff_payload_bottom_buttons"
        const val DIFF_PAYLOAD_STATUS = "diff_payload_status"
    }

    /**
     * Lists only deviceItem and isDataLoading; roomRefreshVersion and isNeedShowAITocSetting are
     * omitted.
     */
    override fun toString(): String {
        return "HomeProConowBean(deviceItem=$deviceItem, isDataLoading=$isDataLoading)"
    }
}
