/*
 * Keeps the cloud-sync switch state in step with the server and reacts to login and connectivity
 * changes. start registers login callbacks, subscribes to network and Wi-Fi events and queries the
 * switch if online; stop undoes this and cancels running coroutines in the shared scope. A
 * returning network re-queries the switch, returning Wi-Fi resumes syncing when canSync passes,
 * and lost connectivity is reported to the audio sync service during an active or waiting upload.
 * Login restarts everything; logout stops it and re-registers only the login callbacks.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.bean.AudioSyncGlobalErrorCode
import com.calverex.smart.ai.audio.sync.bean.CloudSyncSwitchData
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.enums.SyncType
import com.calverex.smart.earphone.enhance.business.CloudSyncBusiness
import com.calverex.smart.earphone.enhance.common.api.NetworkListener
import com.calverex.smart.earphone.enhance.common.api.WifiListener
import com.calverex.smart.earphone.enhance.common.util.NetworkMonitor
import com.calverex.smart.earphone.enhance.handler.LoginHandler
import com.calverex.smart.earphone.enhance.manager.CloudSyncEventManager
import com.calverex.smart.earphone.enhance.manager.CloudSyncStateHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single instance, reached through getOrCreateInstance.
 */
class SyncStateManager private constructor() {

    private val loginHandler = LoginHandler()
    private val cloudSyncBusiness = CloudSyncBusiness()
    private val eventManager = CloudSyncEventManager.getOrCreateInstance()
    

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and stop cancels only the
     * children, so the same scope keeps working across restarts.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val networkListener = object : NetworkListener {
        override fun onNetworkLost() {
            scope.launch {

                // The sync service is looked up on each event; if it is absent or of another type,
                // the coroutine just ends.
                val service = MicroContext.findServiceByName(AbsAudioSyncService::class.java.name) as? AbsAudioSyncService ?: return@launch
                

                // Only an upload that is in progress or waiting gets the error; other states are
                // left alone.
                when (service.getSyncStatus().uploadStatusInfo.syncStatus) {
                    SyncStatus.IN_PROGRESS,
                    SyncStatus.WAITING -> {
                        val errorCode = AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI
                        service.notifyGlobalError(errorCode.code, errorCode.msg)
                    }
                    else -> {
                    }
                }
            }
        }
        
        override fun onNetworkAvailable() {
            scope.launch {
                // Waits 2 seconds after the network returns before querying the server switch.
                delay(2 * 1000)
                performSwitchStateSync()
            }
        }
    }

    private val wifiListener = object : WifiListener {
        override fun onWifiDisabled() {
            val holder = CloudSyncStateHolder.getCloudSyncParam()
            // Lost Wi-Fi is reported only when sync is enabled and limited to Wi-Fi; other sync
            // types can continue on other networks.
            if (holder.enabled && holder.syncType == SyncType.WIFI.value) {
                scope.launch {
                    delay(2 * 1000)

                    val service = MicroContext.findServiceByName(AbsAudioSyncService::class.java.name) as? AbsAudioSyncService ?: return@launch
                    
                    when (service.getSyncStatus().uploadStatusInfo.syncStatus) {
                        SyncStatus.IN_PROGRESS,
                        SyncStatus.WAITING -> {
                            val errorCode = AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI
                            service.notifyGlobalError(errorCode.code, errorCode.msg)
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        override fun onWifiEnabled() {
            scope.launch {
                // Waits 4 seconds, then resumes only if canSync passes; a failing canSync already
                // reports its own error to the service.
                delay(4 * 1000)

                if (canSync()) {
                    val service = MicroContext.findServiceByName(AbsAudioSyncService::class.java.name) as? AbsAudioSyncService
                    service?.resumeSync()
                }
            }
        }
    }

    /**
     * Invoked by the login handler; the restart reruns the switch query for the new session.
     */
    fun onLogin() {
        scope.launch {
            restart()
        }
    }
    

    /**
     * stop unregisters the login handler, so the callbacks are registered again here, letting a
     * later login call onLogin.
     */
    fun onLogout() {
        scope.launch {
            stop()
            ensureLoginListenerRegistered()
        }
    }
    

    /**
     * Login callbacks and the event manager come first, then monitoring and listeners, then an
     * immediate switch query when online.
     */
    fun start() {
        // 确保登录监听器已注册
        ensureLoginListenerRegistered()
        
        eventManager.initialize()
        
        NetworkMonitor.startMonitoring()
        NetworkMonitor.addNetworkListener(networkListener)
        NetworkMonitor.addWifiListener(wifiListener)
        
        syncIfConnected()
    }
    

    /**
     * cancelChildren also cancels the coroutine that onLogin or onLogout runs this from, but the
     * calls that follow do not suspend, so they still complete.
     */
    fun stop() {
        NetworkMonitor.removeNetworkListener(networkListener)
        NetworkMonitor.removeWifiListener(wifiListener)
        NetworkMonitor.stopMonitoring()
        

        loginHandler.unregister()
        eventManager.clear()
        scope.coroutineContext.cancelChildren()
    }
    
    private fun restart() {
        stop()
        start()
    }
    

    private fun ensureLoginListenerRegistered() {
        // 每次start时都重新注册，确保监听器可用
        loginHandler.register(
            onLogin = { onLogin() },
            onLogout = { onLogout() }
        )
    }

    /**
     * When offline nothing is queried here; onNetworkAvailable runs the query once the network
     * returns.
     */
    private fun syncIfConnected() {
        if (ThingNetworkUtils.isNetworkAvailable()) {
            performSwitchStateSync()
        }
    }
    

    /**
     * Checks run in order: switch enabled, any network, then Wi-Fi for the Wi-Fi-only type.
     * Example: enabled, Wi-Fi type, on mobile data passes the network check, fails the Wi-Fi
     * check, reports CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI and returns false. A disabled switch
     * returns false without reporting.
     */
    fun canSync(): Boolean {
        val service = MicroContext.findServiceByName(AbsAudioSyncService::class.java.name) as AbsAudioSyncService?
        val holder = CloudSyncStateHolder.getCloudSyncParam()
        
        if (!holder.enabled) {
            return false
        }
        
        if (!ThingNetworkUtils.isNetworkAvailable()) {
            val errorCode = AudioSyncGlobalErrorCode.NETWORK_ERROR
            service!!.notifyGlobalError(errorCode.code, errorCode.msg)
            return false
        }
        

        if (holder.syncType == SyncType.WIFI.value 
            && !ThingNetworkUtils.isWifiConnected()) {
            val errorCode = AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI
            service!!.notifyGlobalError(errorCode.code, errorCode.msg)
            return false
        }
        
        return true
    }
    

    /**
     * The query result arrives through the listener; only a non-null result on success changes the
     * local state.
     */
    private fun performSwitchStateSync(): Job {
        return scope.launch {
            cloudSyncBusiness.querySwitchState(object : Business.ResultListener<CloudSyncSwitchData> {
                override fun onFailure(businessResponse: BusinessResponse?, switchData: CloudSyncSwitchData?, errMsg: String?) {
                }

                override fun onSuccess(businessResponse: BusinessResponse?, data: CloudSyncSwitchData?, error: String?) {
                    if (data != null) {
                        // The sync type name from the server is mapped to its numeric value, and
                        // updateTime is stored as modifyTime.
                        val switchData = CloudSyncSwitchParam().apply {
                            enabled = data.enabled
                            syncType = SyncType.fromName(data.syncType).value
                            modifyTime = data.updateTime
                        }

                        scope.launch {
                            // Saving is done in a new scope coroutine rather than directly inside
                            // the listener callback.
                            CloudSyncStateHolder.saveCloudSyncParam(switchData, true)

                            // When the server's updateTime is -1, the holder's unset-switch
                            // handling runs after the save.
                            if (data.updateTime == -1L) {
                                CloudSyncStateHolder.handleUnsetCloudSwitch()
                            }
                        }
                    }
                }
            })
        }
    }

    companion object {
        @Volatile
        private var instance: SyncStateManager? = null

        fun getOrCreateInstance(): SyncStateManager {
            // Double-checked locking: @Volatile makes the stored instance visible to all threads,
            // and the second null check inside the lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: SyncStateManager().also { instance = it }
            }
        }
    }
}
