package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean
import com.calverex.smart.earphone.enhance.api.listener.IQuickEntryAddListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.sdk.api.IResultCallback

/**
 * Quick entries of the recorder on the launcher: home screen widgets, shortcuts, tiles and the
 * long-press menu.
 */
abstract class AbsLauncherService : MicroService() {

    /** Called off the main thread once the module starts; refreshes the long-press shortcut. */
    open fun prepare() {
        refreshLongPressShortcut()
    }

    abstract fun queryLauncherStates(callback: IRecordCallBack<List<LauncherStateBean>>)

    abstract fun addComponent(type: Int, id: Int, callback: IResultCallback)

    abstract fun removeComponent(type: Int, id: Int, callback: IResultCallback)

    abstract fun refreshWidgets()

    abstract fun refreshLongPressShortcut()

    abstract fun requestWidgetAdd(listener: IQuickEntryAddListener)
}
