/*
 * Exercises the dealer code bind page and the unbind fragment against ThingCloud's dealer codes.
 * The first test opens no home; it types codes to check the bind button's length rule and the
 * refusal path, then reads the last tracked analytics event. The second test opens a home, has
 * ThingCloud issue a code, binds it through the page, then hosts UnbindDealerCodeFragment in a
 * bare activity and unbinds through its confirmation dialog. Its try/finally restores the fixture
 * and clears ThingCloud even when an assertion fails, so neither the home nor the issued code
 * leaks into later tests.
 */
package com.calverex.security.vas.dealercode

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.baseanalysis.manager.AnalyseManager
import com.calverex.security.vas.dealercode.bind.BindDealerActivity
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DealerCodeTest {

    /**
     * Bind is usable at four characters only; a code the cloud does not accept shows the error
     * under the field and the button stops loading.
     */
    @Test
    fun bindPageTakesFourCharactersAndShowsARefusedCode() {
        val page = Robolectric.buildActivity(BindDealerActivity::class.java).setup().get()
        val input = page.findViewById<EditText>(R.id.I)
        val bind = page.findViewById<LoadingButton>(R.id.A2)

        input.setText("ab1")
        // Three characters leave the button disabled, and the fourth enables it.
        assertFalse(bind.isEnabled)
        input.setText("ab12")
        assertTrue(bind.isEnabled)
        // This test issues no code to ThingCloud, so the typed code is refused.
        bind.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val error = page.findViewById<TextView>(R.id.n2)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(page.getString(R.string.com_calverex_security_vas__r), error.text.toString())
        assertFalse(bind.isLoading)
        // The event name is compared exactly as written; last() throws if no event was tracked at
        // all.
        assertEquals("thing_aX5B3VdH6aIbVhsNtETv9hN2h96INNOO", AnalyseManager.getInstance().trackedEvents.last())
    }

    /** A code the dealers issued binds the current home; the unbind page then shows it and unbinds it. */
    @Test
    fun anIssuedCodeBindsTheHomeAndTheUnbindPageUnbindsIt() {
        val fixture = SecurityHomeFixture()
        try {
            val home = fixture.open("Shop")
            // The code is issued in upper case while the field gets lower case, and the home
            // afterwards holds the upper-case form the cloud issued.
            ThingCloud.issueDealerCode("AB12", false)
            val page = Robolectric.buildActivity(BindDealerActivity::class.java).setup().get()
            page.findViewById<EditText>(R.id.I).setText("ab12")
            page.findViewById<LoadingButton>(R.id.A2).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("AB12", ThingCloud.dealerCodeOf(home))
            assertTrue(page.isFinishing)

            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val fragment = UnbindDealerCodeFragment.newInstance()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            shadowOf(Looper.getMainLooper()).idle()
            val root = fragment.requireView()
            // The fragment shows the current home's code, and the fixture's home is still current
            // at this point.
            assertEquals("AB12", root.findViewById<TextView>(R.id.X1).text.toString())
            assertEquals(View.VISIBLE, root.findViewById<View>(R.id.T1).visibility)
            root.findViewById<View>(R.id.k3).performClick()
            val unbind = host.getString(R.string.com_calverex_security_vas__B1)
            val confirm = ArrayList<View>()
            ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(confirm, unbind, View.FIND_VIEWS_WITH_TEXT)
            // findViewsWithText also matches views whose text only contains the label, so the
            // click goes to the view whose text equals it exactly.
            confirm.first { (it as TextView).text.toString() == unbind }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // After unbinding, the home holds no code and the host activity finishes.
            assertNull(ThingCloud.dealerCodeOf(home))
            assertTrue(host.isFinishing)
        } finally {
            fixture.restore()
            ThingCloud.clear()
        }
    }
}
