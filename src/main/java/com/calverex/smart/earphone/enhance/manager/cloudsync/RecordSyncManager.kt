package com.calverex.smart.earphone.enhance.manager.cloudsync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import com.calverex.smart.earphone.enhance.manager.RecordSyncManager as FullSync

/**
 * Where the module starts a sync pass of the local records with the cloud: the first start makes
 * the records' sync manager, which syncs once when made; each later start syncs again.
 */
object RecordSyncManager {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val started = AtomicBoolean(false)

    fun start() {
        if (started.compareAndSet(false, true)) {
            FullSync.initialize()
            return
        }
        scope.launch { FullSync.performFullSync().collect { } }
    }
}
