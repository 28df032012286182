/*
 * Drives the security home page in Robolectric against a home made by SecurityHomeFixture, which
 * signs in, adds a family-kit home and makes it current. The @After hook has the fixture put back
 * the previous current home and clear the alarm, message, security-home and skill state, so each
 * test starts from the same process state. Each test opens the fixture's home before building
 * SecurityHomeActivity, so the page finds that home current at setup. Each test then idles the
 * main looper so posted work finishes before anything is read.
 */
package com.calverex.security.armed

import android.view.View
import android.widget.TextView
import com.calverex.sample.R
import com.calverex.sdk.security.enums.ModeType
import com.calverex.sdk.security.home.ThingSecurityHomeManager
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.arm.plugin.fragment.ArmedFragment
import com.calverex.security.armed.ui.activity.SecurityHomeActivity
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.ui.ReadableText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SecurityHomeActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own fixture; restore only
     * switches homes back when open set a non-zero homeId.
     */
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() = fixture.restore()

    /**
     * The page opens on the home's arm state from the security SDK; arming from the arm
     * panel changes that state, and an unpaid home sees no service tab.
     */
    @Test
    fun routeShowsArmStateAndArmingChangesIt() {
        val addedHome = fixture.open("Flat")
        // The device is stored under the new home before the activity is built, so it is already
        // in the data manager when the page sets up.
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply { devId = "flat-siren"; name = "Siren" })

        val activity = Robolectric.buildActivity(SecurityHomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        // single() fails the test unless exactly one ArmedFragment is attached, and requireView
        // throws if that fragment has no view.
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<ArmedFragment>().single().requireView()
        val mode = (panel as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals("Disarm", mode.text.toString())
        ReadableText.assertReadable(activity.window.decorView)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.B0).visibility)

        // The arm control is found by its tag, the ModeType value itself, so this depends on the
        // panel tagging its views with those values.
        panel.findViewWithTag<View>(ModeType.MODE_AWAY).performClick()
        ShadowLooper.idleMainLooper()

        // The mode is read from the security SDK before the label, so the check shows the click
        // reached the manager and not only the text.
        assertEquals(ModeType.MODE_AWAY, ThingSecurityHomeManager.getArmedMode(addedHome))
        assertEquals("Away", mode.text.toString())
    }

    /** A home whose package holds a service sees the service tab. */
    @Test
    fun aHomeWithAServicePackageSeesTheServiceTab() {
        ThingCloud.assignServicePackage(fixture.open("Flat"), "HOME_HOSTING_SERVICE")

        val activity = Robolectric.buildActivity(SecurityHomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.B0).visibility)
    }
}
