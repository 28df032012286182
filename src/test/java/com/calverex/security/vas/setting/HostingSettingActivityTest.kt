/*
 * Tests the hosting settings page opened with the "skillType" extra HOME_HOSTING_SERVICE. The
 * unpaid test first saves a site through LocationBusiness and lets it settle, then expects the
 * page to show that address, a toast on the hosting click and the switch left off. The paid test
 * assigns the hosting package before building the page and expects the same click to turn the
 * switch on.
 */
package com.calverex.security.vas.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.vas.setting.hosting.business.LocationBusiness
import com.calverex.security.vas.setting.hosting.business.bean.LocationInfoBean
import com.calverex.security.vas.setting.hosting.setting.HostingSettingActivity
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.uispecs.component.SwitchButton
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
class HostingSettingActivityTest {
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() {
        fixture.restore()
        ThingCloud.clear()
    }

    /**
     * An unpaid home's hosting page shows the site it saved and no hosted devices; turning hosting on is
     * refused, and the switch stays off.
     */
    @Test
    fun unpaidHomeCannotTurnHostingOn() {
        val homeId = fixture.open("Lake House")
        // The listener does nothing because the outcome is checked through the page; the idle
        // after the call lets the update finish before the page loads the site.
        LocationBusiness().updateLocationInfo(homeId, LocationInfoBean().apply { address = "1 Lake Road" },
            object : Business.ResultListener<Boolean> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {}
                override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {}
            })
        shadowOf(Looper.getMainLooper()).idle()

        val intent = Intent().putExtra("skillType", "HOME_HOSTING_SERVICE")
        val page = Robolectric.buildActivity(HostingSettingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The address read here is the one saved above, so the page takes it from the stored
        // location.
        assertEquals("1 Lake Road", page.findViewById<View>(R.id.v2).findViewById<TextView>(R.id.a3).text.toString())
        assertEquals(page.getString(R.string.com_calverex_security_vas__s1),
            page.findViewById<View>(R.id.q2).findViewById<TextView>(R.id.a3).text.toString())
        assertFalse(page.findViewById<SwitchButton>(R.id.x1).isChecked)

        // The click goes to a different view than the SwitchButton whose checked state is
        // asserted, so the switch changes only through the page's handling.
        page.findViewById<View>(R.id.x3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("This home has no hosting service.", ShadowToast.getTextOfLatestToast())
        assertFalse(page.findViewById<SwitchButton>(R.id.x1).isChecked)
    }

    /** A home whose service package holds hosting turns it on from the page. */
    @Test
    fun hostingPackageTurnsHostingOn() {
        // The package is assigned before the page is built, so it is in place when the page loads.
        ThingCloud.assignServicePackage(fixture.open("Lake House"), "HOME_HOSTING_SERVICE")
        val intent = Intent().putExtra("skillType", "HOME_HOSTING_SERVICE")
        val page = Robolectric.buildActivity(HostingSettingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        page.findViewById<View>(R.id.x3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.findViewById<SwitchButton>(R.id.x1).isChecked)
    }
}
