/*
 * Checks that HomeFuncPresenter sends the stored families to its view and that choosing one flags
 * it as chosen. A stub view records the latest list and whether getListSuccess was called.
 * tearDown removes every home in the store.
 */
package com.calverex.smart.familylist.ui.model

import android.app.Activity
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.familylist.ui.bean.FamilyItem
import com.calverex.smart.familylist.ui.presenter.HomeFuncPresenter
import com.calverex.smart.familylist.ui.view.IHomeFuncView
import com.calverex.smart.home.sdk.ThingHomeSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFuncModelTest {

    @After
    fun tearDown() {
        ThingHomeSdk.getDataInstance().homeList.forEach { ThingHomeSdk.getDataInstance().removeHome(it.homeId) }
    }

    @Test
    fun familyListShowsTheStoreAndChoosingMarksOneFamily() {
        val home = FamilyManagerCoreKit.addFamily("Home", listOf("Living room"))
        val office = FamilyManagerCoreKit.addFamily("Office", null)
        var shown = emptyList<FamilyItem>()
        var dialogShown = false
        val view = object : IHomeFuncView {
            override fun updateFamilyList(list: List<FamilyItem>) {
                // A copy is kept, so each call's list is recorded as it was at that call.
                shown = list.toList()
            }

            override fun getListSuccess() {
                dialogShown = true
            }
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val presenter = HomeFuncPresenter(activity, view)

        presenter.requestFamilyList()
        // Titles follow the order in which the families were added.
        assertEquals(listOf("Home", "Office"), shown.map { it.title })
        assertTrue(dialogShown)

        // Choosing a family marks it, and only it, as chosen.
        assertTrue(presenter.chooseFamily(shown.first { it.id == office.homeId }))
        // After choosing Office, only the second item is flagged.
        assertEquals(listOf(false, true), shown.map { it.isChoosed })
        // Home keeps index 0 and its own id.
        assertEquals(home.homeId, shown[0].id)
    }
}
