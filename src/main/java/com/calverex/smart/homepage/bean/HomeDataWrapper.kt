package com.calverex.smart.homepage.bean

import android.content.Context
import com.calverex.smart.home.sdk.bean.HomeBean

/**
 * The outcome of the last home data load, published to the home page's observers.
 */
class HomeDataWrapper(val context: Context) {
    var success: Boolean = false
    var errCode: String? = null
    var errMsg: String? = null
    var homeBean: HomeBean? = null
}
