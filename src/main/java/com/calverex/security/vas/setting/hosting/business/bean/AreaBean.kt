package com.calverex.security.vas.setting.hosting.business.bean

/**
 * A region of a country, with the regions under it.
 */
class AreaBean {
    var areaCode: String? = null
    var areaName: String? = null
    var areaList: List<AreaBean>? = null
}
