/*
 * Loads one room's scenes and devices, filters and deduplicates the devices, and sends them as a
 * RoomDataBean to an optional per-call listener and then to every registered listener.
 * fetchDataSource checks the home and room ids and queries the room's scenes. It caches those
 * scenes in roomScenes and then always moves on to loadSuccess, even when the scene query fails.
 * loadSuccess gets filtered devices from fetchRoomDeviceListAndShow, removes duplicates, wraps
 * them as item beans and dispatches the result. getCurrentRoomScenes reads the same cache, and
 * clear2 empties both the listeners and the cache.
 */
package com.calverex.smart.homepage.light.room.dpc.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.ui.IRoomFilter
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.light.room.bean.RoomDeviceBean
import com.calverex.smart.homepage.light.room.dpc.plugin.LightRoomDataSource
import com.calverex.smart.light.scene.ui.manager.LightRoomManager

/**
 * dsl数据管理类
 */
object LightRoomDataManager {

    private val listeners: MutableList<RoomDataListener> = mutableListOf()
    /**
     * After a successful query this holds at most one entry, because it is cleared before the new
     * room's scenes are stored; failed queries leave it unchanged.
     */
    private val roomScenes: LinkedHashMap<Long, List<RoomInfoBean.SceneInRoom>> = linkedMapOf()

    private val dataApi: IDeviceDataApi by lazy {
        serviceOf(AbsDeviceDataService::class)!!
            .getDeviceDataApi()
    }

    /**
     * When the service is missing, fetchDataSource sees home id 0 and returns without loading
     * anything.
     */
    val service: AbsFamilyService? by lazy {
        serviceOf(AbsFamilyService::class)
    }

    /**
     * Keeps the devices and groups that the home store puts in the room.
     */
    val roomFilter: IRoomFilter by lazy {
        LightRoomDataSource.roomFilter()
    }

    /**
     * A null listener is ignored, and a listener already in the list (by equals) is not added
     * twice.
     */
    fun addListener(listener : RoomDataListener?){
        listener?.also {
            if (!listeners.contains(listener)){
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener : RoomDataListener) {
        listeners.remove(listener)
    }

    /**
     * After this, getCurrentRoomScenes returns an empty list until a scene query succeeds again.
     */
    fun clear2(){
        listeners.clear()
        roomScenes.clear()
    }

    /**
     * 拉取room数据源
     * @param needCache 是否需要使用缓存数据加载
     */
    @JvmStatic
    fun fetchRoomDataSource(
        roomId : Long,
        needCache : Boolean
    ){
        // With no per-call listener, only the registered listeners receive the result.
        fetchDataSource(roomId,needCache,null)
    }

    @JvmStatic
    fun fetchDataSource(
        roomId : Long,
        needCache : Boolean,
        listener: RoomDataListener?
    ){
        L.i("LightRoomDSLFragment","fetchDataSource roomId:$roomId, useCache: $needCache")
        val homeId = service?.currentHomeId ?: 0L
        // On this early return no listener is called at all, so callers get no result for home id
        // 0 or room id 0.
        if (homeId <=0 || roomId <= 0){
            L.e("LightRoomDSLFragment","fetchDataSource homeId or roomId is invalid.")
            return
        }
        LightRoomDataSource.queryRoomDevSceneList(homeId, roomId, object :
            IThingResultCallback<RoomInfoBean> {
            override fun onError(errorCode: String?, errorMessage: String?) {
                L.e("LightRoomDSLFragment","queryRoomDevSceneList errorCode:$errorCode, errorMessage:$errorMessage")
                // Devices still load here; the scene list is whatever roomScenes already holds for
                // roomId, or null.
                loadSuccess(homeId,roomId,needCache, listener)
            }

            override fun onSuccess(data: RoomInfoBean) {
                data.deviceSortList?.size.apply {
                    "device list:$this"
                }
                roomScenes.clear()
                // If ruleList is null the room gets no entry, so the RoomDataBean's sceneList is
                // null.
                data.ruleList?.also {
                    roomScenes[roomId] = it
                }
                loadSuccess(homeId,roomId,needCache, listener)
            }

        })
    }

     fun loadSuccess(
         homeId: Long,
         roomId: Long,
         useCache: Boolean,
         callback: RoomDataListener?
     ){
         fetchRoomDeviceListAndShow(homeId,roomId){
             val deviceList = mutableListOf<RoomDeviceBean>()
             // Deduplicates by uiBean id, keeping the first bean for each id. For example, ids [A,
             // B, A, null, null] become [A, B, null].
             val deviceIdSet = hashSetOf<Any?>()
             it.forEach {
                 if (deviceIdSet.add(it.uiBean?.id)){
                     deviceList.add(it)
                 }
             }
             val roomDeviceList = mutableListOf<RoomItemBean>()
             deviceList.forEach { item ->
                 val canClick = !(item.uiBean?.isHide ?: false)
                 // Beans whose uiBean is null are dropped here.
                 item.uiBean?.let { roomDeviceList.add(RoomDeviceItemBean(1,it,canClick)) }
             }
             val roomDataBean = RoomDataBean(roomDeviceList,roomScenes[roomId],roomId,useCache)
             // The per-call callback runs first, then each listener in a copy of the list, so
             // listeners may add or remove themselves while the result is dispatched.
             callback?.onRoomDataLoaded(roomDataBean)
             //分发数据
             listeners.toMutableList().forEach { roomDataListener ->
                 roomDataListener.onRoomDataLoaded(roomDataBean)
             }
         }
    }


    /**
     * 拉取满足条件的设备列表
     */
    fun fetchRoomDeviceListAndShow(homeId : Long,roomId : Long, callback: (List<RoomDeviceBean>) -> Unit){
        val source = LightRoomDataSource()
        source.loadRoomDevices(homeId,roomId){
            // Beans without a uiBean are left out before filtering.
            val allList = it.mapNotNull { item ->
                item.uiBean
            }.toMutableList()
            // For an empty room the callback gets an empty list at once, and the filter is never
            // called.
            if (allList.isEmpty()){
                callback.invoke(emptyList())
                return@loadRoomDevices
            }
            // The kept beans are read back from allList after this call, so only changes made to
            // allList itself take effect.
            roomFilter.filter(allList, RoomUIBean().apply {
                this.id = roomId
            })
            val displayBeans = allList.toList()
            // For duplicate ids, the later RoomDeviceBean replaces the earlier one in this map.
            val beanMap = LinkedHashMap<Any?,RoomDeviceBean>(it.size.coerceAtLeast(16)).apply {
                it.forEach { item ->
                    put(item.uiBean?.id,item)
                }
            }
            // This keeps the filter's order and drops UI beans whose id has no matching
            // RoomDeviceBean.
            val filterDevices = displayBeans.mapNotNull { ui -> beanMap[ui.id] }
            callback.invoke(filterDevices)
        }
    }

    /**
     * 获取当前房间的场景
     */
    fun getCurrentRoomScenes() : ArrayList<RoomInfoBean.SceneInRoom>{
       // Returns a fresh list, which is empty unless LightRoomManager.currentRoomId is the last room fetched
       // successfully.
       val results = ArrayList<RoomInfoBean.SceneInRoom>()
       roomScenes[LightRoomManager.currentRoomId]?.also {
           results.addAll(it)
       }
        return results
    }

    /**
     * Called only after a device load finishes, whether or not the scene query succeeded.
     */
    interface RoomDataListener {
        /**
         * 当前房间数据加载完成回调
         */
        fun onRoomDataLoaded(roomDataBean: RoomDataBean)
    }

}
