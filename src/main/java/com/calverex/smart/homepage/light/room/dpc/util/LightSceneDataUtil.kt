/*
 * Declares a singleton object that holds no members and no state.
 */
package com.calverex.smart.homepage.light.room.dpc.util

object LightSceneDataUtil {
}
