/*
 * Serializable model of one home device read from JSON with fastjson: flags, identifiers and four
 * nested extension models. The three computed getters reduce the nested shadow and statistic lists
 * to their non-null entries. They return null instead of an empty list, so one null check tells
 * callers there is nothing to show.
 */
package com.calverex.smart.energy.card.api.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

/**
 * The JSON key "isOnline" is bound to online on both the field and the constructor parameter, so
 * it maps however fastjson fills the object; isCbe is annotated on the field only.
 */
@Keep
data class HomeDeviceListItem(
    val activeTime: Long = 0L,
    val aiRealControl: String? = null,
    val aiSchedule: Boolean = false,
    val devId: String? = null,
    val fault: Int = 0,
    val flexEnable: Boolean = false,
    val hasPopup: Boolean = false,
    val iconUrl: String? = null,
    @field:JSONField(name = "isOnline")
    @param:JSONField(name = "isOnline")
    val online: Boolean = false,
    @field:JSONField(name = "isCbe")
    val isCbe: Boolean = false,
    val name: String? = null,
    val productId: String? = null,
    val energyModelType: String? = null,
    val energyDeviceProtocol: EnergyDeviceProtocolModel? = null,
    val shadowExtMapList: ShadowExtMapModel? = null,
    val energySettingExtMapList: SettingExtMapModel? = null,
    val statisticExtMapList: StatisticExtMapModel? = null,
) : Serializable {
    /** Non-null entries of [ShadowExtMapModel.listShadow], or null when there are none. */
    val shadowExtV3ListEffective: List<ShadowExtV3Item>?
        get() = shadowExtMapList?.listShadow?.filterNotNull()?.takeIf { it.isNotEmpty() }

    /** Non-null entries of [ShadowExtMapModel.listShadow2], or null when there are none. */
    val shadowExtV3ListForStatus: List<ShadowExtV3Item>?
        get() = shadowExtMapList?.listShadow2?.filterNotNull()?.takeIf { it.isNotEmpty() }

    /** [StatisticExtMapModel.effectiveList], or null when it is empty. */
    val statisticExtV3ListEffective: List<StatisticExtV3Item>?
        get() = statisticExtMapList?.effectiveList()?.takeIf { it.isNotEmpty() }

    /**
     * Replaces the generated toString so each nested model prints only as present or absent, e.g.
     * shadowMap=false when shadowExtMapList is null.
     */
    override fun toString(): String {
        return "HomeDeviceListItem(devId=$devId, online=$online, energyModelType=$energyModelType, " +
            "shadowMap=${shadowExtMapList != null}, settingMap=${energySettingExtMapList != null}, statisticMap=${statisticExtMapList != null})"
    }
}
