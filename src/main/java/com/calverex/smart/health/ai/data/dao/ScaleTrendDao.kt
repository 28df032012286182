/*
 * Room access to weight readings. Inserts replace any row with the same uid, time and source, and
 * the query returns one user's readings between two times, both ends included, in time order.
 */
package com.calverex.smart.health.ai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calverex.smart.health.ai.data.WeightEntry

@Dao
interface ScaleTrendDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entries: List<WeightEntry>)

    @Query("SELECT * FROM weight_entry WHERE uid = :uid AND time BETWEEN :startTime AND :endTime ORDER BY time")
    fun query(uid: String, startTime: Long, endTime: Long): List<WeightEntry>
}
