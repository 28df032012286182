/*
 * Exercises the AI assistant enable service inside a Robolectric FragmentActivity; the service is
 * looked up by its interface name in the micro-service registry. Each test sets the
 * "is_ai_assistant_support" pack flag and usually signs a cloud session in. The After hook turns
 * the flag off and forgets the session, so no test inherits another's state. The tests cover three
 * things: building the home entry and tapping it into the chat screen, the bar's title, and the
 * entry reacting to device recommendation changes pushed through the storey cache manager.
 */
package com.calverex.smart.ai.aiassistant

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.ai.aiassistant.ui.view.AIHomeEntryView
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.ai.aiassistant.ui.view.InnerFloatAIBarLayout
import com.calverex.smart.ai.assistant.api.AIAssistantEnableService
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.ui.cache.AbFlowStoreyCacheManager
import com.calverex.smart.thingpackconfig.PackConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AIAssistantEnableServiceImplTest {
    /**
     * A getter rather than a stored val, so each access looks the service up again; the !! turns a
     * missing registration into an immediate failure.
     */
    private val service get() = MicroContext.findServiceByName<AIAssistantEnableService>(AIAssistantEnableService::class.java.name)!!

    @After
    fun restore() {
        PackConfig.put("is_ai_assistant_support", false)
        CloudSession.forget()
    }

    /** The home entry the service builds shows the host's text, and a tap opens the chat with the host's extras. */
    @Test
    fun theEntryViewOpensTheChatWhereTheAssistantIsSupported() {
        CloudSession.signIn()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The support flag still has its reset value of false here, and the service then builds no
        // entry view at all.
        assertNull(service.createEntryView(activity, "Ask me"))

        PackConfig.put("is_ai_assistant_support", true)
        val entry = service.createEntryViewWithParams(activity, "Ask me", Bundle().apply { putString("source", "home") }) as AIHomeEntryView
        assertTrue(service.createStyledAIBarView(activity, AIBarShowStyle.FLOAT) is InnerFloatAIBarLayout)
        val text = entry.aiBarView.findViewById<TextView>(R.id.q)
        assertEquals("Ask me", text.text.toString())
        val taps = mutableListOf<String>()
        // The listener keeps only the first argument, the tap type, so the check below can tell
        // which part of the bar took the tap.
        entry.aiBarView.setAIBarClickListener { type, _, _, _ -> taps.add(type) }

        text.performClick()
        // Draining the main looper runs any posted click handling before the started activity is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("text"), taps)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(AIChatActivity::class.java.name, opened.component?.className)
        // The "source" extra put into the Bundle above must reach the chat intent unchanged.
        assertEquals("home", opened.getStringExtra("source"))
    }

    /** The bar's title is the text that the service's own bar shows. */
    @Test
    fun theBarTitleIsTheTextOfTheBar() {
        PackConfig.put("is_ai_assistant_support", true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val bar = service.getAIBarView(activity)!!
        // Both sides read the same view id, so the title must equal the text shown in the bar the
        // service builds.
        assertEquals(bar.findViewById<TextView>(R.id.q).text.toString(), service.getAIBarTitle(activity))
    }

    /** The home entry on screen hears when the device action recommendation changes. */
    @Test
    fun theEntryOnScreenHearsTheDeviceRecommendation() {
        CloudSession.signIn()
        PackConfig.put("is_ai_assistant_support", true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val entry = service.createEntryView(activity, null) as AIHomeEntryView
        // Setting the entry as the content view attaches it to the window before the test waits
        // for its first recommendation.
        activity.setContentView(entry)
        // One 5 second deadline is shared by both waits below, so the second wait only gets the
        // time the first left over.
        val deadline = System.currentTimeMillis() + 5000
        fun idleUntil(done: () -> Boolean) {
            while (!done() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                ShadowLooper.idleMainLooper()
            }
        }
        // Waits for an initial recommendation so that next can be a different enum value; if the
        // wait times out, recType stays null and first simply picks the first constant.
        idleUntil { entry.recType != null }
        val next = AbFlowDevOpRecType.values().first { it != entry.recType }
        // The notification is asynchronous, hence the second polling loop instead of an immediate
        // assertion.
        AbFlowStoreyCacheManager.notifyObserversAsync(next, false)
        idleUntil { entry.recType == next }
        assertEquals(next, entry.recType)
    }
}
