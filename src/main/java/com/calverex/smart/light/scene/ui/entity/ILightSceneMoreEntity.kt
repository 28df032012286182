/*
 * A more entry; a click asks the listener to flip its expand state.
 */
package com.calverex.smart.light.scene.ui.entity

interface ILightSceneMoreEntity : ILightSceneRoomEntity {
    val expand: Boolean
    val showExpand: Boolean
}
