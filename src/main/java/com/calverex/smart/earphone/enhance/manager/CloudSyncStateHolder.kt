/*
 * Caches the cloud sync switch and the last sync time in memory, loading each from a private
 * preferences file on its first read. The save methods always update the cache and write the file
 * only when persist is true. Every read and write of the cache holds the object's lock.
 * handleUnsetCloudSwitch sends the held switch to the cloud, notifySyncFinished records the
 * current time as the sync time, and clear drops both caches and every stored key.
 */
package com.calverex.smart.earphone.enhance.manager

import android.content.Context
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.enums.SyncType
import com.calverex.smart.earphone.enhance.business.CloudSyncBusiness

/**
 * The cloud sync switch as last known and the time of the last sync; kept in the app's preferences
 * when asked.
 */
object CloudSyncStateHolder {
    private const val PREFS = "earphone_cloud_sync"

    @Volatile
    private var param: CloudSyncSwitchParam? = null

    @Volatile
    private var syncTime: Long? = null

    private fun prefs() = MicroContext.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @Synchronized
    fun getCloudSyncParam(): CloudSyncSwitchParam {
        // A cached value is returned first, so the preferences are read only when nothing is
        // cached, for instance after clear.
        param?.let { return it }
        val prefs = prefs()
        return CloudSyncSwitchParam().apply {
            // The defaults for keys never stored are switch off, the Wi-Fi sync type, and -1 for
            // the modify time.
            enabled = prefs.getBoolean("enabled", false)
            syncType = prefs.getInt("syncType", SyncType.WIFI.value)
            modifyTime = prefs.getLong("modifyTime", -1L)
        }.also { param = it }
    }

    @Synchronized
    fun saveCloudSyncParam(newParam: CloudSyncSwitchParam, persist: Boolean) {
        param = newParam
        if (persist) {
            // A null sync type is written as the Wi-Fi value, so a later load from the file
            // returns Wi-Fi, while the cached object keeps its null until then.
            prefs().edit()
                .putBoolean("enabled", newParam.enabled)
                .putInt("syncType", newParam.syncType ?: SyncType.WIFI.value)
                .putLong("modifyTime", newParam.modifyTime)
                .apply()
        }
    }

    @Synchronized
    fun getCloudSyncTime(): Long {
        syncTime?.let { return it }
        return prefs().getLong("syncTime", -1L).also { syncTime = it }
    }

    @Synchronized
    fun saveCloudSyncTime(time: Long, persist: Boolean) {
        syncTime = time
        if (persist) {
            prefs().edit().putLong("syncTime", time).apply()
        }
    }

    /** The cloud never had the switch set: it takes the switch this phone holds. */
    fun handleUnsetCloudSwitch() {
        val current = getCloudSyncParam()
        CloudSyncBusiness().setSwitchState(current.enabled, SyncType.fromValue(current.syncType).typeName)
    }

    /** A full sync of the records ended. */
    fun notifySyncFinished() {
        saveCloudSyncTime(System.currentTimeMillis(), true)
    }

    @Synchronized
    fun clear() {
        param = null
        syncTime = null
        prefs().edit().clear().apply()
    }
}
