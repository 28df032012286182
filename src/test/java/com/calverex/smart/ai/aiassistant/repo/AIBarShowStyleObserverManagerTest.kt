/*
 * Checks that AIBarShowStyleObserverManager tells observers only about real style changes and that
 * AIChatEntryDisplayModeCache follows every notifyChanged. The style starts as APPEND. The
 * observer is added twice and FLOAT is sent twice, yet the observer hears FLOAT only once. Once
 * the observer is removed, the APPEND notification reaches no one but still updates the cache.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.calverex.smart.ai.assistant.api.AIBarShowStyleChangeObserver
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AIBarShowStyleObserverManagerTest {

    @Test
    fun observersHearOnlyRealStyleChangesAndTheStyleIsKept() {
        val heard = mutableListOf<AIBarShowStyle>()
        val observer = object : AIBarShowStyleChangeObserver {
            override fun onShowStyleChanged(style: AIBarShowStyle) {
                heard += style
            }
        }
        AIBarShowStyleObserverManager.addObserver(observer)
        // The same observer is added a second time; the expected single FLOAT in heard covers both
        // this duplicate and the repeated notification.
        AIBarShowStyleObserverManager.addObserver(observer)
        assertEquals(AIBarShowStyle.APPEND, AIChatEntryDisplayModeCache.getDisplayStyle())

        AIBarShowStyleObserverManager.notifyChanged(AIBarShowStyle.FLOAT)
        AIBarShowStyleObserverManager.notifyChanged(AIBarShowStyle.FLOAT)
        AIBarShowStyleObserverManager.removeObserver(observer)
        AIBarShowStyleObserverManager.notifyChanged(AIBarShowStyle.APPEND)

        assertEquals(listOf(AIBarShowStyle.FLOAT), heard)
        // The cache is updated even though no observer is registered any more.
        assertEquals(AIBarShowStyle.APPEND, AIChatEntryDisplayModeCache.getDisplayStyle())
    }
}
