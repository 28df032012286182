/*
 * Converts scene execution log details to and from database entities, and turns entities into log
 * list rows. The gid and event id are supplied when storing and are not carried back by
 * toExecuteLogDetail. toLogDetails keeps the event id but drops the entity id and the error code.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.model.log.ExecuteLogDetail
import com.calverex.smart.scene.model.log.LogDetail
import com.calverex.smart.scene.repository.db.SceneLogEntity

internal fun ExecuteLogDetail.toLogEntity(gid: Long, eventId: String) = SceneLogEntity(
    gid, eventId, actionId, actionEntityId, actionEntityName, executeStatus, errorCode, errorMsg, executeTime
)

internal fun SceneLogEntity.toExecuteLogDetail() = ExecuteLogDetail(
    actionId, entityId, entityName, executeStatus, errorCode, errorMsg, executeTime
)

internal fun List<SceneLogEntity>.toLogDetails() = map {
    LogDetail(it.actionId, it.eventId, it.entityName, it.executeStatus, it.errorMsg, it.executeTime)
}
