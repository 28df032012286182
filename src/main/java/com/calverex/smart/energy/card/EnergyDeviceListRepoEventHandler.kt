/*
 * A logic block that, when run, hands the current UI data map of the device data service to the
 * trailing-icon repository.
 */
package com.calverex.smart.energy.card

import android.os.Bundle
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.energy.card.repo.SolarEnergyDeviceNameTrailingIconRepository
import com.calverex.smart.homepage.api.AppOwner
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * When a device list is created, marks its energy devices with their trailing name icons.
 */
class EnergyDeviceListRepoEventHandler : BaseLogicBlock(AppOwner, "energy_device_list_repo") {

    /**
     * One repository per handler, reused on every run.
     */
    private val repository = SolarEnergyDeviceNameTrailingIconRepository()

    override fun run(bundle: Bundle?) {
        // If any link in the chain from the service to the map is null, the run ends with nothing
        // updated.
        val items = serviceOf<AbsDeviceDataService>()?.getDeviceDataApi()?.getUIDataContainer()?.map ?: return
        repository.updateAll(items)
    }
}
