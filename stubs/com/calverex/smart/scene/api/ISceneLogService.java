// Stand-in for the scene SDK's log service: the records of scene runs.
package com.calverex.smart.scene.api;

import com.calverex.smart.scene.model.log.ExecuteLogDetail;
import com.calverex.smart.scene.model.log.ExecuteLogList;

import java.util.List;

public interface ISceneLogService {

    void fetchExecuteLogAll(long relationId, long startTime, long endTime, int size, String lastId,
                            Long lastRecordTime, IResultCallback<ExecuteLogList> callback);

    void fetchSceneLogInfoAll(long relationId, long startTime, long endTime, int size, String lastId,
                              Long lastRecordTime, String logType, IResultCallback<ExecuteLogList> callback);

    /** The actions of one run (eventId); returnType narrows them, 0 for all. */
    void fetchExecuteLogDetailList(long relationId, String eventId, long startTime, long endTime, long returnType,
                                   IResultCallback<List<ExecuteLogDetail>> callback);

    /** Whether a scene ran since the relation's logs were last fetched; answers a Boolean. */
    void checkNewSceneLog(long relationId, IResultCallback<Object> callback);
}
