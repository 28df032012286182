/*
 * Event payload with one mutable needRefresh flag, false until a caller sets it.
 */
package com.calverex.smart.light.scene.ui.event

class LightRoomSceneRefreshEventModel {
    var needRefresh = false
}
