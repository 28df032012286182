/*
 * Watches one doorbell device and publishes its latest snapshot on pictureLiveData as a
 * PictureData of image URL and key. deviceBean and pictureLiveData must be set before startCamera,
 * which subscribes to camera events once, posts any picture already present and rereads the
 * picture on each DOOR_BELL_PICTURE event. handlePicturePath splits the raw path into URL and key,
 * and fetches the key from the cloud when the path asks for it. release unsubscribes and clears
 * the started flag, so startCamera can run again.
 */
package com.calverex.smart.camera.panelimpl.doorbell.image

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.event.CameraNotifyEvent
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel
import com.calverex.smart.home.sdk.callback.IThingResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class DoorBellCallingRepository {
    
    private var deviceId: String? = null
    internal var deviceBean: DeviceBean? = null
    private var cameraManager: IThingMqttCameraDeviceManager? = null
    /**
     * Keeps repeated startCamera calls from creating a second camera manager; only release resets
     * it.
     */
    private var started = false
    lateinit var pictureLiveData: MutableLiveData<PictureData>
    
    fun startCamera() {
        if (!started && deviceBean != null) {
            started = true
            deviceId = deviceBean?.devId
            cameraManager = MqttIPCCameraDeviceManager(
                deviceId,
                object : CameraNotifyEvent {
                    override fun onEventMainThread(event: CameraNotifyModel) {
                        if (event.action == CameraNotifyModel.ACTION.DOOR_BELL_PICTURE) {
                            // The event carries no picture itself; the current value is read back
                            // from the camera manager.
                            cameraManager?.getDoorBellPictureValue()?.let { picturePath -> 
                                handlePicturePath(picturePath.toString()) 
                            }
                        }
                    }
                }
            )
            cameraManager?.registerCameraEvent()
            // Posts a picture that already exists at start, so one set before subscribing is not
            // missed; an empty value posts nothing.
            cameraManager?.getDoorBellPictureValue()?.toString()?.takeIf { it.isNotEmpty() }?.let { handlePicturePath(it) }
        }
    }
    
    fun release() {
        // With no device, startCamera could not have run, so there is nothing to undo.
        deviceBean ?: return
        ThingSmartSdk.getEventBus().unregister(this)
        cameraManager?.unregisterCameraEvent()
        cameraManager = null
        started = false
    }
    
    private fun handlePicturePath(picturePath: String) {
        val encryptUrl = parseUrlParam(picturePath, "encryptUrl")
        val urlKey = parseUrlParam(picturePath, "urlKey")
        val keyType = parseUrlParam(picturePath, "tyipc")
        
        val url: String
        val key: String
        if (encryptUrl.isNullOrEmpty()) {
            url = picturePath
            key = ""
        } else {
            url = encryptUrl
            key = urlKey ?: ""
        }
        
        // When tyipc equals cloudKey, the key from the path is dropped and the device's cloud
        // secret is fetched asynchronously; an error or empty secret posts nothing.
        if (TextUtils.equals(keyType, "cloudKey")) {
            ThingIPCSdk.getCloud().createCloudCamera().getCloudSecret(deviceId, object : IThingResultCallback<String?> {
                override fun onError(errorCode: String?, errorMessage: String?) {
                    L.e(TAG, "getCloudSecret error $errorCode")
                }
                
                override fun onSuccess(result: String?) {
                    if (!TextUtils.isEmpty(result)) {
                        pictureLiveData.postValue(PictureData(url, result ?: ""))
                    }
                }
            })
        } else {
            // postValue lets this run off the main thread, as both the event path and the cloud
            // callback can.
            pictureLiveData.postValue(PictureData(url, key ?: ""))
        }
    }
    
    /**
     * Returns the decoded value of [param] in [url]'s query; for "encryptUrl" everything after
     * "encryptUrl=" is taken. Returns null when the value can't be read.
     */
    private fun parseUrlParam(url: String, param: String): String? {
        return try {
            // Everything after the marker is decoded as one value, so any parameters that follow
            // encryptUrl become part of the URL.
            if (param == "encryptUrl") {
                val parts = url.split("encryptUrl=")
                URLDecoder.decode(parts.getOrNull(1), StandardCharsets.UTF_8.toString())
            } else {
                // URL() throws for a string without a protocol, and an entry without "=" makes
                // pair[1] throw, so the whole lookup returns null via the catch; for duplicate
                // names, associate keeps the last value.
                URL(url).query?.split("&")?.associate {
                    val pair = it.split("=")
                    pair[0] to URLDecoder.decode(pair[1], StandardCharsets.UTF_8.toString())
                }?.get(param)
            }
        } catch (e: Exception) {
            L.e(TAG, "parse URL fail: ${e.message}")
            null
        }
    }
    
    companion object {
        private const val TAG = "DoorBellCallingRepo"
    }
}
