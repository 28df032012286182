package com.calverex.smart.homearmed.camera.spacesmart.bean

import com.calverex.smart.homearmed.camera.bean.HomeCameraBean
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * One camera of a space's camera list; multiCameraId tells apart the channels of one device.
 */
class MultiCameraBean(
    val multiCameraId: String,
    val deviceBean: DeviceBean?,
) : HomeCameraBean()
