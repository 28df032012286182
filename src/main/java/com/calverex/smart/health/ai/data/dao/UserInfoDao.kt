/*
 * Room DAO for the single stored profile row of each user id.
 */
package com.calverex.smart.health.ai.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calverex.smart.health.ai.data.UserInfo

@Dao
interface UserInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(info: UserInfo)

    @Query("SELECT * FROM user_info WHERE uid = :uid")
    fun get(uid: String): UserInfo?
}
