package com.calverex.smart.earphone.enhance.manager.cloudsync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.calverex.smart.api.MicroContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Whether the records may sync with the cloud now: the network is up.
 */
object SyncStateManager {
    private val registered = AtomicBoolean(false)

    @Volatile
    private var networkAvailable = false

    fun init() {
        if (!registered.compareAndSet(false, true)) {
            return
        }
        val connectivity = MicroContext.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkAvailable = connectivity.activeNetwork != null
        connectivity.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networkAvailable = true
                RecordSyncManager.start()
            }

            override fun onLost(network: Network) {
                networkAvailable = false
            }
        })
    }

    fun canSync(): Boolean = networkAvailable
}
