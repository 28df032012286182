/*
 * Tests the assistant style settings. The first test opens AssistantStyleActivity with observers
 * on both the home storey type and the chat bar style. It taps one home row and one bar checkbox
 * and checks that each observer hears one value, that the checked boxes follow the taps and that
 * the bar style reaches AIChatEntryDisplayModeCache. Back must then finish the page. The second
 * test checks that items saved as pending in AbFlowStoreyDiskRepo leave AbFlowStoreyUserCache's
 * type unchanged until commitPendingItems is called.
 */
package com.calverex.smart.ai.aiassistant.setting

import com.calverex.smart.ai.aiassistant.repo.AIBarShowStyleObserverManager
import com.calverex.smart.ai.aiassistant.repo.AIChatEntryDisplayModeCache
import com.calverex.smart.ai.aiassistant.repo.AbFlowStoreyDiskRepo
import com.calverex.smart.ai.aiassistant.repo.AbFlowStoreyTypeObserverManager
import com.calverex.smart.ai.aiassistant.repo.AbFlowStoreyUserCache
import com.calverex.smart.ai.aiassistant.ui.data.AbFlowStoreyItem
import com.calverex.smart.ai.assistant.api.AIBarShowStyleChangeObserver
import com.calverex.smart.ai.assistant.api.AbFlowStoreyTypeChangeObserver
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.data.AbFlowStoreyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AssistantStyleActivityTest {

    @Test
    fun tappedRowsDispatchTheirStylesAndBackLeavesThePage() {
        val homeTypes = mutableListOf<AbFlowStoreyType>()
        val barStyles = mutableListOf<AIBarShowStyle>()
        val homeObserver = object : AbFlowStoreyTypeChangeObserver {
            override fun onTypeChanged(type: AbFlowStoreyType) {
                homeTypes += type
            }
        }
        val barObserver = object : AIBarShowStyleChangeObserver {
            override fun onShowStyleChanged(style: AIBarShowStyle) {
                barStyles += style
            }
        }
        // The managers are process-wide, so both observers are removed in the finally block even
        // when an assertion fails.
        AbFlowStoreyTypeObserverManager.addObserver(homeObserver)
        AIBarShowStyleObserverManager.addObserver(barObserver)
        try {
            val activity = Robolectric.buildActivity(AssistantStyleActivity::class.java).setup().get()
            // Defaults on opening: the home-top option and the device-bottom option are checked.
            assertTrue(activity.binding.cbHomeTop.isChecked)
            assertTrue(activity.binding.cbDeviceBottom.isChecked)

            // Clicking the whole row selects the home-top-right option, which should dispatch
            // CONTROL.
            activity.binding.homeTopRightItem.performClick()
            activity.binding.cbDeviceFloat.performClick()

            // Exactly one change each, so a tap does not notify twice.
            assertEquals(listOf(AbFlowStoreyType.CONTROL), homeTypes)
            assertEquals(listOf(AIBarShowStyle.FLOAT), barStyles)
            assertFalse(activity.binding.cbHomeTop.isChecked)
            assertTrue(activity.binding.cbHomeTopRight.isChecked)
            // Choosing the float box also updates the cached bar style.
            assertEquals(AIBarShowStyle.FLOAT, AIChatEntryDisplayModeCache.getDisplayStyle())

            activity.onBackPressedDispatcher.onBackPressed()
            // Back goes through the dispatcher and finishes the page.
            assertTrue(activity.isFinishing)
        } finally {
            AbFlowStoreyTypeObserverManager.removeObserver(homeObserver)
            AIBarShowStyleObserverManager.removeObserver(barObserver)
        }
    }

    @Test
    fun homeTypeFollowsOnlyCommittedStoreyItems() {
        val disk = AbFlowStoreyDiskRepo()
        // A pending item only; the current type stays PLAN_B until it is committed.
        disk.savePendingItems(mutableListOf(AbFlowStoreyItem(firstParamValue = AbFlowStoreyType.CONTROL.value)))
        assertEquals(AbFlowStoreyType.PLAN_B, AbFlowStoreyUserCache.getCurrentType())

        disk.commitPendingItems()
        // Committing makes the item's CONTROL value the current type.
        assertEquals(AbFlowStoreyType.CONTROL, AbFlowStoreyUserCache.getCurrentType())
    }
}
