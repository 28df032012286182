package com.calverex.security.vas.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.armed.ui.activity.SecurityHomeActivity
import com.calverex.security.armed.ui.fragment.SecurityMoreFragment
import com.calverex.security.vas.setting.hosting.location.activity.ForeignLocationInfoActivity
import com.calverex.security.vas.setting.hosting.setting.HostingSettingActivity
import com.calverex.smart.android.network.ThingCloud
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VasSettingServiceTest {
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() {
        fixture.restore()
        ThingCloud.clear()
    }

    private fun morePage(): Pair<FragmentActivity, View> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SecurityMoreFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment.requireView()
    }

    /**
     * An unpaid home has no service type, so its hosting row opens nothing; its setting row opens the
     * home hosting page.
     */
    @Test
    fun unpaidHomeSettingRowOpensHostingPage() {
        fixture.open("Lake House")
        val (activity, root) = morePage()

        root.findViewById<View>(R.id.L).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)

        root.findViewById<View>(R.id.N).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HostingSettingActivity::class.java.name, started.component!!.className)
        assertEquals("HOME_HOSTING_SERVICE", started.getStringExtra("skillType"))
    }

    /** A home whose package is the monitoring service opens the hosting page of that service from its hosting row. */
    @Test
    fun monitoringPackageHostingRowOpensItsPage() {
        val homeId = fixture.open("Lake House")
        ThingCloud.assignServicePackage(homeId, "PROFESSIONAL_MONITORING_NL_SERVICE")
        val (activity, root) = morePage()

        root.findViewById<View>(R.id.L).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HostingSettingActivity::class.java.name, started.component!!.className)
        assertEquals("PROFESSIONAL_MONITORING_NL_SERVICE", started.getStringExtra("skillType"))
    }

    /**
     * The security home page gets the cloud's skill sheet, so a hosting home's hosting page shows the
     * sheet's location row, which opens the location page; while its site is unsaved the page asks to set it up.
     */
    @Test
    fun hostingPackageLocationRowOpensTheLocationPage() {
        ThingCloud.assignServicePackage(fixture.open("Lake House"), "HOME_HOSTING_SERVICE")
        val home = Robolectric.buildActivity(SecurityHomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // with the sheet fetched, the next visit asks to set the service up while the home's site is unsaved
        val again = Robolectric.buildActivity(SecurityHomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.C).visibility)
        home.findViewById<View>(R.id.C0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val more = home.supportFragmentManager.fragments.filterIsInstance<SecurityMoreFragment>().single()
        more.requireView().findViewById<View>(R.id.L).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val hosting = Robolectric.buildActivity(HostingSettingActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val location = hosting.findViewById<View>(R.id.v2)
        assertEquals(hosting.getString(R.string.com_calverex_security_vas__h0), location.findViewById<TextView>(R.id.h3).text.toString())
        location.performClick()
        assertEquals(ForeignLocationInfoActivity::class.java.name, shadowOf(hosting).nextStartedActivity.component!!.className)
    }
}
