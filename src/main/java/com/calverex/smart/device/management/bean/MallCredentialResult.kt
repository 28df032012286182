package com.calverex.smart.device.management.bean

/**
 * A paid credential the mall holds for a device (objectId is the device's uuid, objectOwner its home).
 */
class MallCredentialResult {
    var catalogCode: String? = null
    var externalCode: String? = null
    var objectId: String? = null
    var objectOwner: String? = null
}
