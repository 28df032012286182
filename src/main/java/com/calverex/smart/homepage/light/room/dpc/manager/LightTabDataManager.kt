/*
 * Fetches the device tab list from the light preset manager, keeps it in tabList and passes it to
 * every registered listener. On success a null result becomes an empty list. On failure, listeners
 * get an empty list, but tabList keeps its previous contents.
 */
package com.calverex.smart.homepage.light.room.dpc.manager

import com.calverex.light.android.callback.IThingLightResultCallback
import com.calverex.light.android.scene.bean.LightDeviceTabListBean
import com.calverex.sdk.scene.ThingLightSceneSdk
import com.calverex.smart.android.common.utils.L

/**
 * 获取分类列表数据
 */
object LightTabDataManager {

    private val listeners: MutableList<LightTabDataListener> = mutableListOf()

    var tabList : ArrayList<LightDeviceTabListBean> = arrayListOf()

    /**
     * 拉取分类数据源
     */
    @JvmStatic
    fun fetchDeviceTabList(){
        val manager = ThingLightSceneSdk.getLightPresetManagerInstance()
        manager.getDeviceTabList(object :
            IThingLightResultCallback<ArrayList<LightDeviceTabListBean>?> {
            override fun onSuccess(result: ArrayList<LightDeviceTabListBean>?) {
                L.i("LightRoomDSLFragment","fetch tab list data success.size ${result?.size}")
                // A null result replaces tabList with a new empty list, which is a different
                // instance from the one passed to listeners.
                tabList = result ?: arrayListOf()
                listeners.forEach { tabDataListener ->
                    tabDataListener.onTabDataLoaded(result ?: arrayListOf())
                }
            }

            override fun onFailure(code: String?, message: String?) {
                L.e("LightRoomDSLFragment","fetch tab list data failure.error code:$code, message:$message")
                // tabList is not changed on failure, so it may still hold the tabs from an earlier
                // fetch.
                listeners.forEach { tabDataListener ->
                    tabDataListener.onTabDataLoaded(arrayListOf())
                }
            }

        })
    }


    /**
     * A null listener is ignored, and an equal listener is not added twice.
     */
    fun addListener(listener : LightTabDataListener?){
        listener?.also {
            if (!listeners.contains(listener)){
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener : LightTabDataListener) {
        listeners.remove(listener)
    }

    interface LightTabDataListener {
        /**
         * 当前房间的设备分类回调
         */
        fun onTabDataLoaded(tabDataBean: ArrayList<LightDeviceTabListBean>)
    }
}
