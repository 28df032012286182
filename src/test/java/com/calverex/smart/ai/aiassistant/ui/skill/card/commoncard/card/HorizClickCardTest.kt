/*
 * Checks that a HorizClickCard acts on the card's homeId. For the current home, a tap opens the
 * complete_family link as AddFamilyActivity. For another home, the tap only shows a toast naming
 * that home and starts nothing. tapCard builds a one-card list from a fastjson object, lays it out
 * and clicks its row. Each home a test creates is recorded in addedHomes, so restore can switch
 * back to the earlier home and remove them all.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.family.main.view.activity.AddFamilyActivity
import com.calverex.smart.home.sdk.ThingHomeDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HorizClickCardTest {
    /**
     * A getter, so each use looks the family service up again; the !! fails on a missing service.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    /**
     * Read when the test instance is built, before the test switches homes.
     */
    private val previousHome = family.getCurrentHomeId()
    private val addedHomes = mutableListOf<Long>()

    @After
    fun restore() {
        // Only the earlier id is kept, so the switch back passes a null name.
        family.switchCurrentFamily(previousHome, null)
        addedHomes.forEach { ThingHomeDataManager.getInstance().removeHome(it) }
    }

    private fun tapCard(activity: FragmentActivity, homeId: Long): TextView {
        // The card's fields are built with fastjson's fluentPut; homeId is the only value the two
        // tests vary.
        val card = JSONObject().fluentPut("title", "Complete your home").fluentPut("linkType", 2)
            .fluentPut("link", "complete_family").fluentPut("homeId", homeId).fluentPut("homeRelate", true)
        val list = RecyclerView(activity)
        activity.setContentView(list, FrameLayout.LayoutParams(1080, 1920))
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = HorizClickCard.createAdapter(card)
        // Measure and layout at 1080x1920 create the single row, so getChildAt(0) exists.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)
        val title = list.getChildAt(0).findViewById<TextView>(R.id.tvName)
        list.getChildAt(0).performClick()
        return title
    }

    @Test
    fun aCardOfTheCurrentHomeOpensItsLink() {
        val home = FamilyManagerCoreKit.addFamily("Attic", null).homeId.also { addedHomes.add(it) }
        family.switchCurrentFamily(home, "Attic")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        assertEquals("Complete your home", tapCard(activity, home).text.toString())
        assertEquals(AddFamilyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun aCardOfAnotherHomeOnlyNamesThatHome() {
        // Shed is created first but Attic is made current, so the card's home differs from the
        // current one.
        val other = FamilyManagerCoreKit.addFamily("Shed", null).homeId.also { addedHomes.add(it) }
        val home = FamilyManagerCoreKit.addFamily("Attic", null).homeId.also { addedHomes.add(it) }
        family.switchCurrentFamily(home, "Attic")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        tapCard(activity, other)
        // The toast can arrive after an asynchronous lookup, so the main looper is drained every
        // 20 ms for up to five seconds.
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals("This belongs to the home \"Shed\". Switch to it first.", ShadowToast.getTextOfLatestToast())
        // Null means no activity was started, so the tap did not follow the link.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
