/*
 * Robolectric tests for the device-reset guide fragment in full mode. A small host fragment adds
 * the fragment under test as a child inside a plain fragment activity whose intent carries the
 * pairing mode and a product id. Each test puts mode data into the reset data singleton and a
 * third-level category into the activator context. It then opens the host and inspects the child's
 * views. The EZ test follows the check box, the guide entrance and the confirm button through to
 * the next step read from a view model owned by the host. The static-IP test checks that confirm
 * shows the connection dialog. Both singletons are cleared after each test.
 */
package com.calverex.smart.activator.device.guide

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.activator.core.kit.bean.SingleLeadBean
import com.calverex.smart.activator.core.kit.constant.ConfigModeEnum
import com.calverex.smart.activator.device.guide.ui.activity.AssistGuideActivity
import com.calverex.smart.activator.device.guide.ui.dialog.StaticIPConnectionDialog
import com.calverex.smart.activator.device.guide.ui.fragment.DeviceResetFullModeFragment
import com.calverex.smart.activator.device.guide.viewmodel.DeviceResetViewModel
import com.calverex.smart.activator.ui.kit.bean.CategoryLevelThirdBean
import com.calverex.smart.activator.ui.kit.constant.ActivatorContext
import com.calverex.smart.activator.ui.kit.utils.fileprovider.ResetDataRepo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeviceResetFullModeFragmentTest {

    /**
     * Nests the fragment under test as a child. The first test reads the reset view model from
     * this host's store, so the step the child publishes is visible through the host.
     */
    class ResetHost : Fragment() {
        /**
         * Uses a FrameLayout with a generated id so the child transaction has a container to add
         * into.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = CONTAINER }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // commitNow attaches the child synchronously. Because of that, fragments.single()
            // finds it as soon as open returns.
            childFragmentManager.beginTransaction().add(CONTAINER, DeviceResetFullModeFragment.newInstance()).commitNow()
        }
    }

    @After
    fun tearDown() {
        // The repo and the activator context are singletons shared by all tests, so the data each
        // test puts in is removed here.
        ResetDataRepo.getInstance().clear()
        ActivatorContext.setThirdCategoryBean(null)
    }

    private fun open(mode: ConfigModeEnum): Pair<FragmentActivity, ResetHost> {
        // The pairing mode goes into the activity intent as its type under config_mode. The
        // product id is a fixed string.
        val intent = Intent().putExtra("config_mode", mode.type).putExtra("product_id", "pid-reset")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        val host = ResetHost()
        // Adds the host synchronously to the activity's content view. The idle that follows runs
        // any work posted during creation.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to host
    }

    private fun View.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun showsTheProductsResetGuideAndItsButtonsLeadOn() {
        // A lead with the radio flag set asks for a check box labelled with addBtText. The guide
        // flag and guide fields add an entrance whose click carries guideList.
        val lead = SingleLeadBean().apply {
            isRadioFlag = true
            addBtText = "The indicator blinks quickly"
            isGuideFlag = true
            guideType = 1
            guideTitle = "Find the reset button"
            guideEntranceText = "Where is the button?"
            guideList = listOf("Turn the plug over", "Hold the button for 5 s")
        }
        // Mode data is keyed by the mode's type. Its content text fills the content view.
        ResetDataRepo.getInstance().putModeData(ConfigModeEnum.EZ.type, ResetDataRepo.ModeData().apply {
            content = "Hold the reset button until the light blinks"
            singleLead = lead
        })
        // The title comes from the category's display.guideTopTitle, not from the mode data.
        ActivatorContext.setThirdCategoryBean(CategoryLevelThirdBean().apply { display.guideTopTitle = "Reset the plug" })

        val (activity, host) = open(ConfigModeEnum.EZ)
        val root = host.childFragmentManager.fragments.single().requireView()
        assertEquals("Reset the plug", root.text(R.id.tv_title).text.toString())
        assertEquals("Hold the reset button until the light blinks", root.text(R.id.tv_content).text.toString())
        // No video and no help are set in the mode data, so both views stay gone.
        assertEquals(View.GONE, root.findViewById<View>(R.id.view_play_video).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_help).visibility)

        // The lead asks for the check box: the button waits for it.
        val confirm = root.findViewById<Button>(R.id.btn_confirm)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.ll_cb).visibility)
        assertEquals("The indicator blinks quickly", root.text(R.id.tv_cb_tip).text.toString())
        // Confirm starts disabled. Clicking the check-box row at 253 is what enables it.
        assertFalse(confirm.isEnabled)
        root.findViewById<View>(R.id.ll_cb).performClick()
        assertTrue(confirm.isEnabled)

        // The guide entrance opens the native guide with the lead's steps.
        val entrance = root.text(R.id.tv_guide_entrance)
        assertEquals("Where is the button?", entrance.text.toString())
        entrance.performClick()
        val guide = shadowOf(activity).nextStartedActivity
        assertEquals(AssistGuideActivity::class.java.name, guide.component!!.className)
        // The guide activity receives the lead's steps unchanged as the "steps" string-array
        // extra.
        assertEquals(lead.guideList, guide.getStringArrayListExtra("steps"))

        // Confirm asks the reset step for its next step in this pairing mode.
        confirm.performClick()
        // ViewModelProvider returns the instance already held in the host's store, which is the
        // one the child wrote to.
        val resetModel = ViewModelProvider(host)[DeviceResetViewModel::class.java]
        assertEquals(ConfigModeEnum.EZ.type, resetModel.getNextStepLiveData().value)
    }

    @Test
    fun staticIpModeAsksHowTheDeviceIsConnected() {
        // Empty mode data has no lead. Because of that, the check-box row and the guide entrance
        // stay gone, and confirm is usable without a tick.
        ResetDataRepo.getInstance().putModeData(ConfigModeEnum.STATIC_IP_AP.type, ResetDataRepo.ModeData())
        ActivatorContext.setThirdCategoryBean(CategoryLevelThirdBean())
        val (_, host) = open(ConfigModeEnum.STATIC_IP_AP)
        val root = host.childFragmentManager.fragments.single().requireView()
        assertEquals(View.GONE, root.findViewById<View>(R.id.ll_cb).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_guide_entrance).visibility)
        root.findViewById<Button>(R.id.btn_confirm).performClick()
        // In static-IP mode, confirm shows the static-IP connection dialog, and the test checks
        // that it is showing.
        assertTrue(ShadowDialog.getLatestDialog() is StaticIPConnectionDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    companion object {
        /**
         * Generated once when the class loads, so every ResetHost instance uses the same container
         * id.
         */
        private val CONTAINER = View.generateViewId()
    }
}
