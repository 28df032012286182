/*
 * Plugin that looks up the shared room data source from its container and asks the container to
 * refresh this plugin whenever that source reports a result. On the initial load it first waits
 * for the current family to be fetched asynchronously. On later loads it reloads right away.
 */
package com.calverex.smart.homepage.light.room.dpc.plugin

import android.content.Context
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.dpcore.datasource.AbstractShareDataSource
import com.calverex.smart.dpcore.datasource.ResultListener
import com.calverex.smart.dpcore.plugin.AbstractDPCPlugin
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.light.room.dpc.manager.RoomDataBean

class LightRoomDataPlugin : AbstractDPCPlugin() {

    private val familyService by lazy { serviceOf(AbsFamilyService::class) }

    private var dataSource: AbstractShareDataSource<RoomDataBean, String>? = null

    override fun onCreate(context: Context?) {
        // nothing
    }

    override fun onLoad(isInit: Boolean) {
        L.i("LightRoomDSLFragment", "LightRoomDataPlugin refresh isInit:$isInit")
        if (isInit) {
            // The callback's arguments are ignored and serve only as a signal; when familyService
            // is null, the initial load never reloads.
            familyService?.getCurrentFamilyAsync { _, _ -> reloadRoomData() }
        } else {
            reloadRoomData()
        }
    }

    private fun reloadRoomData() {
        // Each reload replaces dataSource; if getContainer() yields null it stays null and no listener is
        // attached.
        dataSource = getContainer()?.dataSources()
            ?.get(LightRoomDataSource::class.java)
        // Only success is handled; bizResult is not read here, and the container is only told that
        // this plugin changed.
        dataSource?.addResultListener(object : ResultListener<RoomDataBean, String> {
            override fun onSuccess(bizResult: RoomDataBean?) {
                getContainer()?.notifyPluginChanged(this@LightRoomDataPlugin)
            }
        })
    }
}
