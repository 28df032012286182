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

    override fun R(context: Context?) {
        // nothing
    }

    override fun S(isInit: Boolean) {
        L.i("LightRoomDSLFragment", "LightRoomDataPlugin refresh isInit:$isInit")
        // On init the reload runs only inside the L2 callback, whose arguments are ignored; with
        // no family service nothing loads.
        if (isInit) {
            familyService?.L2 { _, _ -> reloadRoomData() }
        } else {
            reloadRoomData()
        }
    }

    private fun reloadRoomData() {
        // Each reload replaces dataSource; if D() yields null it stays null and no listener is
        // attached.
        dataSource = D()?.b()
            ?.b(LightRoomDataSource::class.java)
        dataSource?.a(object : ResultListener<RoomDataBean, String> {
            override fun onSuccess(bizResult: RoomDataBean?) {
                D()?.c(this@LightRoomDataPlugin)
            }
        })
    }
}
