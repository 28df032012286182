// Stand-in for the light home SDK's product helpers: whether a product is a light, and a standard light.
package com.calverex.smart.light.home.sdk.utils

import com.calverex.smart.sdk.bean.ProductBean

object LightDeviceUtil {
    private val LIGHT_CATEGORIES = setOf("dj", "dd", "xdd", "fwd", "dc", "tgq", "tgkg", "sxd", "gyd")

    @JvmStatic
    fun isLightProduct(productBean: ProductBean?): Boolean =
        productBean != null && (productBean.isLightStandard || productBean.category in LIGHT_CATEGORIES)

    @JvmStatic
    fun isLightStandardProduct(productBean: ProductBean?): Boolean = productBean?.isLightStandard == true
}
