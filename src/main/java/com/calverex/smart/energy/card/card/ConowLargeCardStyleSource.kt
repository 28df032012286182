/*
 * Picks the default card style for a device card. The card's content id is treated as the device
 * id and checked, within the current family, first against the in-memory device cache of
 * HomeProConowDataSource and then against the on-disk device list. A hit in either yields style 8.
 * A miss keeps the card's own style 2 or 3, and gives null otherwise.
 */
package com.calverex.smart.energy.card.card

import android.app.Application
import com.calverex.smart.energy.card.card.datasource.EnergyDeviceListDiskCache
import com.calverex.smart.energy.card.card.datasource.HomeProConowDataSource
import com.calverex.smart.energy.card.utils.EnergyCardFamilyExt
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.home.adv.api.base.BaseCardStyle
import com.calverex.smart.home.adv.api.bean.add.AddEntryBean
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.sdk.ThingSdk

class ConowLargeCardStyleSource : BaseCardStyle(7, 8) {
    override fun getDefaultCardStyle(data: HomeCardData): Int? {
        val devId = data.cardContentId
        // With no current family there is no group to look the device up in, so no default style
        // is given.
        val groupId = EnergyCardFamilyExt.getCurrentFamilyId() ?: return null
        val application: Application = ThingSdk.getApplication()
        val hitMemory = HomeProConowDataSource.isDeviceInCache(groupId, devId)

        // The disk cache is only consulted when the memory cache misses
        return if (hitMemory || EnergyDeviceListDiskCache.isBalconySolarDevice(application, groupId, devId)) {
            8
        } else {
            // Example: a device found in neither cache keeps cardStyle 3, while cardStyle 5 falls
            // through to null.
            if (data.cardStyle == 2 || data.cardStyle == 3) {
                data.cardStyle
            } else {
                null
            }
        }
    }

    /**
     * Entries from the add flow never get a style from this source.
     */
    override fun getAddCardStyle(addEntryBean: AddEntryBean): Int? {
        return null
    }

    override fun priority(): Int {
        return 120
    }

    private companion object {
        private val logTag = logTagOf(ConowLargeCardStyleSource::class.java)
    }
}
