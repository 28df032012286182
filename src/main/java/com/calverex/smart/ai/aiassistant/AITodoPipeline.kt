/*
 * Pipeline task that starts AiTodoCalendarMqttLifecycle when run; AITodoEvictPipeline stops it.
 */
package com.calverex.smart.ai.aiassistant

import com.calverex.smart.ai.aiassistant.util.AiTodoCalendarMqttLifecycle
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask

class AITodoPipeline : AbsPipelineTask() {
    override fun run() {
        AiTodoCalendarMqttLifecycle.start()
    }
}
