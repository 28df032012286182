package com.zenlanex.smart.gzlminiapp.core.pad

import android.content.Context
import com.calverex.basic.pad.ThingPadUtil

object GZLPadUtil {

    @JvmStatic
    fun isPad(): Boolean = ThingPadUtil.isPad()

    /**
     * Width and height of a mini app page on a pad: the pad's popup size.
     */
    @JvmStatic
    fun getPadContentSize(context: Context): IntArray = ThingPadUtil.getPadPopupSizeSpec(context)
}
