/*
 * Tests SettingActivity, which the assistant's chat page opens. openSettings routes to ai_chat
 * from a plain host activity and waits for the interceptor to start the chat page. It then builds
 * that page from the intent, clicks the toolbar's settings action and waits until the settings
 * list holds its history group. rowTitled lays the RecyclerView out so that its rows exist and
 * then finds a row by title text. The tests check the card contents, the pages the rows open and
 * the removal of the recommend row once its switch is turned off. The @After method turns the
 * recommend switch back on in the shared repo.
 */
package com.calverex.smart.ai.aiassistant.setting

import android.app.Activity
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.history.datas.HistoryChatEmptyItemData
import com.calverex.smart.ai.aiassistant.repo.AIAgentRepo
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.ai.aiassistant.ui.AiRecommendSetActivity
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.view.agent.AgentKeys
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingActivityTest {

    @After
    fun restoreRecommendSwitch() {
        val repo = AIRecoMemoryRepo.getInstance()
        // Copies the cached recommend data, or an empty one, with the switch on, which undoes the
        // switch the second test turns off.
        repo.handleRecommendData((repo.getRecommendData() ?: AIRecommendData()).copy(recommendSmartActionSwitch = true), RecommenRequestFromType.OTHER)
    }

    /** The chat page's toolbar action opens the settings page. */
    private fun openSettings(): SettingActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the assistant's route interceptor looks the agents up first (the cloud stand-in fails
        // it) and then opens the chat page
        UrlRouter.execute(UrlRouter.makeBuilder(host, "ai_chat"))
        var chatIntent: android.content.Intent? = null
        // Polls for up to 5 s, draining the main looper each pass, because the interceptor's agent
        // lookup is asynchronous; if no page starts, chatIntent stays null.
        val opened = System.currentTimeMillis() + 5000
        while (chatIntent == null && System.currentTimeMillis() < opened) {
            ShadowLooper.idleMainLooper()
            chatIntent = shadowOf(host).nextStartedActivity
        }
        val chat = Robolectric.buildActivity(AIChatActivity::class.java, chatIntent).setup().get()
        val toolbar = chat.findViewById<ThingCommonToolbar>(R.id.toolbar)
        val action = ArrayList<android.view.View>()
        // Finds the toolbar action by its text, the settings title; single() fails if no view or
        // more than one view matches.
        toolbar.findViewsWithText(action, chat.getString(R.string.ai_assistant_setting_title), android.view.View.FIND_VIEWS_WITH_TEXT)
        action.single().performClick()
        val activity = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 5000
        // The history group is added after the page opens, so the wait ends when it appears or
        // after 5 s.
        while (System.currentTimeMillis() < deadline && activity.groupAdapter.items.none { it is SettingItem.HistoryChatGroup }) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        return activity
    }

    private fun rowTitled(activity: SettingActivity, title: String): TextView {
        val list = activity.binding.recyclerView
        // Without an explicit measure and a 1080 by 2400 layout the RecyclerView would have no
        // child rows to search.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2400)
        for (i in 0 until list.childCount) {
            val rows = list.getChildAt(i).findViewById<LinearLayout>(R.id.ll_group_items)
            for (j in 0 until rows.childCount) {
                // Rows without a title view are skipped.
                val titleView = rows.getChildAt(j).findViewById<TextView>(R.id.tv_item_title) ?: continue
                if (titleView.text.toString() == title) return titleView
            }
        }
        throw AssertionError("no row $title")
    }

    /** A vibe agent in the cached agent list adds the vibe app entry to the page. */
    @Test
    fun aCachedVibeAgentAddsTheVibeAppEntry() {
        // Caches one agent whose key is the vibe app key, which is what makes the page add the
        // vibe entry.
        AIAgentRepo.getInstance().cacheAgentList(listOf(BubbleModel(bubbleId = "2", agentKey = AgentKeys.VIBE_APP.agentKey, agentName = "Vibe")))
        try {
            val activity = openSettings()
            val titles = activity.groupAdapter.items.filterIsInstance<SettingItem.CardGroup>().flatMap { it.data }.map { it.title }
            assertTrue(titles.contains(activity.getString(R.string.ai_assistant_vibe_smart_app)))
        } finally {
            // Overwrites the stored agent list in finally, so later tests do not read the cached
            // vibe agent.
            ThingSecurityUserSharePreferenceUtil.set("ai_agent_list_bubble_key", "")
        }
    }

    @Test
    fun chatSettingsListHistoryAndOpenStyleAndRecommendPages() {
        val activity = openSettings()
        val items = activity.groupAdapter.items
        // The history group comes first; with no chats it holds one empty-state item.
        val history = items.first() as SettingItem.HistoryChatGroup
        assertTrue(history.data.single() is HistoryChatEmptyItemData)
        // The settings card is picked by its title and must list the recommend row and then the
        // style row, in that order.
        val settings = items.filterIsInstance<SettingItem.CardGroup>().first { it.title == activity.getString(R.string.ai_assistant_setting_title) }
        assertEquals(
            listOf(activity.getString(R.string.ai_assistant_recom_setting), activity.getString(R.string.ai_bar_show_style_setting)),
            settings.data.map { it.title },
        )

        (rowTitled(activity, activity.getString(R.string.ai_bar_show_style_setting)).parent.parent as android.view.View).performClick()
        // The click lands on the row two levels above its title and opens the style page.
        assertEquals(AssistantStyleActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        (rowTitled(activity, activity.getString(R.string.ai_assistant_recom_setting)).parent.parent as android.view.View).performClick()
        val recommendIntent = shadowOf(activity).nextStartedActivity
        assertEquals(AiRecommendSetActivity::class.java.name, recommendIntent.component?.className)

        val recommend = Robolectric.buildActivity(AiRecommendSetActivity::class.java, recommendIntent).setup().get()
        // Turning the switch off sets RESULT_OK on the recommend page.
        recommend.findViewById<Switch>(R.id.sw_recommend).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).resultCode)
        ShadowLooper.idleMainLooper()

        // A freshly opened settings page reads the switch from the repo and drops the recommend
        // row.
        val reopened = openSettings()
        val titles = reopened.groupAdapter.items.filterIsInstance<SettingItem.CardGroup>().flatMap { it.data }.map { it.title }
        assertFalse(titles.contains(activity.getString(R.string.ai_assistant_recom_setting)))
    }
}
