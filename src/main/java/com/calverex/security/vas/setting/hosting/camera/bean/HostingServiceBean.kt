package com.calverex.security.vas.setting.hosting.camera.bean

/**
 * How many cameras and sensors of the home the hosting service looks after.
 */
class HostingServiceBean {
    var cameraUsed: Int = 0
    var sensorUsed: Int = 0
}
