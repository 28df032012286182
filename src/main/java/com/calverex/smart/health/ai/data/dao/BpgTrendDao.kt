/*
 * Room access to blood pressure and glucose rows. Inserts replace any row with the same uid, code,
 * time and source.
 */
package com.calverex.smart.health.ai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calverex.smart.health.ai.data.BpgEntry

@Dao
interface BpgTrendDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entries: List<BpgEntry>)

    /**
     * BETWEEN includes both ends, so readings at exactly startTime or endTime are returned, in
     * time order.
     */
    @Query("SELECT * FROM bpg_entry WHERE uid = :uid AND code = :code AND time BETWEEN :startTime AND :endTime ORDER BY time")
    fun query(uid: String, code: String, startTime: Long, endTime: Long): List<BpgEntry>

    @Query("SELECT * FROM bpg_entry WHERE uid = :uid AND time BETWEEN :startTime AND :endTime ORDER BY time")
    fun queryAll(uid: String, startTime: Long, endTime: Long): List<BpgEntry>
}
