package com.zenlanex.smart.gzlminiapp.smart_api

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.sdk.user.model.IUser
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.thingpackconfig.PackConfig
import java.io.File

/**
 * What the mini app framework asks of the host app: its user, devices, configuration, pages and
 * event tracking.
 */
object GZLWrapper {

    private const val TAG = "GZLWrapper"

    /**
     * The signed-in user's id, or null when nobody is signed in.
     */
    @JvmStatic
    fun getUid(): String? = (ThingHomeSdk.getUserInstance() as? IUser)?.user?.uid

    @JvmStatic
    fun isDeviceExist(devId: String?): Boolean =
        devId != null && ThingHomeDataManager.getInstance().getDeviceBean(devId) != null

    @JvmStatic
    fun isGroupExist(groupId: Long): Boolean = ThingHomeDataManager.getInstance().getGroupBean(groupId) != null

    @JvmStatic
    fun getProductId(deviceId: String?, defaultValue: String?): String? =
        deviceId?.let { ThingHomeDataManager.getInstance().getDeviceBean(it)?.productId } ?: defaultValue

    /**
     * When the device last reported, or the default for a device the home does not hold.
     */
    @JvmStatic
    fun getDeviceTimestamp(deviceId: String?, defaultValue: Long?): Long =
        deviceId?.let { ThingHomeDataManager.getInstance().getDeviceBean(it)?.time } ?: defaultValue ?: 0L

    /**
     * A switch of the app pack; namespace groups the keys the mini apps read.
     */
    @JvmStatic
    fun getBooleanConfig(namespace: String, key: String, defaultValue: Boolean): Boolean =
        PackConfig.getBoolean(key, defaultValue)

    @JvmStatic
    fun isPad(context: Context): Boolean = ThingPadUtil.isPad()

    /**
     * The folder of the mini app framework's own scripts, under the mini apps' root folder.
     */
    @JvmStatic
    fun resolveSdkDir(miniAppRootPath: String?): String = File(miniAppRootPath.orEmpty(), "sdk").path

    @JvmStatic
    fun isTrackDisabled(): Boolean = PackConfig.getBoolean("is_mini_app_track_disabled", false)

    @JvmStatic
    fun event(eventId: String, attributes: Map<String, Any>) {
        Log.i(TAG, "event $eventId $attributes")
    }

    @JvmStatic
    fun open(context: Context, target: String, bundle: Bundle?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, target, bundle))
    }

    @JvmStatic
    fun openUrl(context: Context, url: String) {
        UrlRouter.open(context, url)
    }
}
