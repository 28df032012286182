/*
 * Keeps one shared, short-lived list of Wi-Fi items from SmartWifiScanManager scans, so that
 * requests made within three seconds of a good scan reuse it instead of scanning again.
 * requestWifiItems either answers from the cache or queues the callback, and it starts a scan only
 * when none is already running. The SDK listener converts the results and stores them; on an
 * error, or when no context is stored, it replays the old cache. notifyCallbacks empties the
 * queue, clears the scanning flag and posts every queued callback to the main looper, so callers
 * are always answered on the main thread.
 */
package com.calverex.smart.activator.ui.kit.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.calverex.smart.activator.core.kit.utils.logWithTag
import com.calverex.smart.activator.core.kit.utils.logMessage
import com.calverex.smart.activator.ui.kit.bean.WifiPopItem
import com.calverex.smart.android.common.scanhelper.SmartWifiScanManager
import com.calverex.smart.android.common.scanhelper.bean.WifiScanBean
import com.calverex.smart.sdk.api.IThingDataCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object WifiScanCacheManager {

    /**
     * This is the cache age limit, and the bound is inclusive: a scan stored at t=10000 still
     * serves a request at t=13000 but not one at t=13001.
     */
    private const val CACHE_DURATION_MS = 3000L
    private const val TAG = "WifiScanCacheManager"

    private val mainHandler = Handler(Looper.getMainLooper())
    private val scanning = AtomicBoolean(false)
    private val pendingCallbacks = CopyOnWriteArrayList<(List<WifiPopItem.WifiItem>) -> Unit>()

    @Volatile
    private var appContext: Context? = null
    @Volatile
    var cachedItems: List<WifiPopItem.WifiItem> = emptyList()
        private set
    @Volatile
    private var lastScanTime: Long = 0L

    private val sdkCallback = object : IThingDataCallback<List<WifiScanBean>> {
        override fun onSuccess(result: List<WifiScanBean>?) {
            logWithTag("WifiScanCacheManager onSuccess result size = ${result?.size}", TAG)
            val context = appContext
            // The results cannot be converted without a context, so waiting callers get the
            // previous cache instead.
            if (context == null) {
                notifyCallbacks(cachedItems)
                return
            }
            val items = WifiItemTransformUtils.toWifiItems(context, result)
            cacheItems(items)
        }

        override fun onError(errorCode: String?, errorMessage: String?) {
            logWithTag("WifiScanCacheManager onError errorCode=$errorCode, errorMessage=$errorMessage", TAG)
            notifyCallbacks(cachedItems)
        }
    }

    fun requestWifiItems(
        activity: Activity,
        forceRefresh: Boolean,
        callback: (List<WifiPopItem.WifiItem>) -> Unit
    ) {
        appContext = activity.applicationContext
        val now = System.currentTimeMillis()
        if (!forceRefresh && isCacheValid(now)) {
            val cached = cachedItems
            mainHandler.post { callback(cached) }
            return
        }

        pendingCallbacks.add(callback)
        // Only the caller that flips the flag from false to true starts a scan, while overlapping
        // callers just wait in pendingCallbacks for the same result.
        if (!scanning.compareAndSet(false, true)) {
            return
        }

        SmartWifiScanManager.removeWifiScanListener(sdkCallback)
        SmartWifiScanManager.addWifiScanListener(sdkCallback)
        logMessage("WifiScanCacheManager startScan(forceRefresh=$forceRefresh)")
        SmartWifiScanManager.startScan(activity)
    }

    fun clearCache() {
        // With an empty list and a zero time, the next request always scans.
        cachedItems = emptyList()
        lastScanTime = 0L
    }

    private fun cacheItems(items: List<WifiPopItem.WifiItem>) {
        cachedItems = items
        lastScanTime = System.currentTimeMillis()
        notifyCallbacks(items)
    }

    private fun notifyCallbacks(items: List<WifiPopItem.WifiItem>) {
        // The queue is copied before it is cleared, so any callback added after this point waits
        // for the next scan. The flag is reset before posting, so a callback may start a new scan.
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        scanning.set(false)
        // Each callback runs inside runCatching, so an exception in one callback does not stop the
        // ones after it.
        mainHandler.post {
            callbacks.forEach { callback ->
                runCatching { callback(items) }
            }
        }
    }

    private fun isCacheValid(now: Long): Boolean {
        // An empty list never counts as valid, so a scan that finds nothing leads to a fresh scan
        // on every request.
        return cachedItems.isNotEmpty() && now - lastScanTime <= CACHE_DURATION_MS
    }
}
