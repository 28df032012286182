/*
 * Signs in, adds a home named Flat holding one device, makes it current, and loads its devices
 * through AIBusiness.requestAiHomeDevices. It then opens DeviceListChangeFragment over
 * AIChatActivity with that list, picks the only row and confirms. The test checks both the device
 * handed to the callback and the chat rows the pick produced. Fields keep the previous home, so
 * the @After hook can switch back and remove the added one.
 */
package com.calverex.smart.ai.aiassistant.ui.bottomSheet

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.business.AIBusiness
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeData
import com.calverex.smart.ai.aiassistant.ui.data.AiHomeDevice
import com.calverex.smart.ai.aiassistant.v2.AIChatActivity
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceListChangeFragmentTest {
    /**
     * The getter looks the service up on each use. The !! makes a missing service fail the test
     * right where it is used.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    private var previousHome = 0L
    private var previousName: String? = null
    private var addedHome = 0L

    @After
    fun restore() {
        // addedHome stays 0 if the test fails before a home is added, and only then is the restore
        // skipped. The session is forgotten in either case.
        if (addedHome != 0L) {
            family.switchCurrentFamily(previousHome, previousName)
            ThingHomeDataManager.getInstance().removeHome(addedHome)
        }
        CloudSession.forget()
    }

    @Test
    fun thePickedDeviceIsSentToTheChatWhenThePickerCloses() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        addedHome = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        family.switchCurrentFamily(addedHome, "Flat")
        // The device is put into the new home directly, so the request below has one device to
        // return.
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply { devId = "lamp"; name = "Floor lamp" })
        var devices: List<AiHomeDevice>? = null
        // Failures are ignored, so devices stays null and the loop below gives up after 5 seconds.
        AIBusiness().requestAiHomeDevices(object : Business.ResultListener<ArrayList<AiHomeDevice>> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) = Unit

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: ArrayList<AiHomeDevice>?, apiName: String?) {
                devices = bizResult
            }
        })
        val deadline = System.currentTimeMillis() + 5000
        // Each round sleeps 20 ms of real time, then runs due main-looper tasks until the callback
        // has set devices.
        while (devices == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        val chat = Robolectric.buildActivity(AIChatActivity::class.java).setup().get()
        val picked = mutableListOf<AiHomeDevice>()
        DeviceListChangeFragment.show(chat.supportFragmentManager, "DeviceListChangeFragment",
            AiHomeData(addedHome, devices), 1, true) { picked += it }
        ShadowLooper.idleMainLooper()
        val sheet = chat.supportFragmentManager.findFragmentByTag("DeviceListChangeFragment") as DeviceListChangeFragment
        // The list is the first child of fl_device_list.
        val list = sheet.requireView().findViewById<ViewGroup>(R.id.fl_device_list).getChildAt(0) as RecyclerView
        // A measure spec of 0 means UNSPECIFIED with size 0. The fixed layout that follows makes
        // the list create its rows.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.getChildAt(0).performClick()
        // Confirming hands the pick to the callback. The chat then shows the device's name as a
        // question, followed by an answer that echoes it.
        sheet.requireView().findViewById<TextView>(R.id.tv_device_list_confirm).performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("lamp"), picked.map { it.devId })
        val messages = chat.findViewById<RecyclerView>(R.id.rv_chat)
        assertEquals(listOf("Floor lamp", "You said: Floor lamp"), com.calverex.smart.ai.aiassistant.v2.ChatRows.texts(messages))
    }
}
