package com.calverex.smart.device.management.bean

/**
 * Whether devices about to be removed still have a subscription or a value-added service.
 */
class CheckServiceStatusResult {
    var haveSubscribe: Boolean? = null
    var haveService: Boolean? = null
    var deleteFlag: Boolean? = null
    var vasUrl: String? = null
}
