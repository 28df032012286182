/*
 * Gathers device-list data updates and refreshes the home cards and room devices in batches. While
 * active, onDataUpdate stores the container and hands off to a Throttle, which is built with its
 * own looper, DELAY and notifyUiUpdate as its action. notifyUiUpdate runs a coroutine in the
 * attached activity's lifecycleScope. The coroutine loads the cached card data, keeps only cards
 * that are shown, then posts a home refresh event and, if RoomDevicesDataManager allows it, a
 * room-devices block to the main thread. The lifecycle observers that addActivity installs set the
 * active flag, and the activity is held through a WeakReference.
 */
package com.calverex.smart.home.adv

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.calverex.smart.ContextManager
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.IContextChain
import com.calverex.smart.device.list.api.data.IDataUpdateListener
import com.calverex.smart.device.list.api.data.IDeviceUIDataContainer
import com.calverex.smart.device.list.api.util.FrameRecorder
import com.calverex.smart.device.list.api.util.Throttle
import com.calverex.smart.home.adv.api.bean.HomeDeviceCardUIBean
import com.calverex.smart.home.adv.api.data.RoomDevicesDataManager
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SimpleThrottleDataListener: IDataUpdateListener, IContextChain {

    /**
     * Volatile so that a write from the lifecycle callbacks is seen by onDataUpdate on whichever
     * thread calls it.
     */
    @Volatile
    private var active = false

    private var activityRef: WeakReference<FragmentActivity>? = null

    private lateinit var dataContainer: IDeviceUIDataContainer

    /**
     * Lazy, so the looper and Throttle are only created by the first update that gets past the
     * active check.
     */
    private val throttle by lazy {
        Throttle(ThreadEnv.createLooper("dev-list-data-update"),
            DELAY, "home_adv_throttle", ::notifyUiUpdate)
    }

    /**
     * Looked up once, on first use. If it is null, both the home refresh event and the
     * room-devices block are skipped without any error.
     */
    private val logicService: AbsHomeCommonLogicService? by lazy {
        serviceOf(AbsHomeCommonLogicService::class)
    }
    init {
        // The chain is attached at construction, before addActivity has supplied an activity.
        // Until then getActivity returns null and notifyUiUpdate does nothing.
        ContextManager.attachChain(this)
    }

    @Suppress("SameParameterValue")
    private fun checkIntegrity(list: List<HomeCardData>, method: String) {
        logHome("--------- $method checkIntegrity start ---------")
        list.forEach {
            if(it.data == null) {
                logHome("${it.cardType}, ${it.cardContentId} data is null")
                return@forEach
            }
            if(it.data is HomeDeviceCardUIBean) {
                val cardType = it.cardType
                val cardContentId = it.cardContentId
                val data = it.data as HomeDeviceCardUIBean
                logDHome("$cardType, $cardContentId data is ${data.getHomeItemUIBean()?.id},isShowAllSubItems:${data.homeItemUIBean?.isShowAllSubItems},deviceUiBeanList size:${data.homeItemUIBean?.deviceUiBeanList?.size}")
            }
        }
        logHome("--------- $method checkIntegrity end ---------")
    }

    /**
     * Keeps only cards with isShow set before calling deepCopy. For example, 5 fetched cards with
     * 2 hidden pass 3 cards on.
     */
    private fun copy(fetchList: ArrayList<HomeCardData>): List<HomeCardData> {
        val list = arrayListOf<HomeCardData>().apply {
            fetchList.forEach {
                if(it.isShow) {
                    add(it)
                }
            }
        }
        return deepCopy(list) as List<HomeCardData>
    }

    private suspend fun loadHomeCardData(): List<HomeCardData> = withContext(Dispatchers.b()) {
        val fetchList = arrayListOf<HomeCardData>()
        // Fills fetchList in place, and copy then reads that list.
        HomeModel.copyCacheThenSync(fetchList)
        copy(fetchList)
    }

    private fun notifyHomeUpdate(data: List<HomeCardData>) {
        checkIntegrity(data, "update")
        // The integrity log runs on the calling thread, and the event itself is sent from the main
        // thread.
        ThreadEnv.mainThread().execute {
            logicService?.sendEvent("home_adv_refresh", data)
        }
    }

    private fun notifyRoomDevicesUpdate() {
        ThreadEnv.mainThread().execute {
            // The check runs inside the main-thread task, so it is evaluated when the task runs,
            // not when it is posted.
            if (RoomDevicesDataManager.shouldNotifyRoomDevicePageUpdate()) {
                logicService?.executeBlock("room_devices_refresh")
            }
        }
    }

    internal fun notifyUiUpdate() {
        FrameRecorder.c(null)
        // If no activity is attached, or it has been collected, the whole refresh is skipped. The
        // home update is always posted before the room-devices check.
        getActivity()?.lifecycleScope?.launch {
            val homeData = loadHomeCardData()
            notifyHomeUpdate(homeData)
            notifyRoomDevicesUpdate()
        }
    }

    override fun addActivity(activity: FragmentActivity) {
        this.activityRef = WeakReference(activity)
        // Each call adds another observer; only destroying the latest attached activity clears active.
        activity.lifecycle.a(object : SimpleLifecycleWrapper() {

            override fun onCreate(owner: LifecycleOwner) {
                logHome("throttle data listener active")
                this@SimpleThrottleDataListener.active = true
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // Identity check, so destroying an activity that has since been replaced leaves
                // active unchanged.
                if (owner !== getActivity()) return
                logHome("throttle data listener inactive")
                this@SimpleThrottleDataListener.active = false
            }
        })
    }

    fun getActivity(): FragmentActivity? {
        return activityRef?.get()
    }

    override fun onDataUpdate(dataContainer: IDeviceUIDataContainer, fromRequest: Boolean) {
        // Updates are dropped while the attached activity is not alive
        if(!active) return
        this.dataContainer = dataContainer
        throttle.k()
    }

    companion object {

        /**
         * Passed to the Throttle as its delay.
         */
        const val DELAY = 600
    }
}
