// Stands in for the maker's app business configuration: which home features the app offers, read from the pack config.
package com.calverex.smart.common

import com.calverex.smart.thingpackconfig.PackConfig

object BusinessHelper {

    @JvmStatic
    fun isSupportHomeManger(): Boolean = PackConfig.getBoolean("is_support_home_manager", true)

    /**
     * The empty home page's style: "1" is the simple one.
     */
    @JvmStatic
    val diyHomeEmptyPageStyle: String?
        get() = PackConfig.getString("diy_home_empty_page_style", null)
}
