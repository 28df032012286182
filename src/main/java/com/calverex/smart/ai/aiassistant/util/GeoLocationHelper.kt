/*
 * Decides whether the device location may be read (fine-location permission, a per-user consent
 * flag and a country block list) and turns a latitude/longitude pair into a JSON object. Fresh
 * positions come from a LocationService found through the service manager, with a five-second
 * limit. On timeout it falls back to the in-memory value, then to the service's x2 result. Each
 * fresh position is kept in memory and in secure preferences under a per-user key, so the
 * synchronous cache path can answer without waiting. That path counts reads and starts at most one
 * background refresh at a time, using shared atomic state.
 */
package com.calverex.smart.ai.aiassistant.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.listener.LocationImmediateListener
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.userdata.UserDataFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.common.utils.ThingUtil
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.stencil.location.LocationService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 地理位置获取工具类
 * 负责定位权限检查和地理位置信息的封装
 */
object GeoLocationHelper {

    /**
     * 坐标数据
     */
    private data class LatLng(
        val lat: Double,
        val lng: Double,
    )

    /**
     * Counts cache reads since the last fresh fix. A successful fix resets it, and so does the end
     * of a background refresh.
     */
    private val readCount = AtomicInteger(0)
    /**
     * True while a background refresh runs. compareAndSet lets only one refresh start at a time.
     */
    private val refreshing = AtomicBoolean(false)

    /**
     * Volatile so that a fix saved from the listener callback is seen by readers on other threads.
     * It is also filled lazily from preferences.
     */
    @Volatile
    private var cachedLatLng: LatLng? = null

    /**
     * Holds the listener of the request in flight. It is cleared on callback, on cancellation and
     * on timeout.
     */
    @Volatile
    private var immediateListener: LocationImmediateListener? = null

    /**
     * 检查是否有定位权限
     */
    fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查是否允许获取地理位置（考虑用户隐私协议和国家地区限制）
     */
    private fun isLocationAllowed(context: Context): Boolean {
        // 检查基本定位权限
        if (!hasLocationPermission(context)) {
            return false
        }

        // 检查用户是否同意位置权限
        val uid = ThingHomeSdk.getUserInstance()?.user?.uid
        // The consent key is per user. With no signed-in user the uid is null, and Kotlin string
        // interpolation turns it into the literal text "null" inside the key.
        val agreePrivacy = ThingSecurityPreferenceGlobalUtil.getBoolean(
            "KV_APP_AGREE_LOCATION_PERMISSION_$uid"
        )
        if (!agreePrivacy) {
            return false
        }

        // 检查国家地区是否允许获取地理位置
        val opLocationNotAllowedCountry = context.getString(R.string.E1)
        // An empty resource blocks no country. Otherwise it is parsed as a JSON array of country
        // codes and matched against the current country code.
        if (opLocationNotAllowedCountry.isNotEmpty()) {
            val opLocationNotAllowedList = JSON.parseArray(opLocationNotAllowedCountry, String::class.java)
            val countryCode = ThingUtil.getCountryCode(context, "cn")

            if (opLocationNotAllowedList.isNotEmpty() && opLocationNotAllowedList.contains(countryCode)) {
                return false
            }
        }

        return true
    }

    /**
     * 获取地理位置并封装为 JSON（仅在允许的情况下）
     * @return 地理位置JSON对象，如果不允许获取或获取失败则返回null
     */
    suspend fun getGeoLocationJSON(context: Context): JSONObject? {
        // Can suspend for up to the five-second limit. Returns null when access is disallowed or
        // no position is obtained.
        val latLng = getLocationIfAllowed(context)
        return latLng?.let {
            UserDataFactory.createLocationData(it.lat, it.lng)
        }
    }

    /**
     * Never waits for a fix and returns whatever is cached, so the first calls can return null.
     * Each call may start a refresh so that later calls see newer data.
     */
    fun getGeoLocationJSONFromCache(context: Context): JSONObject? {
        if (!isLocationAllowed(context)) {
            return null
        }
        val cachedLocation = readCachedLocation()
        val result = cachedLocation?.let {
            UserDataFactory.createLocationData(it.lat, it.lng)
        }
        val count = readCount.incrementAndGet()
        L.i("GeoLocationHelper", "getGeoLocationJSONFromCache source=kv_cache hit=${cachedLocation != null} readCount=$count")
        // For example, the 15th read with no refresh running starts one. Reads 16, 17 and so on
        // during that refresh fail the compareAndSet and only raise the count.
        if (count >= 15 && refreshing.compareAndSet(false, true)) {
            L.i("GeoLocationHelper", "getGeoLocationJSONFromCache trigger async refresh")
            // 后台刷新位置缓存
            CoroutineScope(Dispatchers.Default).launch {
                try {
                    getLocationIfAllowed(context)
                } finally {
                    // Runs in finally, so even a failed or timed-out refresh lets the next 15
                    // reads try again.
                    readCount.set(0)
                    refreshing.set(false)
                }
            }
        }
        return result
    }

    /**
     * 若允许位置获取则获取经纬度，否则返回null
     */
    private suspend fun getLocationIfAllowed(context: Context): LatLng? {
        if (!isLocationAllowed(context)) {
            L.i("GeoLocationHelper", "Location Access not allowed")
            return null
        }
        return getFromLocationService()
    }

    private fun getLocationCacheKey(): String? {
        // With no signed-in user there is no key, so nothing is persisted and nothing is read back
        // from preferences.
        val uid = ThingHomeSdk.getUserInstance()?.user?.uid ?: return null
        return "cached_latlng_$uid"
    }

    private fun readCachedLocation(): LatLng? {
        // Checks memory first. Preferences are read and parsed only on a miss.
        cachedLatLng?.let { return it }
        val key = getLocationCacheKey() ?: return null
        val cached = ThingSecurityPreferenceGlobalUtil.getString(key) ?: return null
        // The stored format is "lat,lng", e.g. "31.2,121.5" splits into two parts. Any other part
        // count or non-numeric text returns null and leaves the stored value as it is.
        val parts = cached.split(",")
        if (parts.size != 2) return null
        return try {
            val latLng = LatLng(parts[0].toDouble(), parts[1].toDouble())
            cachedLatLng = latLng
            latLng
        } catch (e: NumberFormatException) {
            null
        }
    }

    /**
     * Memory is updated even when no user key exists.
     */
    private fun saveCachedLocation(latLng: LatLng) {
        cachedLatLng = latLng
        val key = getLocationCacheKey() ?: return
        ThingSecurityPreferenceGlobalUtil.set(key, "${latLng.lat},${latLng.lng}")
    }

    /**
     * 从 LocationService 获取位置信息
     * 优先使用立即定位，失败时降级到缓存数据
     */
    private suspend fun getFromLocationService(): LatLng? {
        // A missing service gives null. Exceptions from the lookup or from locating are caught, so
        // the caller only ever sees null.
        return try {
            val service = MicroContext.getServiceManager()
                ?.findServiceByName(LocationService::class.java.name) as LocationService?
                ?: return null
            getImmediateLocationSync(service)
        } catch (e: Exception) {
            L.e("GeoLocationHelper", "getFromLocationService error: ${e.message}")
            null
        }
    }

    /**
     * 立即定位并获取位置信息
     * 使用 LocationService 的 y2 接口进行立即定位
     */
    private suspend fun getImmediateLocationSync(service: LocationService): LatLng? {
        // 通过 withTimeoutOrNull 超时控制
        val result = withTimeoutOrNull(5 * 1000) {
            // Suspends until the listener resumes it. On timeout, withTimeoutOrNull cancels it,
            // which runs the invokeOnCancellation handler below.
            suspendCancellableCoroutine<LatLng> { continuation ->
                val listener = object : LocationImmediateListener {
                    // The callback delivers lon first and lat second, while LatLng takes lat
                    // first.
                    override fun f(lon: Double, lat: Double) {
                        immediateListener = null
                        // 确保回调只触发一次
                        if (continuation.isActive) {
                            L.i("GeoLocationHelper",
                                "getFromLocationService getLocation success lon " +
                                        (if (lon > 0) "success" else "fail") + "  lat " + (if (lat > 0) "success" else "fail")
                            )
                            val latLng = LatLng(lat, lon)
                            saveCachedLocation(latLng)
                            // The cache now holds a fresh value, so the read count starts over.
                            readCount.set(0)
                            L.i("GeoLocationHelper", "getImmediateLocationSync source=realtime_location")
                            continuation.resume(latLng)
                        }
                    }
                }
                // 记录当前回调
                immediateListener = listener

                // 取消时清除回调引用
                continuation.invokeOnCancellation {
                    immediateListener = null
                }

                // 调用 y2 接口进行立即定位
                service.y2(listener)
            }
        }

        // 超时后降级：尝试使用缓存的位置数据
        if (result == null) {
            // Drops the reference so the timed-out listener is not retained here.
            immediateListener = null
            L.i("GeoLocationHelper", "getFromLocationService immediate location timeout, using fallback")
            // 优先使用内存中缓存的位置数据
            cachedLatLng?.let { latLng ->
                L.i("GeoLocationHelper", "getFromLocationService using cached location")
                // May be an older position; it is returned as it is, without refreshing the cache.
                return latLng
            }
            // 尝试使用 x2 获取缓存的位置数据
            return try {
                val cachedBean = service.x2()
                if (cachedBean != null) {
                    L.i("GeoLocationHelper", "getFromLocationService using service cached location")
                    // This fallback value is not saved to the cache.
                    LatLng(cachedBean.lat, cachedBean.lon)
                } else {
                    null
                }
            } catch (e: Exception) {
                L.e("GeoLocationHelper", "getFromLocationService fallback error: ${e.message}")
                null
            }
        }
        // Non-null here only when the listener delivered a fix within five seconds.
        return result
    }

}
