package com.calverex.smart.homepage.light.room.dpc.manager

import android.view.View
import com.google.android.material.appbar.AppBarLayout

/**
 * 计算页面内容顶部与吸顶栏底部之间的距离
 */
internal class DistanceChecker(
    private val appBarLayout: AppBarLayout,
    private val content: View
) {
    /** Pixels between the app bar's bottom and the content's top; negative when they overlap. */
    fun distance(): Int = content.top - appBarLayout.bottom
}
