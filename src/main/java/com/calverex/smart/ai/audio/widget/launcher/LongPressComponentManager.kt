/*
 * Manages one dynamic App Shortcut in the launcher's long-press menu, identified by the string
 * form of the RECORD_LONG_PRESS_MENU id. Each path checks for API 25 and a ShortcutManager first.
 * Below API 25 no state is reported, and add and remove return API_TOO_LOW. add and remove run
 * synchronously and return LauncherOpResult. addShortcutAsync instead queues ensureShortcut on a
 * single background thread, which adds the shortcut only if it is absent and swallows failures.
 * The shortcut's tap Intent comes from buildNoteIntent in the base class.
 */
package com.calverex.smart.ai.audio.widget.launcher

import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.calverex.smart.ai.audio.widget.R
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean
import com.calverex.smart.earphone.enhance.api.enums.component.ComponentAddState
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherErrorCode
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherType
import com.calverex.smart.earphone.enhance.api.enums.component.RecordLauncherId
import com.calverex.smart.earphone.enhance.api.launcher.LauncherOpResult
import java.util.concurrent.Executors

/**
 * 长按桌面的管理模块。
 */
internal object LongPressComponentManager : AbsLauncherManager() {

    private val appContext = MicroContext.getApplication()

    private val launcherIds: List<Int> = listOf(RecordLauncherId.RECORD_LONG_PRESS_MENU.id)

    /**
     * With a single worker thread, queued ensureShortcut runs execute one after another and never
     * interleave.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * getAddState, remove and ensureShortcut all match on this id. Shortcuts already created under
     * a different id would no longer be recognised.
     */
    private fun getShortcutId(): String = RecordLauncherId.RECORD_LONG_PRESS_MENU.id.toString()

    override val launcherStates: List<LauncherStateBean>
        get() {
        // mapNotNull drops null states, so below API 25 the list is empty instead of holding a
        // NOT_ADDED entry.
        return launcherIds.mapNotNull { id ->
            getLauncherState(id)
        }
    }

    private fun getLauncherState(id: Int): LauncherStateBean? {
        if (id !in launcherIds) return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null
        }
        return LauncherStateBean(
            LauncherType.LONG_PRESS_MENU.type,
            RecordLauncherId.RECORD_LONG_PRESS_MENU,
            getAddState()
        )
    }

    private fun getAddState(): ComponentAddState {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return ComponentAddState.NOT_ADDED
        }
        val shortcutManager = appContext.getSystemService(ShortcutManager::class.java)
            ?: return ComponentAddState.NOT_ADDED
        // Only dynamic shortcuts are checked. A pinned or manifest shortcut with the same id does
        // not count as ADDED.
        val existing = shortcutManager.dynamicShortcuts
        if (existing.any { it.id == getShortcutId() })
            return ComponentAddState.ADDED
        return ComponentAddState.NOT_ADDED
    }

    override fun add(id: Int): LauncherOpResult<Unit> {
        // Checks run in this order: bad id, then API level, then missing service. Each returns its
        // own error code before any shortcut work starts.
        if (id !in launcherIds) return LauncherOpResult.Error(LauncherErrorCode.INVALID_ID)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // App Shortcuts API requires Android 7.1 (API 25)+
            return LauncherOpResult.Error(LauncherErrorCode.API_TOO_LOW, "App Shortcuts need Android 7.1 (API 25)+")
        }

        val shortcutManager = appContext.getSystemService(ShortcutManager::class.java)
            ?: return LauncherOpResult.Error(LauncherErrorCode.NO_SYSTEM_SERVICE)
        // addDynamicShortcuts updates an existing shortcut with the same id, so calling add twice
        // does not duplicate the entry.
        return try {
            val label = appContext.getString(R.string.record_long_press_shortcut_label)

            // 可选：加图标（不加也行，系统会用 app 图标兜底）
            val iconRes = R.drawable.record_long_press_shortcut_icon
            val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Icon.createWithResource(appContext, iconRes)
            } else null

            // 动态添加
            shortcutManager.addDynamicShortcuts(
                listOf(createShortcutInfo(label, icon))
            )

            LauncherOpResult.Success(Unit)
        } catch (e: Exception) {
            // 常见失败：超过 maxShortcutCountPerActivity 等
            LauncherOpResult.Error(LauncherErrorCode.ADD_FAILED, e.message)
        }
    }

    override fun remove(id: Int): LauncherOpResult<Unit> {
        if (id !in launcherIds) return LauncherOpResult.Error(LauncherErrorCode.INVALID_ID)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            // App Shortcuts API requires Android 7.1 (API 25)+
            return LauncherOpResult.Error(LauncherErrorCode.API_TOO_LOW, "App Shortcuts need Android 7.1 (API 25)+")
        }

        val shortcutManager = appContext.getSystemService(ShortcutManager::class.java)
            ?: return LauncherOpResult.Error(LauncherErrorCode.NO_SYSTEM_SERVICE)

        return try {
            // Success only means the call did not throw. It does not tell whether the shortcut
            // existed before.
            shortcutManager.removeDynamicShortcuts(listOf(getShortcutId()))
            LauncherOpResult.Success(Unit)
        } catch (e: Exception) {
            LauncherOpResult.Error(LauncherErrorCode.REMOVE_FAILED, e.message)
        }
    }

    fun addShortcutAsync() {
        // Returns immediately. The outcome is never reported, because ensureShortcut catches its
        // own failures.
        executor.execute {
            ensureShortcut()
        }
    }

    /**
     * 若快捷方式不存在则添加，已存在则跳过（动态），以免重复调用 add 接口
     */
    private fun ensureShortcut() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return

        val shortcutManager = appContext.getSystemService(ShortcutManager::class.java) ?: return

        val id = getShortcutId()
        val existing = shortcutManager.dynamicShortcuts
        if (existing.any { it.id == id }) return // 已存在就别重复加

        val label = appContext.getString(R.string.record_long_press_shortcut_label)
        val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Icon.createWithResource(appContext, R.drawable.record_long_press_shortcut_icon)
        } else null

        val shortcut = createShortcutInfo(label, icon)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // API 30+ 动态快捷方式自动处理数量限制
                shortcutManager.pushDynamicShortcut(shortcut)
            } else {
                // API 25-29 手动管理槽位占用
                val max = shortcutManager.maxShortcutCountPerActivity

                // Used slots are manifest shortcuts plus current dynamic ones. For example, with
                // max 4, 1 manifest and 3 dynamic shortcuts, used is 4, so one dynamic shortcut
                // with a different id is removed first to make room.
                val used = shortcutManager.manifestShortcuts.size + existing.size

                if (used >= max) {
                    // Takes the first other dynamic shortcut in list order. If there is none, the
                    // add is still attempted, and any limit exception is swallowed below.
                    val toRemove = existing.firstOrNull { it.id != id }?.id
                    if (toRemove != null) {
                        shortcutManager.removeDynamicShortcuts(listOf(toRemove))
                    }
                }
                shortcutManager.addDynamicShortcuts(listOf(shortcut))
            }
        } catch (e: Exception) {
            // 忽略失败
        }
    }

    /**
     * 创建长按快捷方式
     * @param label 长按显示的标签名
     * @param icon 长按显示的图标
     * @return 完整构建的 ShortcutInfo 对象
     */
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun createShortcutInfo(label: CharSequence, icon: Icon?): ShortcutInfo {
        // The intent is built each time a shortcut is created, so the login state inside it is the
        // one at creation time. The from value marks the launch as coming from the app shortcut.
        val intent = buildNoteIntent(appContext, from = "app_shortcut")

        val builder = ShortcutInfo
            .Builder(
                appContext,
                getShortcutId()
            )
            .setShortLabel(label)
            .setLongLabel(label)
            .setIntent(intent)

        // The icon is set only on API 26 and above, and only when one was passed in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && icon != null) {
            builder.setIcon(icon)
        }

        return builder.build()

    }
}
