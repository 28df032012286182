/*
 * Contract for reading launcher states, adding panels and removing components by id, with typed
 * results.
 */
package com.calverex.smart.earphone.enhance.api.launcher

import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean

interface ILauncherManager {

    val launcherStates:List<LauncherStateBean>

    fun add(panelId: Int): LauncherOpResult<Unit>

    fun remove(componentId:Int):LauncherOpResult<Unit>

}
