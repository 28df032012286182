package com.calverex.smart.scene.repository.repository

import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.model.log.ExecuteLogDetail
import com.calverex.smart.scene.model.log.ExecuteLogList
import com.calverex.smart.scene.model.log.LogDetail
import com.calverex.smart.scene.repository.api.LogRepository
import com.calverex.smart.scene.repository.db.SceneDataBase
import com.calverex.smart.scene.repository.util.RelationUtil
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.suspendCoroutine

/**
 * Default implementation of LogRepository that coordinates between
 * local database storage and remote SDK calls
 *
 * @property sceneService The scene service instance for remote operations
 * @property logDb The local database for log storage
 */
@Singleton
class DefaultLogRepository @Inject constructor(
    private val sceneService: ISceneService,
    private val logDb: SceneDataBase
) : LogRepository {

    companion object {}

    // ========== Log Methods ==========

    /**
     * Retrieves the locally stored log details of an action.
     *
     * @param actionId The action ID to query
     * @return List of LogDetail objects from local database, or empty list if none is stored
     */
    override suspend fun getActionLogDetails(actionId: String): List<LogDetail> {
        // A null row from queryActionLog is returned as an empty list, so callers never receive
        // null.
        return logDb.logDao()
            .queryActionLog(actionId)?.toLogDetails() ?: emptyList()
    }

    /**
     * Retrieves the locally stored log details of an event.
     *
     * @param actionId The action ID to query
     * @param eventId The event ID to query
     * @return List of LogDetail objects from local database, or empty list if none is stored
     */
    override suspend fun getEventLogDetails(actionId: String, eventId: String): List<LogDetail> {
        // A null row from queryEventLog is returned as an empty list, so "nothing stored" and
        // "stored but empty" look the same.
        return logDb.logDao()
            .queryEventLog(actionId, eventId)?.toLogDetails()
            ?: emptyList()
    }

    /**
     * Asks the server whether there are new scene logs for the current relation.
     *
     * @return Boolean indicating whether new scene logs are available
     */
    override suspend fun hasNewSceneLog(): Boolean {
        // The relation is read on every call, so a change of the current relation between calls
        // changes which relation is asked.
        val gid = RelationUtil.getRelationId()
        return hasNewSceneLogInternal(gid)
    }

    /**
     * Retrieves a page of scene execution logs from the remote server.
     * The given relationId is not used; the current relation is queried.
     *
     * @param relationId Relation ID (not used)
     * @param startTime Start time for the query range
     * @param endTime End time for the query range
     * @param size Number of items per page
     * @param lastId ID of the last log of the previous page
     * @param lastRecordTime Record time of the last log of the previous page
     * @param logType Type of the logs to query
     * @return ExecuteLogList containing the remote scene execution logs
     */
    override suspend fun getSceneLogInfoAll(
        relationId: Long?, startTime: Long, endTime: Long, size: Int,
        lastId: String?, lastRecordTime: Long?, logType: String
    ): ExecuteLogList {
        // The relationId argument is ignored; the current relation from RelationUtil is used
        // instead.
        val gid = RelationUtil.getRelationId()
        return getSceneLogInfoAllInternal(gid, startTime, endTime, size, lastId, lastRecordTime, logType)
    }

    /**
     * Fetches the execution details of an event from the remote server, replaces the
     * locally stored logs of that event with them and returns the stored logs.
     * The given relationId is not used; the current relation is queried.
     *
     * @param relationId Relation ID (not used)
     * @param eventId Event ID to retrieve details for
     * @param startTime Start time for the query range
     * @param endTime End time for the query range
     * @param returnType Type of the details to return
     * @return List of ExecuteLogDetail objects read back from local database
     */
    override suspend fun getExecuteLogDetailList(
        relationId: Long?, eventId: String, startTime: Long, endTime: Long, returnType: Long,
    ): List<ExecuteLogDetail> {
        // Read once and reused for the fetch, the delete, the inserts and the read-back, so all
        // four steps target the same relation.
        val newGid = RelationUtil.getRelationId()
        // The remote fetch runs before the delete. If it throws, the stored logs of this event
        // stay as they were.
        val remote = getRemoteExecuteLogDetailList(newGid, eventId, startTime, endTime, returnType)
        // The stored logs are replaced, not merged. A remote result of zero details leaves the
        // event with no stored logs.
        logDb.logDao().deleteEventLogs(newGid, eventId)
        // One row is inserted per remote detail, keyed by this relation and event.
        remote.forEach { executeLogDetail ->
            logDb.logDao().insertLog(executeLogDetail.toLogEntity(newGid, eventId))
        }
        // The result is read back from the database, so it reflects what insertLog stored rather
        // than the raw remote list.
        val historicalLogs = logDb.logDao().queryEventLogs(newGid, eventId)?.map { it.toExecuteLogDetail()
        } ?: emptyList()

        return historicalLogs
    }

    /**
     * Deprecated. Obsolete api.
     *
     * Should replace with getSceneLogInfoAll().
     */
    @Deprecated(
        "Obsolete api, doesn't include local logs.",
        ReplaceWith("getSceneLogInfoAll(relationId, startTime, endTime, size, lastId, lastRecordTime)")
    )
    /**
     * This call reads only the remote server and never touches local storage.
     */
    override suspend fun getExecuteLogAll(
        relationId: Long?, startTime: Long, endTime: Long, size: Int,
        lastId: String?, lastRecordTime: Long?
    ): ExecuteLogList = suspendCancellableCoroutine { continuation ->
        val callback = ExecuteLogAllCallback(continuation)
        // The relationId argument is ignored here as well; the current relation is passed.
        sceneService.logService().fetchExecuteLogAll(RelationUtil.getRelationId(), startTime, endTime, size, lastId, lastRecordTime, callback)

        // The handler only logs the cancellation.
        continuation.invokeOnCancellation(ExecuteLogAllCancellationHandler(continuation))
    }

    // ========== Private Helper Methods (Remote API) ==========

    /**
     * Fetches the execution details of an event from the remote server.
     * A null result is returned as an empty list.
     *
     * @param relationId Relation ID
     * @param eventId Event ID to retrieve details for
     * @param startTime Start time for the query range
     * @param endTime End time for the query range
     * @param returnType Type of the details to return
     * @return List of ExecuteLogDetail from remote server
     */
    private suspend fun getRemoteExecuteLogDetailList(
        relationId: Long, eventId: String, startTime: Long, endTime: Long, returnType: Long,
    ): List<ExecuteLogDetail> = suspendCoroutine { continuation ->
        val callback = RemoteExecuteLogDetailListCallback(continuation)
        // suspendCoroutine does not react to cancellation. The caller stays suspended until the
        // service calls onSuccess or onError.
        sceneService.logService().fetchExecuteLogDetailList(relationId, eventId, startTime, endTime, returnType, callback)
    }

    /**
     * Fetches a page of scene execution logs from the remote server.
     *
     * @param relationId Relation ID
     * @param startTime Start time for the query range
     * @param endTime End time for the query range
     * @param size Number of items per page
     * @param lastId ID of the last log of the previous page
     * @param lastRecordTime Record time of the last log of the previous page
     * @param logType Type of the logs to query
     * @return ExecuteLogList containing execution logs from remote server
     */
    private suspend fun getSceneLogInfoAllInternal(
        relationId: Long, startTime: Long, endTime: Long, size: Int,
        lastId: String?, lastRecordTime: Long?, logType: String
    ): ExecuteLogList = suspendCancellableCoroutine { continuation ->
        val callback = SceneLogInfoAllInternalCallback(continuation)
        // A null page from the service surfaces as a "No Result" exception, not as an empty list.
        sceneService.logService().fetchSceneLogInfoAll(relationId, startTime, endTime, size, lastId, lastRecordTime, logType, callback)

        // On cancellation the handler only logs, together with the continuation's context.
        continuation.invokeOnCancellation(SceneLogInfoAllInternalCancellationHandler(continuation))
    }

    /**
     * Asks the remote server whether new scene logs exist for the given relation.
     *
     * @param gid Group ID (relation ID)
     * @return Boolean indicating whether new scene logs are available
     */
    private suspend fun hasNewSceneLogInternal(gid: Long): Boolean = suspendCancellableCoroutine { continuation ->
        val callback = HasNewSceneLogInternalCallback(continuation, gid)
        // The gid is also handed to the callback, which includes it in its log line.
        sceneService.logService().checkNewSceneLog(gid, callback)

        // On cancellation the handler only logs.
        continuation.invokeOnCancellation(HasNewSceneLogInternalCancellationHandler(continuation))
    }
}
