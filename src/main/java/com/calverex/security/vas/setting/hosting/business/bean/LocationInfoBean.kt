package com.calverex.security.vas.setting.hosting.business.bean

/**
 * The hosted home's location, as the hosting service keeps it.
 */
class LocationInfoBean {
    var name: String? = null
    var country: String? = null
    var countryName: String? = null
    var state: String? = null
    var stateCode: String? = null
    var city: String? = null
    var address: String? = null
    var address2: String? = null
    var area: Long? = null
    var zipcode: String = ""
}
