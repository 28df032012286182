/*
 * Checks the more-agents page. Agents cached through AIAgentRepo are listed. The vibe app agent's
 * use button opens a mini app and leaves the page open. Any other agent's use button returns that
 * agent to the caller as an AgentCommandBean result. The cache lives in a user preference that
 * clearAgents empties after each test.
 */
package com.calverex.smart.ai.aiassistant.ui.moreSkills

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.AgentCommandBean
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentKeys
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AIMoreAgentsActivityTest {

    /**
     * Blanks the preference that holds the cached agent list, so the next test starts with no
     * agents.
     */
    @After
    fun clearAgents() = ThingSecurityUserSharePreferenceUtil.set("ai_agent_list_bubble_key", "")

    /**
     * Measures the list and lays it out at 1080x1920 so its rows exist as children. position is a
     * child index, which matches the adapter position only while every row fits on screen.
     */
    private fun useButton(list: RecyclerView, position: Int): TextView {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.getChildAt(position).findViewById(R.id.btn_use_agent)
    }

    @Test
    fun cachedAgentsAreListedAndTheChosenOneIsReturned() {
        AIAgentRepo.getInstance().cacheAgentList(
            listOf(
                BubbleModel(bubbleId = "1", agentKey = "agent_ai_memo", agentName = "Memo", desc = "Notes for you"),
                BubbleModel(bubbleId = "2", agentKey = AgentKeys.VIBE_APP.agentKey, agentName = "Vibe"),
            )
        )
        // createIntent needs a context, so a throwaway activity is built just to supply one.
        val activity = Robolectric.buildActivity(AIMoreAgentsActivity::class.java, AIMoreAgentsActivity.createIntent(
            Robolectric.buildActivity(Activity::class.java).setup().get())).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_more_agents)
        assertEquals(2, list.adapter!!.itemCount)

        // the vibe app agent opens its own mini app and the page stays
        useButton(list, 1).performClick()
        // The vibe app opens through the mini app loading page rather than returning a result.
        assertEquals(GZLLoadingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertFalse(activity.isFinishing)

        useButton(list, 0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The chosen agent comes back in the extra_more_agents_selected extra, carrying its key
        // and its name.
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra("extra_more_agents_selected") as AgentCommandBean
        assertEquals("agent_ai_memo", chosen.agentKey)
        assertEquals("Memo", chosen.name)
    }
}
