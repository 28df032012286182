package com.calverex.smart.device.list.api

import android.content.Context

/**
 * The current relation (home) of the device list and the checks made before acting on it.
 */
interface IRelationManager {

    fun getRelationId(): Long

    /**
     * The home of the relation; 0 while there is none.
     */
    fun getHomeId(): Long

    fun isSupportAddDevice(): Boolean

    fun isRelationAvailable(): Boolean

    fun isRelationRestricted(): Boolean

    /**
     * Whether the current user manages the relation.
     */
    fun isAdmin(): Boolean

    /**
     * Whether the list's rows can be selected to act on several devices at once: those who manage
     * the relation may.
     */
    fun isSelectionMode(): Boolean = isAdmin()

    /**
     * True while a check started by [checkRelation] is still running.
     */
    fun isProcessing(): Boolean

    /**
     * Runs [action] once the current relation allows it.
     */
    fun checkRelation(context: Context, action: () -> Unit)
}
