/*
 * Checks that the family panel popup shows a dialog whose list holds one item per stored home.
 * Every home is removed from the store before and after each test, so after two families are
 * added, the expected count of 2 counts only those two.
 */
package com.calverex.smart.homepage.light.room.dpc

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TvFamilyPadPopupTest {

    @Before
    @After
    fun clearHomes() {
        ThingHomeSdk.getDataInstance().homeList.forEach { ThingHomeSdk.getDataInstance().removeHome(it.homeId) }
    }

    @Test
    fun theFamilyPanelListsTheStoreHomes() {
        FamilyManagerCoreKit.addFamily("Home", listOf("Living room"))
        // The second family is added with no room list.
        FamilyManagerCoreKit.addFamily("Office", null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val popup = TvFamilyPadPopup(activity)

        // A fresh view that is not attached to the activity serves as the anchor.
        popup.showPanel(View(activity))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(popup.dialog!!.isShowing)
        assertEquals(2, popup.recyclerView!!.adapter!!.itemCount)
        // Dismissing the panel keeps its dialog from being shown into later tests.
        popup.dismissPanel()
    }
}
