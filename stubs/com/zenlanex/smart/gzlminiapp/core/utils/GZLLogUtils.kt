// Stand-in for the mini app engine's log util: each launch task's start and end go to the log under
// the mini app's id.
package com.zenlanex.smart.gzlminiapp.core.utils

import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

object GZLLogUtils {
    @JvmStatic
    fun registerTaskLogger(container: TaskContainer, miniApp: MiniApp?) {
        container.addTaskListener(object : TaskContainer.TaskListener {
            override fun onTaskStart(task: Task) {
                GZLLog.debug(TAG, "${miniApp?.miniAppId} start ${task.name}")
            }

            override fun onTaskEnd(task: Task, error: Throwable?) {
                if (error == null) GZLLog.debug(TAG, "${miniApp?.miniAppId} end ${task.name}")
                else GZLLog.error(TAG, "${miniApp?.miniAppId} ${task.name} failed: ${error.message}")
            }
        })
    }

    private const val TAG = "GZLLaunchTask"
}
