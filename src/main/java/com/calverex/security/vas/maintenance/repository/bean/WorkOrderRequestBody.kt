package com.calverex.security.vas.maintenance.repository.bean

/**
 * A maintenance work order as the home asks for it.
 */
class WorkOrderRequestBody {
    var deviceId: String? = null
    var positionName: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var detailAddress: String? = null
    var contactName: String? = null
    var contactMobile: String? = null
    var remark: String? = null
    var countryCode: String? = null
    var images: List<String>? = null
}
