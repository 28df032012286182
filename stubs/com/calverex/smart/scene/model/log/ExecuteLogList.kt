// Stand-in for the scene SDK's page of scene run records.
package com.calverex.smart.scene.model.log

data class ExecuteLogList(
    var datas: List<ExecuteLogDetail>? = null,
    var totalCount: Int = 0
)
