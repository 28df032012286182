/*
 * Tests the emergency contact edit page, started directly with an EmergencyBean whose areaCode is
 * "1" and a "size" extra. The first test fills in the names and a phone number and saves from the
 * toolbar's right image: a hyphenated number gets a toast and stores nothing, while the same
 * digits without the hyphen finish the page with RESULT_OK and store one contact in ThingCloud.
 * The second test runs the country picker round trip by hand: it captures the started-for-result
 * intent, builds CountryActivity from it, clicks a country and feeds that page's result back into
 * the edit page.
 */
package com.calverex.security.vas.setting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.setting.emergency.EmergencyEditActivity
import com.calverex.security.vas.setting.emergency.bean.EmergencyBean
import com.calverex.security.vas.setting.hosting.location.activity.CountryActivity
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.uispecs.component.edittext.CleanEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EmergencyEditActivityTest {
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() {
        fixture.restore()
        ThingCloud.clear()
    }

    /** The home's owner edits the contact; a bad phone number is refused, a good one saves the contact to the home. */
    @Test
    fun ownerSavesAContactWithAValidPhone() {
        val homeId = fixture.open("Lake House")
        // An areaCode of "1" is why the country text is expected to end with "+1".
        val intent = Intent().putExtra("emergencyBean", EmergencyBean().apply { areaCode = "1" }).putExtra("size", 1)
        val page = Robolectric.buildActivity(EmergencyEditActivity::class.java, intent).setup().get()
        assertEquals(View.VISIBLE, page.findViewById<TextView>(R.id.S2).visibility)
        assertTrue(page.findViewById<TextView>(R.id.c2).text.endsWith("+1"))

        page.findViewById<CleanEditText>(R.id.p2).setText("Ann")
        page.findViewById<CleanEditText>(R.id.u2).setText("Lee")
        // "555-0100" is refused, yet "5550100" is accepted below, so the hyphen alone decides the
        // outcome.
        page.findViewById<CleanEditText>(R.id.L2).setText("555-0100")
        val save = page.findViewById<ActivityToolBar>(R.id.A).rightImageView
        save.performClick()
        // Idling runs the queued save work, so the toast and the stored contacts are settled
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(page.getString(R.string.com_calverex_security_vas__V), ShadowToast.getTextOfLatestToast())
        assertTrue(ThingCloud.emergencyContacts(homeId).isEmpty())

        page.findViewById<CleanEditText>(R.id.L2).setText("5550100")
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val contact = ThingCloud.emergencyContacts(homeId).single()
        assertEquals("Ann", contact.getString("firstName"))
        assertEquals("5550100", contact.getString("phone"))
        // The bean passed in had no id, so the stored contact's id is assigned during the save.
        assertFalse(contact.getString("id").isNullOrEmpty())
    }

    /** The country row opens the country list by its route; the chosen country's phone code comes back and is saved with the contact. */
    @Test
    fun countryChosenOnCountryListComesBack() {
        val homeId = fixture.open("Lake House")
        val intent = Intent().putExtra("emergencyBean", EmergencyBean().apply { areaCode = "1" }).putExtra("size", 1)
        val page = Robolectric.buildActivity(EmergencyEditActivity::class.java, intent).setup().get()

        page.findViewById<TextView>(R.id.c2).performClick()
        // receiveResult matches the result to its request by this same intent, so the captured
        // intent is passed back unchanged at the round trip's end.
        val countryIntent = shadowOf(page).nextStartedActivityForResult
        assertEquals(CountryActivity::class.java.name, countryIntent.intent.component!!.className)
        val countries = Robolectric.buildActivity(CountryActivity::class.java, countryIntent.intent).setup().get()
        // The country list is found as the first child of the content view rather than by an id.
        val list = countries.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // The country is clicked at the position whose adapter item equals its name; a null view
        // is enough for performItemClick.
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == "United Kingdom" }, 0)
        shadowOf(page).receiveResult(countryIntent.intent, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        // No save click comes before these checks, so the stored area code "44" follows from the
        // returned country alone.
        assertEquals("United Kingdom+44", page.findViewById<TextView>(R.id.c2).text.toString())
        assertEquals("44", ThingCloud.emergencyContacts(homeId).single().getString("areaCode"))
    }
}
