/*
 * Checks the list delegate that renders HomeUIEmpty: whether the add-device button shows depends
 * on the boolean in the bound item, and clicking it opens the scan screen. The delegate is picked
 * by item class from those the config's provider returns. Before binding, the test registers an
 * activity with the controller, puts HOME into the SDK data and makes it current. It then binds a
 * false item and then a true item to the same holder.
 */
package com.calverex.smart.device.list.delegate

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.device.list.R
import com.calverex.smart.device.list.api.bean.ui.HomeUIEmpty
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.multimedia.qrcode.scan.CaptureActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NaEmptyTipDelegateTest {

    @After
    fun tearDown() {
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(0L, "")
        ThingHomeSdk.getDataInstance().removeHome(HOME)
    }

    @Test
    fun anEmptyHomeOffersItsAdminToAddADevice() {
        val config = serviceOf(AbsDeviceListService::class)!!.getDeviceListConfig()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The started screen is read from this activity's shadow, so the activity is registered
        // with the controller before the click.
        config.deviceListController.addActivity(activity)
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = HOME })
        serviceOf(AbsRelationService::class)!!.updateCurrentRelation(HOME, "Home")

        // first throws if none of the provided delegates handles HomeUIEmpty.
        val delegate = config.delegateProvider!!.provideDelegates(activity, 0L)
            .first { it.getItemClass() == HomeUIEmpty::class.java }
        // A bare FrameLayout is enough as the parent for inflating the row.
        val holder = delegate.onCreateViewHolder(FrameLayout(activity))
        val add = holder.itemView.findViewById<TextView>(R.id.tv_add_device)
        // Bound with false, the add button is gone and the no-device tip text is shown.
        delegate.onBindViewHolder(mutableListOf(HomeUIEmpty(false)), 0, holder, mutableListOf())
        assertEquals(View.GONE, add.visibility)
        assertEquals(activity.getString(R.string.hometab_home_no_device_des1),
            holder.itemView.findViewById<TextView>(R.id.tv_empty_tip).text.toString())

        // Rebinding the same holder with true must make the button visible again, so each bind
        // sets the visibility both ways.
        delegate.onBindViewHolder(mutableListOf(HomeUIEmpty(true)), 0, holder, mutableListOf())
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the scan entry of the activator opened the scan screen
        assertEquals(CaptureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    private companion object {
        const val HOME = 7412L
    }
}
