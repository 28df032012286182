/*
 * Keeps one in-memory list of operation logs for the selected home, loaded from shared preferences
 * when the store is built and written back as a JSON array after each add or prune that removes
 * something. The selected home id is saved as well, so a restart reloads the last home's list. All
 * public methods hold the same lock, and actions() hands out a copy, so callers never share the
 * live list.
 */
package com.calverex.smart.thingappai.recommendationservice.store

import android.content.Context
import com.alibaba.fastjson.JSON
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog

/**
 * The operation history of the current home, kept on disk per home (shared preferences, JSON).
 */
class TAAIActionStore(context: Context) {

    private val prefs = context.getSharedPreferences("taai_action_store", Context.MODE_PRIVATE)
    private val lock = Any()
    private var homeId: String = prefs.getString(KEY_HOME, "") ?: ""
    /**
     * Declared after homeId because Kotlin runs property initialisers in order, and load needs the
     * id.
     */
    private val actions = mutableListOf<TAAIDPOperationLog>().apply { addAll(load(homeId)) }

    fun isHomeChanged(homeId: String): Boolean = synchronized(lock) { this.homeId != homeId }

    fun switchHome(homeId: String) {
        synchronized(lock) {
            this.homeId = homeId
            actions.clear()
            actions.addAll(load(homeId))
            // The in-memory list is already switched when this asynchronous write is queued.
            prefs.edit().putString(KEY_HOME, homeId).apply()
        }
    }

    fun addAction(action: TAAIDPOperationLog) {
        synchronized(lock) {
            actions.add(action)
            // Serialises the whole list again on each add.
            save()
        }
    }

    fun actions(): List<TAAIDPOperationLog> = synchronized(lock) { actions.toList() }

    /** Drops what is older than 14 days. */
    fun prune(now: Long = System.currentTimeMillis()) {
        synchronized(lock) {
            // Example: an entry 15 days old has now minus time above KEEP_MS and is removed. Save
            // runs only when removeAll reports a removal.
            if (actions.removeAll { now - it.time > KEEP_MS }) save()
        }
    }

    private fun load(homeId: String): List<TAAIDPOperationLog> {
        val text = prefs.getString(KEY_ACTIONS + homeId, null) ?: return emptyList()
        // Malformed JSON gives an empty history instead of an exception.
        return runCatching { JSON.parseArray(text, TAAIDPOperationLog::class.java) }.getOrNull() ?: emptyList()
    }

    private fun save() {
        // The key includes the home id, so each home keeps its own list and switching never
        // overwrites another home's entries.
        prefs.edit().putString(KEY_ACTIONS + homeId, JSON.toJSONString(actions)).apply()
    }

    companion object {
        private const val KEY_HOME = "home"
        private const val KEY_ACTIONS = "actions_"
        private const val KEEP_MS = 14L * 24 * 60 * 60 * 1000
    }
}
