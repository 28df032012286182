/*
 * Checks which devices of HOME reach the device list container after a refresh, read back as keys
 * of dev- plus devId. listed refreshes the data api and returns those keys, and device adds an
 * online device to room 0 with extra fields from its block. The first test hides and shows a child
 * of a category sp device through IPCSubDevDisplayStore, and a device with a capability value
 * through the infrared display service. The second test sets the outdoor product codes in the pack
 * config and adds bridged and parentless children. tearDown resets the pack config, both display
 * flags, the relation, the home and the data cache.
 */
package com.calverex.smart.device.list.filter

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.ipc.IPCSubDevDisplayStore
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ProductBean
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.thingsmart_device_detail.api.IPluginInfraredSubDevDisplayService
import com.calverex.smart.thingsmart_device_detail.api.InfraredSubDevDisplayService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceFilterTest {

    private val data = ThingHomeSdk.getDataInstance()
    /**
     * Registered under the interface name and used here through its InfraredSubDevDisplayService
     * type.
     */
    private val infrared = MicroServiceManager.getInstance()
        .findServiceByName<InfraredSubDevDisplayService>(IPluginInfraredSubDevDisplayService::class.java.name)

    @After
    fun tearDown() {
        PackConfig.put("outdoors_product_codes", "")
        // The chime goes back to shown and the remote to hidden; hidden is the state the first
        // test expects the remote to start in.
        IPCSubDevDisplayStore.getInstance().setDisplay(HOME, "chime", true)
        infrared.setDisplay(HOME, "remote", false)
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        data.removeHome(HOME)
        // Drops the items built by refresh so the next test's listed() starts from its own
        // devices.
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().clearCache()
    }

    private fun listed(): Set<String> = serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi()
        .apply { refresh() }.getUIDataContainer().map.keys

    /**
     * init runs after the defaults, so it can override them, and every field is set before
     * putDevice stores the bean.
     */
    private fun device(id: String, init: DeviceBean.() -> Unit = {}) =
        data.putDevice(HOME, 0L, DeviceBean().apply { devId = id; name = id; isOnline = true; init() })

    @Test
    fun theListLeavesOutHiddenCameraPartsAndRemotesUntilShown() {
        data.putHome(HomeBean().apply { homeId = HOME })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        device("cam") { category = "sp" }
        device("chime") { parentId = "cam" }
        device("remote") { productBean = ProductBean().apply { capability = 8192 } }
        // Only the chime is hidden by a call; the remote stays off the list without any call,
        // while the camera itself is listed.
        IPCSubDevDisplayStore.getInstance().setDisplay(HOME, "chime", false)
        assertEquals(setOf("dev-cam"), listed())

        IPCSubDevDisplayStore.getInstance().setDisplay(HOME, "chime", true)
        infrared.setDisplay(HOME, "remote", true)
        assertEquals(setOf("dev-cam", "dev-chime", "dev-remote"), listed())
    }

    @Test
    fun outdoorProductsAndMatterBridgedDevicesStayOffTheList() {
        data.putHome(HomeBean().apply { homeId = HOME })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")
        // Comma-separated codes; a device whose categoryCode matches one of them is left off.
        PackConfig.put("outdoors_product_codes", "ebike,scooter")
        device("bike") { categoryCode = "ebike" }
        // With this protocol attribute the bridge itself stays listed while its child is dropped,
        // as the assertion below shows.
        device("bridge") { protocolAttribute = 1 shl 6 }
        device("bridged") { parentId = "bridge" }
        // hub is not a device of HOME, yet plug is listed, so a parent that cannot be found does
        // not hide a device by itself.
        device("plug") { parentId = "hub" }
        assertEquals(setOf("dev-bridge", "dev-plug"), listed())
    }

    private companion object {
        const val HOME = 7411L
    }
}
