/*
 * Builds AIHomeGreetingView inside a bare AppCompatActivity and wires a bubble-click callback. It
 * then binds recommend data holding a greeting and two bubbles. The list is measured and laid out
 * by hand, and the test checks the title, each row's text and the arguments the click callback
 * receives.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleConfig
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleItemConfig
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleModel
import com.calverex.smart.ai.aiassistant.ui.data.bubble.BubbleType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** No file places the greeting view, so the test shows it with the recommendations it is given. */
@RunWith(RobolectricTestRunner::class)
class AIHomeGreetingViewTest {

    @Test
    fun theGreetingListsTheBubblesAndATapNamesTheBubble() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The view is constructed after this line, so it is built under the AppCompat light theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val view = AIHomeGreetingView(activity)
        activity.setContentView(view)
        val clicked = mutableListOf<Pair<String?, Int>>()
        // The callback records the bubble's text and its position; its third argument and the
        // second lambda are not used.
        view.initRecyclerView({ bubble, position, _ -> clicked += bubble.text to position }, {})

        view.bindRecommendData(AIRecommendData(
            homepageGreeting = "Good evening",
            bubbleList = listOf(
                BubbleModel(bubbleId = "1", bubbleType = BubbleType.INSPIRATION, text = "Dim the lights", emoji = "💡"),
                BubbleModel(bubbleId = "2", bubbleType = BubbleType.ONBOARD, text = "Add a device"),
            ),
            bubbleConfig = BubbleConfig(listOf(BubbleItemConfig(BubbleType.ONBOARD, 2))),
        ))
        // Running the main looper lets work posted while binding finish before the list is
        // measured.
        ShadowLooper.idleMainLooper()

        val list = view.recyclerView
        // Measuring 1080 wide exactly and at most 1920 high, then laying out, makes the list
        // create its rows without a window layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals("Good evening", view.findViewById<TextView>(R.id.tv_recommend_title).text.toString())
        // A bubble with an emoji shows the emoji, one space, then its text ("💡 Dim the lights"). A
        // bubble without one shows its text alone.
        assertEquals(listOf("💡 Dim the lights", "Add a device"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_bubble_text).text.toString() })
        // Clicking the second row must record ("Add a device", 1) and nothing else.
        list.getChildAt(1).performClick()
        assertEquals(listOf<Pair<String?, Int>>("Add a device" to 1), clicked)
    }
}
