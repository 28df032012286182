/*
 * Tests AiServiceTaskManager on fresh instances. While a task exists, a second createTask returns
 * null. A new task can't jump straight to ACTIVE, but STARTING and then CONNECTED are accepted.
 * updateChatId stores a chat id that findLastChatId later returns for the same agent code. The
 * second test creates a task from inside the listener's RELEASED callback and checks that this new
 * task is the one left current.
 */
package com.calverex.smart.ai.aiassistant.service.manager

import com.calverex.smart.ai.assistant.data.AiServiceConfig
import com.calverex.smart.ai.assistant.data.AiTaskState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AiServiceTaskManagerTest {

    @Test
    fun taskFollowsItsStatesAndItsChatIsResumedForTheAgent() {
        val manager = AiServiceTaskManager()
        val taskId = manager.createTask(AiServiceConfig(agentCode = "home"))!!
        // Only one task at a time: the second create is refused while the first still exists.
        assertNull(manager.createTask(AiServiceConfig(agentCode = "home")))

        // Skipping the intermediate states is refused and returns false.
        assertFalse(manager.transitionTask(taskId, AiTaskState.ACTIVE))
        assertTrue(manager.transitionTask(taskId, AiTaskState.STARTING))
        assertTrue(manager.transitionTask(taskId, AiTaskState.CONNECTED))
        manager.updateChatId(taskId, 42L)

        assertEquals(42L, manager.findLastChatId("home"))
        // Chat ids are kept per agent code, so an agent with no task gives null.
        assertNull(manager.findLastChatId("other"))
    }

    @Test
    fun aTaskCreatedWhenTheLastOneIsReleasedStaysCurrent() {
        val manager = AiServiceTaskManager()
        val first = manager.createTask(AiServiceConfig(agentCode = "home"))!!
        var next: String? = null
        // The listener is called during releaseTask, so next is set before releaseTask returns.
        manager.setListener { taskId, state ->
            if (taskId == first && state == AiTaskState.RELEASED) next = manager.createTask(AiServiceConfig(agentCode = "home"))
        }

        manager.releaseTask(first)

        // The release of the first task must not clear the task created inside its own callback.
        assertEquals(next!!, manager.getCurrentTask()?.taskId)
        assertTrue(manager.transitionTask(next!!, AiTaskState.STARTING))
    }
}
