package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.earphone.enhance.SyncStateManager as CloudSyncState

/**
 * Where the module starts the records' cloud sync: the sync state manager of the earphone module.
 */
object SyncStateManager {

    fun init() {
        CloudSyncState.getOrCreateInstance().start()
    }

    fun canSync(): Boolean = CloudSyncState.getOrCreateInstance().canSync()
}
