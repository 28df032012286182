package com.calverex.smart.advertisement.api.pid.bean

/**
 * Where a product's advertising shows: the banner slot its devices' cards carry.
 */
class PidAdvertiseConfig {
    var bannerCode: String? = null
}
