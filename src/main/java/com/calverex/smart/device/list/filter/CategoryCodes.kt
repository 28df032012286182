/*
 * Reads the comma-separated outdoors_product_codes config string and returns its parts, or an
 * empty list when the string is empty.
 */
package com.calverex.smart.device.list.filter

import com.calverex.smart.thingpackconfig.PackConfig

object CategoryCodes : () -> List<String> {
    override fun invoke(): List<String> {

        val categoryCodes = PackConfig.getString(
            "outdoors_product_codes", ""
        )
        return if (categoryCodes.isEmpty()) ArrayList() else categoryCodes.split(",")
    }
}
