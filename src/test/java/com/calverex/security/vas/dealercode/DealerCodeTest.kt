package com.calverex.security.vas.dealercode

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.sample.R
import com.calverex.security.baseanalysis.manager.AnalyseManager
import com.calverex.security.vas.dealercode.bind.BindDealerActivity
import com.calverex.smart.uispecs.component.loadingButton.LoadingButton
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
        assertFalse(bind.isEnabled)
        input.setText("ab12")
        assertTrue(bind.isEnabled)
        bind.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val error = page.findViewById<TextView>(R.id.n2)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(page.getString(R.string.com_calverex_security_vas__r), error.text.toString())
        assertFalse(bind.isLoading)
        assertEquals("thing_aX5B3VdH6aIbVhsNtETv9hN2h96INNOO", AnalyseManager.getInstance().trackedEvents.last())
    }

    /** Without a dealer code from the cloud, the unbind page says why and offers neither change nor unbind. */
    @Test
    fun unbindPageWithoutACodeOffersNothing() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = UnbindDealerCodeFragment.newInstance()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val root = fragment.requireView()

        assertTrue(ShadowToast.getTextOfLatestToast().contains("thing.m.security.dealer.code.get"))
        assertEquals(View.GONE, root.findViewById<View>(R.id.T1).visibility)
        assertFalse(root.findViewById<View>(R.id.k3).isEnabled)
    }
}
