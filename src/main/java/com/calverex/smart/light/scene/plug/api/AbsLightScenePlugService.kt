package com.calverex.smart.light.scene.plug.api

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.plug.api.listener.ILightSceneSortListener

/**
 * The light scene plug-in's pages, as the scene lists open them.
 */
abstract class AbsLightScenePlugService : MicroService(), IPlugLightScene {
    abstract fun openSceneEdit(context: Context, bean: LightSceneDetailBean, requestCode: Int)

    abstract fun openDimmingPage(context: Context, roomId: Long)

    /** Pages that show a room's scenes hear when their order changes. */
    abstract fun registerSortListener(listener: ILightSceneSortListener)

    abstract fun unregisterSortListener(listener: ILightSceneSortListener)

    /** Tells the sort listeners that the order of the room's scenes was saved. */
    abstract fun notifySort(roomId: Long)
}
