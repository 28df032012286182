// Stand-in for the activator library's discovery of devices nearby (BLE and LAN scans); this host has no radio, so a scan finds nothing and ends at once.
package com.calverex.smart.activator.device.discover

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.calverex.smart.activator.device.discover.inter.IResponse
import com.calverex.smart.android.ble.api.ScanType

class ActivatorDiscoverManager {

    companion object {
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        @Volatile
        var discovering = false
            private set

        fun stopDiscover() {
            if (discovering) Log.i("ActivatorDiscover", "discovery stopped")
            discovering = false
        }

        fun startScan(response: IResponse) {
            startScanByTypes(response, ScanType.values().toList())
        }

        /**
         * The scan over the types ends with nothing found; the response comes on the main thread.
         */
        fun startScanByTypes(response: IResponse, types: List<ScanType>) {
            discovering = true
            Log.i("ActivatorDiscover", "scan $types: no radio, nothing nearby")
            handler.post {
                discovering = false
                response.onResponse()
            }
        }

        fun stopScan() {
            handler.removeCallbacksAndMessages(null)
            stopDiscover()
        }
    }
}
