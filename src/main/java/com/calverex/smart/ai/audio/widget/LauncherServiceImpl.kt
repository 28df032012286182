/*
 * Routes launcher-entry requests from the service API to per-platform singleton managers. For add
 * and remove, an integer launcher type picks a manager in getManager, and the manager's
 * LauncherOpResult is turned into a success or error callback. State queries fan out over every
 * manager in launcherManagers and join their lists. The widget and long-press hooks skip
 * getManager and call those singletons directly. This class keeps no state of its own; all of it
 * lives in the manager objects.
 */
package com.calverex.smart.ai.audio.widget

import com.calverex.smart.ai.audio.widget.launcher.AbsLauncherManager
import com.calverex.smart.ai.audio.widget.launcher.LongPressComponentManager
import com.calverex.smart.ai.audio.widget.launcher.ShortcutComponentManager
import com.calverex.smart.ai.audio.widget.launcher.TileComponentManager
import com.calverex.smart.ai.audio.widget.launcher.WidgetComponentManager
import com.calverex.smart.earphone.enhance.api.AbsLauncherService
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherType
import com.calverex.smart.earphone.enhance.api.launcher.ILauncherManager
import com.calverex.smart.earphone.enhance.api.launcher.LauncherOpResult
import com.calverex.smart.earphone.enhance.api.listener.IQuickEntryAddListener
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Launcher 快捷添加能力的实现模块。
 *
 * ## 入口
 * - [LauncherServiceImpl]：API 层 AbsLauncherService 的翻译层，委托给各平台 Manager
 *
 * ## 分层
 * - Facade：LauncherServiceImpl（@ThingService，调用方统一入口）
 * - Manager：AbsLauncherManager 的子类，每类管理同一平台的组件（主屏 Widget / App Shortcut / 快捷磁贴）
 */
@ThingService
internal class LauncherServiceImpl : AbsLauncherService() {

    /**
     * The order of this list sets the order of entries in the queryLauncherStates result: widget
     * entries come first and long-press entries come last.
     */
    private val launcherManagers: List<AbsLauncherManager> = listOf(
        WidgetComponentManager,
        ShortcutComponentManager,
        TileComponentManager,
        LongPressComponentManager,
    )

    override fun queryLauncherStates(callback: IRecordCallBack<List<LauncherStateBean>>) {
        // Every registered manager, the long-press menu manager included, reports its state here.
        val managers = launcherManagers
        // flatMap joins the lists. A manager that returns an empty list, such as long-press below
        // API 25, adds nothing, so the callback may get an empty list.
        val stateList = managers.flatMap { it.launcherStates }
        callback.onSuccess(stateList)
    }

    override fun removeComponent(type: Int, id: Int, callback: IResultCallback) {
        // getManager throws IllegalArgumentException for an unknown type, so neither callback runs
        // and the exception reaches the caller. Error codes reach the callback as the numeric code
        // in string form; for example, a code of 3 becomes "3".
        when (val result = getManager(type).remove(id)) {
            is LauncherOpResult.Success -> callback.onSuccess()
            is LauncherOpResult.Error -> callback.onError(result.code.code.toString(), result.message)
        }
    }

    override fun refreshWidgets() {
        WidgetComponentManager.clearPinListener()
    }

    /**
     * Each branch matches against the type field of a LauncherType entry, so the accepted numbers
     * are defined by that enum and not here.
     */
    fun getManager(type: Int): ILauncherManager {
        return when (type) {
            LauncherType.WIDGET.type -> WidgetComponentManager
            LauncherType.SHORTCUT.type -> ShortcutComponentManager
            LauncherType.TILE.type -> TileComponentManager
            LauncherType.LONG_PRESS_MENU.type -> LongPressComponentManager
            else -> throw IllegalArgumentException("unknown launcher type: $type")
        }
    }

    override fun addComponent(type: Int, id: Int, callback: IResultCallback) {
        // Same translation as removeComponent. An unknown type throws before any callback is
        // invoked.
        when (val result = getManager(type).add(id)) {
            is LauncherOpResult.Success -> callback.onSuccess()
            is LauncherOpResult.Error -> callback.onError(result.code.code.toString(), result.message)
        }
    }

    override fun refreshLongPressShortcut() {
        // Queues the work on the long-press manager's background thread and returns at once. No
        // result is reported back to the caller.
        LongPressComponentManager.addShortcutAsync()
    }

    override fun requestWidgetAdd(listener: IQuickEntryAddListener) {
        WidgetComponentManager.setQuickEntryAddListener(listener)
    }
}
