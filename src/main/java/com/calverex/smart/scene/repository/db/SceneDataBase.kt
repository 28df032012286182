/*
 * Keeps one SQLite table of scene run logs. Each row is one action's outcome, stored with gid,
 * event id and action id. SceneDataBase is a single instance per process, built on the application
 * context. It creates the table, and on any version change it drops the table with all its rows
 * and creates it again. Its LogDao does the inserts, deletes and queries. Queries return rows
 * ordered by id, which is insert order, and return null instead of an empty list when nothing
 * matches.
 */
package com.calverex.smart.scene.repository.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The scene module's database on the device: the actions of scene runs, per relation and run.
 */
class SceneDataBase(context: Context, name: String? = DB_NAME) :
    SQLiteOpenHelper(context.applicationContext, name, null, 1) {

    /**
     * One LogDao per helper, shared by every caller of logDao.
     */
    private val dao = LogDao(this)

    fun logDao(): LogDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE scene_log (id INTEGER PRIMARY KEY AUTOINCREMENT, gid INTEGER NOT NULL, " +
                "event_id TEXT NOT NULL, action_id TEXT, entity_id TEXT, entity_name TEXT, " +
                "execute_status INTEGER NOT NULL, error_code TEXT, error_msg TEXT, execute_time INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade keeps no data: the table and every stored log are dropped and rebuilt.
        db.execSQL("DROP TABLE IF EXISTS scene_log")
        onCreate(db)
    }

    companion object {
        private const val DB_NAME = "scene_db"

        @Volatile
        private var instance: SceneDataBase? = null

        /**
         * Double-checked locking. The Volatile field makes a built instance visible to other
         * threads. The second check inside the lock stops two threads from each building one. Only
         * the first caller's context is used.
         */
        fun getInstance(context: Context): SceneDataBase =
            instance ?: synchronized(this) { instance ?: SceneDataBase(context).also { instance = it } }
    }
}

/**
 * One scene_log row without its auto-increment id. The nullable fields match the nullable columns.
 */
data class SceneLogEntity(
    val gid: Long,
    val eventId: String,
    val actionId: String?,
    val entityId: String?,
    val entityName: String?,
    val executeStatus: Int,
    val errorCode: String?,
    val errorMsg: String?,
    val executeTime: Long
)

class LogDao(private val helper: SQLiteOpenHelper) {

    /**
     * Each call adds a new row with a fresh id, so logging the same action twice gives two rows.
     */
    fun insertLog(log: SceneLogEntity) {
        helper.writableDatabase.insert("scene_log", null, ContentValues().apply {
            put("gid", log.gid)
            put("event_id", log.eventId)
            put("action_id", log.actionId)
            put("entity_id", log.entityId)
            put("entity_name", log.entityName)
            put("execute_status", log.executeStatus)
            put("error_code", log.errorCode)
            put("error_msg", log.errorMsg)
            put("execute_time", log.executeTime)
        })
    }

    /**
     * Removes all rows of one run (event id) within one gid.
     */
    fun deleteEventLogs(gid: Long, eventId: String) {
        helper.writableDatabase.delete("scene_log", "gid = ? AND event_id = ?", arrayOf(gid.toString(), eventId))
    }

    fun queryEventLogs(gid: Long, eventId: String): List<SceneLogEntity>? =
        query("gid = ? AND event_id = ?", arrayOf(gid.toString(), eventId))

    fun queryActionLog(actionId: String): List<SceneLogEntity>? =
        query("action_id = ?", arrayOf(actionId))

    fun queryEventLog(actionId: String, eventId: String): List<SceneLogEntity>? =
        query("action_id = ? AND event_id = ?", arrayOf(actionId, eventId))

    /** Null when no row matches. */
    private fun query(where: String, args: Array<String>): List<SceneLogEntity>? =
        helper.readableDatabase.query("scene_log", null, where, args, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) c.toEntity() else null }.toList().ifEmpty { null }
        }

    /**
     * Columns are read by name, so their order in the table does not matter. getColumnIndexOrThrow
     * throws when a named column is missing.
     */
    private fun Cursor.toEntity() = SceneLogEntity(
        getLong(getColumnIndexOrThrow("gid")),
        getString(getColumnIndexOrThrow("event_id")),
        getString(getColumnIndexOrThrow("action_id")),
        getString(getColumnIndexOrThrow("entity_id")),
        getString(getColumnIndexOrThrow("entity_name")),
        getInt(getColumnIndexOrThrow("execute_status")),
        getString(getColumnIndexOrThrow("error_code")),
        getString(getColumnIndexOrThrow("error_msg")),
        getLong(getColumnIndexOrThrow("execute_time"))
    )
}
