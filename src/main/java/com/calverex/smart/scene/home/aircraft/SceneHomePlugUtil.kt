/*
 * Holds one DefaultPlugSceneHomeImpl, created on first access and reused afterwards as the home
 * plug API.
 */
package com.calverex.smart.scene.home.aircraft

import com.calverex.smart.scene.home.aircraft.tab.DefaultPlugSceneHomeImpl
import com.calverex.smart.scene.list.plug.api.home.IPlugSceneHomeApi

internal object SceneHomePlugUtil {

    val mPlugSceneHomeApi: IPlugSceneHomeApi by lazy { DefaultPlugSceneHomeImpl() }
}
