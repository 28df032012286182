/*
 * Tests two location pages, ForeignLocationInfoActivity and NoonLightLocationInfoActivity, for the
 * home that @Before opens. The pages get no intent extras; the first test shows that they find the
 * home's name themselves. The helpers open a page and idle, pick a country through a
 * CountryActivity round trip, and pick a state or province from the ProvinceSelectorView inside
 * the latest dialog. A save that finishes the page has stored the site: each test then opens a
 * fresh page instance and expects the fields to be read back.
 */
package com.calverex.security.vas.setting

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.maintenance.view.ProvinceSelectorView
import com.calverex.security.vas.setting.hosting.location.activity.CountryActivity
import com.calverex.security.vas.setting.hosting.location.activity.ForeignLocationInfoActivity
import com.calverex.security.vas.setting.hosting.location.activity.LocationSettingItemView
import com.calverex.security.vas.setting.hosting.location.activity.NoonLightLocationInfoActivity
import com.calverex.smart.android.network.ThingCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LocationInfoActivityTest {
    private val fixture = SecurityHomeFixture()

    @Before
    fun openHome() {
        // The home is opened before every test, and its id is not kept because no page is given
        // one.
        fixture.open("Lake House")
    }

    @After
    fun restore() {
        fixture.restore()
        ThingCloud.clear()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The page is built with no intent, and the main looper is idled before it is returned, so any
     * loading the page posted has already run.
     */
    private fun <T : Activity> open(page: Class<T>): T = Robolectric.buildActivity(page).setup().get().also { idle() }

    private fun Activity.item(id: Int) = findViewById<LocationSettingItemView>(id)

    private fun pickArea(name: String) {
        // The search is depth first and returns the first ProvinceSelectorView it meets; it is
        // used as a ListView below, so it is one.
        fun find(view: View): ProvinceSelectorView? = view as? ProvinceSelectorView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The area list is searched in the newest dialog, so the click on the row that opens it
        // must come right before this call.
        val list: ListView = find(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        list.performItemClick(null, position, 0)
    }

    private fun pickCountry(page: Activity, name: String) {
        page.findViewById<View>(R.id.tvLabel2).performClick()
        val countryIntent = shadowOf(page).nextStartedActivityForResult
        assertEquals(CountryActivity::class.java.name, countryIntent.intent.component!!.className)
        val countries = Robolectric.buildActivity(CountryActivity::class.java, countryIntent.intent).setup().get()
        val list = countries.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == name }, 0)
        // Clicking a country finishes the country page, which leaves its result code and intent
        // ready to be fed back.
        assertTrue(countries.isFinishing)
        shadowOf(page).receiveResult(countryIntent.intent, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        idle()
        // After the result comes back, the country row shows the chosen name.
        assertEquals(name, page.findViewById<TextView>(R.id.tvLabel2).text.toString())
    }

    /**
     * The page shows the home's name; a country picked from the country page lists its states; with
     * every field filled the save action stores the location, which the page shows when opened again.
     */
    @Test
    fun foreignLocationIsPickedFilledAndSaved() {
        val page = open(ForeignLocationInfoActivity::class.java)
        assertEquals("Lake House", page.findViewById<TextView>(R.id.tvThingLocationName).text.toString())
        val save = page.findViewById<ActivityToolBar>(R.id.toolbar).rightImageView

        pickCountry(page, "United States")

        page.item(R.id.tvAddress).setText("1 Lake Road")
        page.item(R.id.tvLabel4).setText("Austin")
        page.item(R.id.tvLabel8).setText("73301")
        // With country, address, city and zip code filled but no state, the save leaves the page
        // open.
        save.performClick()
        idle()
        assertFalse(page.isFinishing)

        page.item(R.id.tvLabel3).performClick()
        pickArea("Texas")
        assertEquals("Texas", page.item(R.id.tvLabel3).getText())
        save.performClick()
        idle()
        // Once the state is picked, the same save finishes the page, so the state was the only
        // field missing.
        assertTrue(page.isFinishing)

        // A new instance is built and the fields are checked against what the save stored.
        val again = open(ForeignLocationInfoActivity::class.java)
        assertEquals("United States", again.findViewById<TextView>(R.id.tvLabel2).text.toString())
        assertEquals("1 Lake Road", again.item(R.id.tvAddress).getText())
        assertEquals("Austin", again.item(R.id.tvLabel4).getText())
        assertEquals("Texas", again.item(R.id.tvLabel3).getText())
        assertEquals("73301", again.item(R.id.tvLabel8).getText())
    }

    /** Another country than the US lists its own regions, and the site is saved with the one picked. */
    @Test
    fun canadianSiteIsSavedWithItsProvince() {
        val page = open(ForeignLocationInfoActivity::class.java)
        pickCountry(page, "Canada")
        page.item(R.id.tvAddress).setText("1 Bay Street")
        page.item(R.id.tvLabel4).setText("Toronto")
        // A Canadian postal code with letters is accepted here, so this page does not hold the
        // five-digit rule the US monitoring page applies.
        page.item(R.id.tvLabel8).setText("M5J2N8")
        page.item(R.id.tvLabel3).performClick()
        pickArea("Ontario")
        page.findViewById<ActivityToolBar>(R.id.toolbar).rightImageView.performClick()
        idle()
        assertTrue(page.isFinishing)
        assertEquals("Ontario", open(ForeignLocationInfoActivity::class.java).item(R.id.tvLabel3).getText())
    }

    /** The US monitoring page fixes the country, picks the state from the list and saves only a five-digit zip code. */
    @Test
    fun noonLightLocationNeedsAFiveDigitZipCode() {
        val page = open(NoonLightLocationInfoActivity::class.java)
        // This page shows neither of these views, and the test never picks a country on it.
        assertEquals(View.GONE, page.findViewById<View>(R.id.iv_more).visibility)
        assertEquals(View.GONE, page.item(R.id.tvLabel5).visibility)

        page.item(R.id.tvAddress).setText("9 Pine Street")
        page.item(R.id.tvLabel4).setText("Denver")
        page.item(R.id.tvLabel3).performClick()
        pickArea("Colorado")
        // The four-digit "8020" is refused with the zip code length toast, while the five-digit
        // "80202" below is saved.
        page.item(R.id.tvLabel8).setText("8020")
        val save = page.findViewById<ActivityToolBar>(R.id.toolbar).rightImageView
        save.performClick()
        idle()
        assertEquals(page.getString(R.string.zipcode_length_invalid), ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)

        page.item(R.id.tvLabel8).setText("80202")
        save.performClick()
        idle()
        assertTrue(page.isFinishing)
        val again = open(NoonLightLocationInfoActivity::class.java)
        assertEquals("Colorado", again.item(R.id.tvLabel3).getText())
        assertEquals("80202", again.item(R.id.tvLabel8).getText())
    }
}
