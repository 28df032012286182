/*
 * Room entity for a user's profile, one row per uid. Nickname is the only column that may be null.
 */
package com.calverex.smart.health.ai.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_info")
data class UserInfo(
    @PrimaryKey var uid: String = "",
    var nickname: String? = null,
    var sex: Int = 0,
    var birthday: Long = 0L,
    var height: Double = 0.0,
    var targetWeight: Double = 0.0
)
