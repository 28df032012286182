package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.log.ExecuteLogDetail
import com.calverex.smart.scene.model.log.ExecuteLogList
import com.calverex.smart.scene.model.log.LogDetail

/**
 * The records of scene runs: pages of runs from the cloud, the actions of a run kept on the device.
 */
interface LogRepository {

    suspend fun getActionLogDetails(actionId: String): List<LogDetail>

    suspend fun getEventLogDetails(actionId: String, eventId: String): List<LogDetail>

    suspend fun hasNewSceneLog(): Boolean

    suspend fun getSceneLogInfoAll(
        relationId: Long?, startTime: Long, endTime: Long, size: Int,
        lastId: String?, lastRecordTime: Long?, logType: String
    ): ExecuteLogList

    suspend fun getExecuteLogDetailList(
        relationId: Long?, eventId: String, startTime: Long, endTime: Long, returnType: Long,
    ): List<ExecuteLogDetail>

    suspend fun getExecuteLogAll(
        relationId: Long?, startTime: Long, endTime: Long, size: Int,
        lastId: String?, lastRecordTime: Long?
    ): ExecuteLogList
}
