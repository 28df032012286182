/*
 * Manages the one pinned home-screen shortcut for recording: it reports the shortcut's state, asks
 * the launcher to pin it, and disables it on removal. Each entry point first checks that the id is
 * the single managed record-shortcut id and that the device runs API 26 or later. If either check
 * fails, it returns a LauncherOpResult.Error or null instead of touching ShortcutManager. add
 * builds a ShortcutInfo through createShortcutInfo around the intent from buildNoteIntent. remove
 * disables the same fixed shortcut id that createShortcutInfo assigns.
 */
package com.calverex.smart.ai.audio.widget.launcher

import android.app.Application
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

/**
 * 应用快捷方式的管理器
 */
internal object ShortcutComponentManager : AbsLauncherManager() {

    /**
     * Only ids in this list are accepted; add and remove answer any other id with INVALID_ID, and
     * getLauncherState answers it with null.
     */
    private val launcherIds =
        listOf(
            RecordLauncherId.RECORD_SHORTCUT.id
        )

    /**
     * Resolved once, on first access to this object, and used for the system service, string and
     * drawable lookups and the shortcut builder.
     */
    private val appContext: Application = MicroContext.getApplication()

    override val launcherStates: List<LauncherStateBean>
        get() {
        // mapNotNull drops ids that getLauncherState rejects, so below API 26 this list is empty.
        return launcherIds.mapNotNull {
            getLauncherState(it)
        }
    }

    override fun add(id: Int): LauncherOpResult<Unit> {
        if (id !in launcherIds) {
            return LauncherOpResult.Error(
                code = LauncherErrorCode.INVALID_ID,
                message = "id not managed",
            )
        }

        // Pin requests through ShortcutManager exist only from Android O (API 26).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return LauncherOpResult.Error(
                code = LauncherErrorCode.API_TOO_LOW,
                message = "requires API 26+",
            )
        }

        val context = appContext
        val sm =
            context.getSystemService(ShortcutManager::class.java)
                ?: return LauncherOpResult.Error(
                    code = LauncherErrorCode.NO_SYSTEM_SERVICE,
                )

        // Reports an unsupported launcher before any label, icon or intent is built.
        if (!sm.isRequestPinShortcutSupported) {
            return LauncherOpResult.Error(
                code = LauncherErrorCode.LAUNCHER_NOT_SUPPORTED,
                message = "un support launcher",
            )
        }

        val label = context.getString(R.string.record_shortcut_label)
        val info =
            createShortcutInfo(
                label = label,
                icon = Icon.createWithResource(context, R.drawable.record_shortcut_icon),
            )
        // A false return and an IllegalArgumentException both become ADD_FAILED. A true return
        // only means the request reached the launcher; the user can still decline it.
        val ok =
            try {
                // The null callback means this manager is not told when the user accepts the pin
                // dialog.
                sm.requestPinShortcut(info, null)
            } catch (e: IllegalArgumentException) {
                false
            }
        return if (ok) {
            LauncherOpResult.Success(Unit)
        } else {
            LauncherOpResult.Error(
                code = LauncherErrorCode.ADD_FAILED,
                message = "requestPinShortcut failed",
            )
        }
    }

    /**
     * Uses the fixed id "shortcut_recording", so repeated pins and the later disable all refer to
     * one shortcut. The short and long labels share the same text, and the icon is set only when
     * it is non-null.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createShortcutInfo(label: CharSequence, icon: Icon?): ShortcutInfo {
        val context = appContext
        val intent =
            buildNoteIntent(
                context = context,
                from = "launcher_shortcut",
            )

        val builder =
            ShortcutInfo.Builder(context, "shortcut_recording")
                .setShortLabel(label)
                .setLongLabel(label)
                .setIntent(intent)

        icon?.let { builder.setIcon(it) }

        return builder.build()
    }

    /**
     * Reports NOT_ADDED for the managed id on API 26+ without asking ShortcutManager which
     * shortcuts are pinned. It returns null for any other id or on older devices.
     */
    fun getLauncherState(id: Int): LauncherStateBean? {
        if (id !in launcherIds) return null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null
        return LauncherStateBean(
            LauncherType.SHORTCUT.type,
            RecordLauncherId.RECORD_SHORTCUT,
            ComponentAddState.NOT_ADDED,
        )
    }

    override fun remove(id: Int): LauncherOpResult<Unit> {
        if (id !in launcherIds) {
            return LauncherOpResult.Error(
                code = LauncherErrorCode.INVALID_ID,
                message = "id not managed",
            )
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return LauncherOpResult.Error(code = LauncherErrorCode.API_TOO_LOW)
        }

        // When getSystemService returns null, the safe call skips disabling and the result is
        // still Success. Any exception becomes REMOVE_FAILED carrying its message.
        return try {
            val sm =
                appContext.getSystemService(ShortcutManager::class.java)
            sm?.disableShortcuts(listOf("shortcut_recording"))
            LauncherOpResult.Success(Unit)
        } catch (e: Exception) {
            LauncherOpResult.Error(
                code = LauncherErrorCode.REMOVE_FAILED,
                message = e.message,
            )
        }
    }
}
