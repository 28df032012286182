// Stand-in for the activator library's discovery of devices nearby (BLE and LAN scans); this host has no radio, so no scan runs.
package com.calverex.smart.activator.device.discover

import android.util.Log

class ActivatorDiscoverManager {

    companion object {
        @Volatile
        var discovering = false
            private set

        fun stopDiscover() {
            if (discovering) Log.i("ActivatorDiscover", "discovery stopped")
            discovering = false
        }
    }
}
