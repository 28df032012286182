/*
 * Pipeline task that stops AiTodoCalendarMqttLifecycle when run; AITodoPipeline starts it.
 */
package com.calverex.smart.ai.aiassistant

import com.calverex.smart.ai.aiassistant.util.AiTodoCalendarMqttLifecycle
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask

class AITodoEvictPipeline : AbsPipelineTask() {
    override fun run() {
        AiTodoCalendarMqttLifecycle.stop()
    }
}
