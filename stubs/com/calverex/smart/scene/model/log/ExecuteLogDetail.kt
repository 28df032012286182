// Stand-in for the scene SDK's detail of one action in a scene run.
package com.calverex.smart.scene.model.log

data class ExecuteLogDetail(
    var actionId: String? = null,
    var actionEntityId: String? = null,
    var actionEntityName: String? = null,
    var executeStatus: Int = 0,
    var errorCode: String? = null,
    var errorMsg: String? = null,
    var executeTime: Long = 0L
)
