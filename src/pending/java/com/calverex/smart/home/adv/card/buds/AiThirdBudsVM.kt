/*
 * Builds display beans for two home cards from HomeCardData and listens for device-service events.
 * Both builders copy the card's icon, name, description and quick widgets; they differ only in
 * which links they take from aiHeadSetInfo. Of the listener callbacks, only onDevicesAdd does
 * anything. It looks for an added device that is not hidden on the home page and, if the home list
 * has no card of type 14, calls d().
 */
package com.calverex.smart.home.adv.card.buds

import androidx.lifecycle.ViewModel
import com.calverex.sdk.device.DeviceBeanBusinessHelper
import com.calverex.smart.d
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.HomeModel
import com.calverex.smart.home.adv.api.bean.AiThirdBudsDataBean
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

class AiThirdBudsVM : ViewModel(), OnDeviceServiceListener {
    private val device: AbsDeviceService? by lazy {
        serviceOf(AbsDeviceService::class)
    }

    /**
     * Resolved lazily on the first onDevicesAdd that has device ids. The !! throws there if no
     * AbsDeviceListService can be found.
     */
    private val config: DeviceListConfig by lazy {
        serviceOf(AbsDeviceListService::class)!!.getDeviceListConfig()
    }


    /**
     * If cardInfo or aiHeadSetInfo is missing, the matching fields are left null rather than
     * failing. homeUrl stays unset here.
     */
    fun getAiThirdBudsData(data: HomeCardData): AiThirdBudsDataBean {
        return AiThirdBudsDataBean().also {
            it.cardIcon = data.icon
            it.cardName = data.cardName
            it.cardDes = data.cardInfo?.desc
            it.noDeviceLinkUrl = data.cardInfo?.aiHeadSetInfo?.noDeviceLinkUrl
            it.haveDeviceLinkUrl = data.cardInfo?.aiHeadSetInfo?.haveDeviceLinkUrl
            it.quickWidgets = data.cardInfo?.aiHeadSetInfo?.quickWidgets
        }

    }

    /**
     * Same copying as getAiThirdBudsData, except that it fills homeUrl and leaves both device link
     * URLs unset.
     */
    fun getAiTranslateData(data: HomeCardData): AiThirdBudsDataBean {
        return AiThirdBudsDataBean().also {
            it.cardIcon = data.icon
            it.cardName = data.cardName
            it.cardDes = data.cardInfo?.desc
            it.homeUrl = data.cardInfo?.aiHeadSetInfo?.homeUrl
            it.quickWidgets = data.cardInfo?.aiHeadSetInfo?.quickWidgets
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    override fun onDeviceNameChanged(deviceId: String?, name: String?) {
    }

    override fun onDevicesAdd(devicesIds: List<String>?, roomRelationChanged: Boolean) {
        // firstOrNull stops at the first added device that should show on the home page. A null
        // list, or one whose devices are all hidden, skips the card check entirely.
        devicesIds?.firstOrNull {
            !DeviceBeanBusinessHelper.hideOnHomePage(config.deviceCoreProxy.getDeviceBean(it))
        }?.apply {
            // card type 14: notify only when no such card is on the home list yet
            if (!HomeModel.list.any {
                    it.cardType == 14
                }) {
                d()
            }
        }
    }

    override fun onDeviceRemoved(deviceId: String?) {
    }

    override fun onGroupDissolved(groupId: Long) {
    }

    override fun onGroupAdd(groupId: Long) {
    }

    override fun onShareDeviceChanged(deviceBeans: MutableList<DeviceBean>?) {
    }

    override fun onShareFamilyRemoved() {
    }

    override fun onShareGroupChanged(groupBeans: List<GroupBean?>?) {
    }

    override fun onGroupNameChanged(groupId: Long, name: String?) {
    }
}
