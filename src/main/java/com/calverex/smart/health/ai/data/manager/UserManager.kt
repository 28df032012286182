/*
 * Reads and updates the current user's stored profile. Saving merges params into the stored row,
 * or a new profile for the uid when none exists, and writes it back through the replacing insert.
 */
package com.calverex.smart.health.ai.data.manager

import com.calverex.smart.health.ai.data.HealthAIDataBase
import com.calverex.smart.health.ai.data.UserInfo
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.success
import com.calverex.smart.health.ai.data.utils.Utils

internal class UserManager(private val db: HealthAIDataBase) {

    fun getUserInfo(): AIHealthDataResponse =
        AIHealthDataResponse().success(db.getUserInfoDao().get(Utils.uid()))

    /** Keeps the stored values of the fields that params leave out. */
    fun saveUserInfo(params: Map<String, Any>): AIHealthDataResponse {
        val uid = Utils.uid()
        val info = db.getUserInfoDao().get(uid) ?: UserInfo(uid)
        params["nickname"]?.let { info.nickname = it.toString() }
        // Parses through Double so values such as "1" or "1.0" both become 1; a non-numeric value
        // leaves the stored sex as it is.
        params["sex"]?.toString()?.toDoubleOrNull()?.let { info.sex = it.toInt() }
        // Utils.long returns the stored birthday when the key is missing or not a number, so it is
        // kept.
        info.birthday = Utils.long(params, "birthday", info.birthday)
        Utils.double(params, "height")?.let { info.height = it }
        Utils.double(params, "targetWeight")?.let { info.targetWeight = it }
        // Writes the whole merged object, replacing the stored row for this uid.
        db.getUserInfoDao().save(info)
        return AIHealthDataResponse().success(info)
    }
}
