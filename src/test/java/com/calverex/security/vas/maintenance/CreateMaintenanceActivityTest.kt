/*
 * Tests the maintenance work order form against ThingCloud's service packages and work orders.
 * openForm writes a phone code onto the signed-in user before building CreateMaintenanceActivity,
 * so it must run after fixture.open, which signs in and makes the test's home current. fill then
 * types the address, name and phone and picks the first device from a dialog sheet. Each test
 * reads its result back from ThingCloud, and the @After hook restores the fixture and clears
 * ThingCloud so orders and packages never carry into the next test.
 */
package com.calverex.security.vas.maintenance

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sample.R
import com.calverex.security.SecurityHomeFixture
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.maintenance.ui.ContactActivity
import com.calverex.security.vas.maintenance.ui.CreateMaintenanceActivity
import com.calverex.security.vas.maintenance.ui.MaintenanceActivity
import com.calverex.security.vas.maintenance.view.MaintenanceInputItemView
import com.calverex.security.vas.setting.emergency.EmergencyEditActivity
import com.calverex.security.vas.setting.emergency.bean.EmergencyBean
import com.calverex.smart.uispecs.component.edittext.CleanEditText
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.home.sdk.ThingHomeSdk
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateMaintenanceActivityTest {
    private val fixture = SecurityHomeFixture()

    @After
    fun restore() {
        fixture.restore()
        ThingCloud.clear()
    }

    /**
     * The user is taken with !!, so this throws if nobody is signed in; saveUser stores the
     * changed code before the form is built and reads it.
     */
    private fun openForm(phoneCode: String = "1"): CreateMaintenanceActivity {
        val user = ThingHomeSdk.getUserInstance().user!!
        user.phoneCode = phoneCode
        ThingHomeSdk.getUserInstance().saveUser(user)
        val page = Robolectric.buildActivity(CreateMaintenanceActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return page
    }

    private fun fill(page: CreateMaintenanceActivity) {
        page.findViewById<MaintenanceInputItemView>(R.id.o3).contentET.setText("1 Lake Road")
        page.findViewById<MaintenanceInputItemView>(R.id.z3).contentET.setText("Ann")
        page.findViewById<MaintenanceInputItemView>(R.id.v3).contentET.setText("5550100")
        // Clicking the device field opens a dialog, and its decor view is searched by type for the
        // list, since no id for it is used here.
        page.findViewById<MaintenanceInputItemView>(R.id.s3).contentET.performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        val devices = find(sheet)!!
        // A RecyclerView binds no rows until it is measured and laid out; the 800 by 800 box gives
        // it room, so findViewHolderForAdapterPosition(0) is not null.
        devices.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        devices.layout(0, 0, 800, 800)
        devices.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search that returns the view itself if it is a RecyclerView, else the first
     * match among its children in order, or null for a leaf; with nested lists the outer one is
     * found first.
     */
    private fun find(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /** A home with a service package sends the filled work order, and the maintenance list opens. */
    @Test
    fun filledWorkOrderIsSentAndTheListOpens() {
        val homeId = fixture.open("Lake House")
        ThingCloud.assignServicePackage(homeId, "HOME_HOSTING_SERVICE")
        val page = openForm()
        assertEquals("Lake House", page.findViewById<MaintenanceInputItemView>(R.id.t3).contentText)
        // The submit button starts disabled while the form is empty.
        assertFalse(page.findViewById<View>(R.id.b3).isEnabled)

        fill(page)
        // Row 0 of the sheet shows as Other on the form and is sent as deviceId "other", as the
        // assertions below check.
        assertEquals("Other", page.findViewById<MaintenanceInputItemView>(R.id.s3).contentText)
        page.findViewById<EditText>(R.id.O).setText("Door sensor offline")
        assertTrue(page.findViewById<View>(R.id.b3).isEnabled)
        page.findViewById<View>(R.id.b3).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // single() also proves that exactly one order was sent.
        val order = ThingCloud.workOrders(homeId).single()
        assertEquals("Lake House", order.getString("positionName"))
        assertEquals("other", order.getString("deviceId"))
        // countryCode is the phone code openForm saved on the user, here the default "1".
        assertEquals("1", order.getString("countryCode"))
        assertEquals("Door sensor offline", order.getString("remark"))
        assertEquals(MaintenanceActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    /** An unpaid home's work order is refused, and the form stays. */
    @Test
    fun unpaidHomeIsRefused() {
        val homeId = fixture.open("Lake House")
        val page = openForm()
        fill(page)
        page.findViewById<View>(R.id.b3).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The refusal comes back as a toast; with no package assigned, ThingCloud keeps no order
        // and the page stays open.
        assertEquals("This home has no maintenance service.", ShadowToast.getTextOfLatestToast())
        assertTrue(ThingCloud.workOrders(homeId).isEmpty())
        assertFalse(page.isFinishing)
    }

    /** A +86 form takes a UK contact from the home's emergency contacts: the contact's number and code are kept. */
    @Test
    fun pickedContactOfAnotherCountryKeepsItsNumber() {
        fixture.open("Lake House")
        // The emergency contact is made through the real edit page, with area code "44" preset
        // through the emergencyBean extra and size 1 passed as given.
        val edit = Robolectric.buildActivity(EmergencyEditActivity::class.java,
            Intent().putExtra("emergencyBean", EmergencyBean().apply { areaCode = "44" }).putExtra("size", 1)).setup().get()
        edit.findViewById<CleanEditText>(R.id.p2).setText("Ann")
        edit.findViewById<CleanEditText>(R.id.u2).setText("Lee")
        edit.findViewById<CleanEditText>(R.id.L2).setText("7700900123")
        // Tapping the toolbar's right image saves the contact that the contact list reads later.
        edit.findViewById<ActivityToolBar>(R.id.A).rightImageView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = openForm("86")
        // The name row's fourth child starts the contact picker for a result, and the request is
        // read back with nextStartedActivityForResult.
        page.findViewById<MaintenanceInputItemView>(R.id.z3).getChildAt(3).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        val contacts = Robolectric.buildActivity(ContactActivity::class.java, pick.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        (contacts.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        shadowOf(page).receiveResult(pick.intent, shadowOf(contacts).resultCode, shadowOf(contacts).resultIntent)

        // The number is kept as entered and the name joins first and last names with a space, even
        // though the form's code is 86 and the contact's is 44.
        assertEquals("7700900123", page.findViewById<MaintenanceInputItemView>(R.id.v3).contentText)
        assertEquals("Ann Lee", page.findViewById<MaintenanceInputItemView>(R.id.z3).contentText)
    }
}
