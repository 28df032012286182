package com.calverex.smart.homearmed.camera.api

import com.calverex.smart.api.service.MicroService

/**
 * The security page's camera list, told to read its cameras and covers again.
 */
abstract class AbsSecurityCameraListService : MicroService() {

    abstract fun refreshCameraList()
}
