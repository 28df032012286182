/*
 * Computes the status-bar colour for the light-scene tab from the background colour of the
 * "sceneNav" feature bean, sometimes swapping its alpha for the home theme's alpha depending on
 * the region and dark mode. When no feature bean is returned it falls back to ThingTheme.b1, and
 * currentColor is never read.
 */
package com.calverex.smart.light.scene.tab.view

import android.content.Context
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.theme.api.HomeTheme
import com.calverex.smart.home.theme.api.PropertyTransformer
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uibizcomponents.external.AbsUiBizCmpService
import com.calverex.smart.uibizcomponents.home.nav.feature.SceneNavFeatureBean
import kotlin.math.roundToInt

/**
 * 场景 Tab 的状态栏颜色适配
 *
 * 根据场景导航栏的背景色与主题透明度计算状态栏颜色。
 */
class LightSceneStatusBarTransformer(
    private val context: Context
) : PropertyTransformer<Int> {

    override fun transform(
        homeTheme: HomeTheme?,
        region: Int,
        isDarkMode: Boolean,
        currentColor: Int?
    ): Int {
        val cmpService =
            MicroContext.findServiceByName(AbsUiBizCmpService::class.java.name) as AbsUiBizCmpService
        val sceneNavBean =
            cmpService.getFeatureBean(context, "sceneNav", SceneNavFeatureBean::class.java)
        if (sceneNavBean != null) {
            val sceneNavBgColor = sceneNavBean.backgroundColor
            // Region 2 applies the theme alpha whenever a theme is given; every region other than
            // 2 and 3 gets the nav colour unchanged.
            return when (region) {
                2 -> {
                    // 使用主题设置的透明度
                    if (homeTheme != null) {
                        // The theme alpha is scaled from a fraction to a byte and replaces the top
                        // eight bits; e.g. alpha 0.5 gives round(127.5) = 128, so 0xFF336699
                        // becomes 0x80336699.
                        val alpha = (255 * homeTheme.alpha).roundToInt()
                        val colorValue = sceneNavBgColor and 0x00FFFFFF
                        colorValue or (alpha shl 24)
                    } else {
                        sceneNavBgColor
                    }
                }

                // Region 3 applies the theme alpha only in light mode; in dark mode or without a
                // theme it returns the nav colour as is.
                3 -> {
                    if (!isDarkMode && homeTheme != null) {
                        val alpha = (255 * homeTheme.alpha).roundToInt()
                        val colorValue = sceneNavBgColor and 0x00FFFFFF
                        colorValue or (alpha shl 24)
                    } else sceneNavBgColor
                }
                else -> {
                    sceneNavBgColor
                }
            }
        } else {
            return ThingTheme.b1
        }
    }
}
