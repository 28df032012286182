/*
 * A scene tile entry: its scene bean, its brightness support and whether it spans full width.
 */
package com.calverex.smart.light.scene.ui.entity

import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean

interface ILightSceneDetailEntity : ILightSceneEntity {
    val item: LightSceneDetailBean?

    fun isBrightSupported(): Boolean

    fun isFullWidth(): Boolean
}
