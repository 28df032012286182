/*
 * Describes the quick settings tile entry and starts the recording screen when the tile is tapped.
 * add and remove only validate the id and then return Success, because this object makes no system
 * call for them. getLauncherState reports HIDE_ADD on every API level. startFromTile builds the
 * intent with buildNoteIntent and picks the startActivityAndCollapse overload that fits the
 * running SDK.
 */
package com.calverex.smart.ai.audio.widget.launcher

import android.app.PendingIntent
import android.os.Build
import android.service.quicksettings.TileService
import androidx.annotation.RequiresApi
import com.calverex.smart.earphone.enhance.api.bean.LauncherStateBean
import com.calverex.smart.earphone.enhance.api.enums.component.ComponentAddState
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherErrorCode
import com.calverex.smart.earphone.enhance.api.enums.component.LauncherType
import com.calverex.smart.earphone.enhance.api.enums.component.RecordLauncherId
import com.calverex.smart.earphone.enhance.api.launcher.LauncherOpResult

/**
 * 管理快速设置磁贴【Tile】的管理器
 */
internal object TileComponentManager : AbsLauncherManager() {

    /**
     * Single managed id; every other id is rejected.
     */
    private val launcherIds =
        listOf(
            RecordLauncherId.RECORD_TILE.id,
        )

    override val launcherStates: List<LauncherStateBean>
        get() {
        return launcherIds.mapNotNull { getLauncherState(it) }
    }

    override fun add(id: Int): LauncherOpResult<Unit> {
        if (id !in launcherIds) {
            return LauncherOpResult.Error(LauncherErrorCode.INVALID_ID)
        }
        return LauncherOpResult.Success(Unit)
    }

    /**
     * Unlike the shortcut and widget managers, this one applies no SDK gate, so the tile state is
     * always present for its id.
     */
    fun getLauncherState(id: Int): LauncherStateBean? {
        if (id !in launcherIds) return null
        return LauncherStateBean(
            LauncherType.TILE.type,
            RecordLauncherId.RECORD_TILE,
            ComponentAddState.HIDE_ADD,
        )
    }

    /** Starts the launcher intent from the given tile and collapses the panel. */
    @RequiresApi(Build.VERSION_CODES.N)
    fun startFromTile(tileService: TileService, from: String) {
        // The caller's from value is passed to buildNoteIntent unchanged.
        val intent =
            buildNoteIntent(
                context = tileService,
                from = from,
            )
        // From API 34 the PendingIntent overload is used, and the Intent overload is kept for
        // older releases. Request code 0 with FLAG_UPDATE_CURRENT makes every tap reuse one
        // PendingIntent, refreshed with the latest intent extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val pendingIntent =
                PendingIntent.getActivity(
                    tileService,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            tileService.startActivityAndCollapse(pendingIntent)
        } else {
            @Suppress("DEPRECATION") tileService.startActivityAndCollapse(intent)
        }
    }

    /**
     * Like add, this is a no-op for the managed id.
     */
    override fun remove(id: Int): LauncherOpResult<Unit> {
        if (id !in launcherIds) {
            return LauncherOpResult.Error(LauncherErrorCode.INVALID_ID)
        }
        return LauncherOpResult.Success(Unit)
    }
}
