/*
 * Checks two things about mini app widget cards. First, a widget from a skill answer renders the
 * installed mini app's page and opens the app when tapped. Second, the logout pipeline trims the
 * stored widget height cache. The first test installs weather-app, parses the card data into
 * CommonCardBean the way a skill answer is parsed, and lays the card out so the widget gets
 * created. The second seeds preferences directly with 205 entries. tearDown uninstalls the app and
 * clears HeightCacheRepository, so neither test sees the other's state.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.skill.bean.CommonCardBean
import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.api.start.PipeLineManager
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MiniAppWidgetCardTest {

    @After
    fun tearDown() {
        GZLMiniAppManager.getInstance().uninstall("weather-app")
        HeightCacheRepository.clear()
    }

    @Test
    fun aSkillAnswersWidgetShowsTheHeldMiniAppAndATapOpensIt() {
        GZLMiniAppManager.getInstance().install(MiniApp("weather-app", null, "Weather"))
        // the skill answer's custom data, as CommonCardFactory reads it
        val custom = JSON.parseObject(
            """{"data":{"cardStyle":"miniAppWidget","cardData":{"chatID":"c1",
            "widgetUrl":"godzilla://weather-app/pages/widget","param":{"city":"Paris"}}}}"""
        )
        // Goes through a string so the JSONObject becomes a typed CommonCardBean; the !! fails if
        // data is missing.
        val cardData = JSON.parseObject(custom.toString(), CommonCardBean::class.java).data!!.cardData

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list, FrameLayout.LayoutParams(1080, 1920))
        list.adapter = MiniAppWidgetCardAdapter.createAdapter(activity, cardData, "session-1", "event-1", false)
        // the widget is made once its card is laid out
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        // Idles the main looper so the work the widget posts during layout has run before it is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle()

        val container = list.getChildAt(0) as ViewGroup
        val widget = container.getChildAt(container.childCount - 1) as ViewGroup
        val page = widget.getChildAt(0) as TextView
        assertEquals("weather-app/pages/widget", page.text.toString())
        // the widget is ready, so its placeholder is gone
        assertEquals(View.GONE, container.findViewById<View>(R.id.mini_app_widget_placeholder).visibility)

        page.performClick()
        val loading = shadowOf(activity).nextStartedActivity
        assertEquals(GZLLoadingActivity::class.java.name, loading.component?.className)
        // Starting the loading page from the captured intent shows that it forwards miniAppId
        // weather-app to the next activity.
        val opened = Robolectric.buildActivity(GZLLoadingActivity::class.java, loading).setup().get()
        assertEquals("weather-app", shadowOf(opened).nextStartedActivity.getStringExtra("miniAppId"))
    }

    @Test
    fun logoutTrimsTheStoredWidgetHeightsToTheNewestTwoHundred() {
        // Seeds 205 entries keyed widget#m0 to widget#m204, where entry i holds height 100 + i and
        // second field i. Trimming to 200 must drop the five with the smallest second field, m0 to
        // m4. So m4 is gone and m5 keeps its height of 105.
        val stored = (0 until 205).associate { "widget#m$it" to HeightCacheEntry(100 + it, it.toLong()) }
        PreferencesUtil.set("miniwidget_height_cache_v1", JSON.toJSONString(stored))

        PipeLineManager.runTasks("logout")

        assertEquals(200, JSON.parseObject(PreferencesUtil.getString("miniwidget_height_cache_v1")).size)
        assertEquals(null, HeightCacheRepository.findHeight(HeightCacheKey("widget", "m4")))
        assertEquals(105, HeightCacheRepository.findHeight(HeightCacheKey("widget", "m5")))
    }
}
