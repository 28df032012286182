// Stand-in for the scene SDK's detail of one logged action or event run.
package com.calverex.smart.scene.model.log

data class LogDetail(
    var actionId: String? = null,
    var eventId: String? = null,
    var actionEntityName: String? = null,
    var executeStatus: Int = 0,
    var errorMsg: String? = null,
    var executeTime: Long = 0L
)
