/*
 * Hosts SecurityMoreFragment in a bare FragmentActivity with no home opened, then checks which
 * rows show and what the arm mode row gives the arm plugin. The main looper is idled after the add
 * so posted loads finish before views are read. The plugin is looked up through MicroContext by
 * the abstract service's class name and cast to the implementation to read what the click stored.
 */
package com.calverex.security.armed

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.sample.R
import com.calverex.security.arm.plugin.api.AbsSecurityArmAbilityUIService
import com.calverex.security.arm.plugin.service.SecurityArmAbilityUIServiceImpl
import com.calverex.security.armed.ui.fragment.SecurityMoreFragment
import com.calverex.smart.api.MicroContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecurityMoreFragmentTest {

    /**
     * An unpaid home sees the hosting row marked not enabled and no monitoring row; with the home
     * not armed, the arm mode row hands the arm plugin its ability.
     */
    @Test
    fun unpaidHomeRowsAndArmModeReachThePlugin() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = SecurityMoreFragment.newInstance()
        // commitNow runs the transaction at once, so requireView below has a view to return; a
        // plain commit would leave it pending.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val root = fragment.requireView()

        val hosting = root.findViewById<View>(R.id.L)
        assertEquals(View.VISIBLE, hosting.visibility)
        assertEquals("Not enabled", hosting.findViewById<TextView>(R.id.c1).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.M).visibility)

        root.findViewById<View>(R.id.K).performClick()
        val plugin = MicroContext.findServiceByName<AbsSecurityArmAbilityUIService>(AbsSecurityArmAbilityUIService::class.java.name)
        // The cast fails the test if MicroContext maps that service name to another
        // implementation.
        assertNotNull((plugin as SecurityArmAbilityUIServiceImpl).ability)
    }
}
