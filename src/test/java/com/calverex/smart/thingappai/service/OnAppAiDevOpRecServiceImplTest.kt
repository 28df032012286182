/*
 * Exercises the on-device operation recommendation service end to end. Setup signs in, makes a
 * fresh home holding one lamp current, assigns the experiment group and publishes the model.
 * boundService then binds the Android service and routes each refresh snapshot's action ids into
 * the refreshed queue. Tests report operation logs, refresh until something ranks, and then check
 * the dialog, a recreated service or sign-out. restore undoes the setup: listener, model, home and
 * session.
 */
package com.calverex.smart.thingappai.service

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.android.network.ThingCloud
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cloud.CloudSession
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.model.runtime.ModelStore
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingappai.api.OnAppAIDevOpRecUIService
import com.calverex.smart.thingappai.api.OnAppAiDevOpRecService
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationAndroidService
import com.calverex.smart.thingappai.recommendationservice.core.TAAIRecommendationServiceListener
import com.calverex.smart.thingappai.recommendationservice.model.TAAIDPOperationLog
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationServiceConfig
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRecommendationSnapshot
import com.calverex.smart.thingappai.recommendationservice.model.TAAIRefreshRequest
import com.calverex.smart.thingappai.ui.R
import com.calverex.smart.thingappai.ui.cache.AbFlowStoreyCacheManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class OnAppAiDevOpRecServiceImplTest {
    /**
     * Looked up on each access; the non-null assertion throws if no family service is registered.
     */
    private val family get() = MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)!!
    /**
     * The home and name that were current before the test, so restore can switch back to them.
     */
    private var previousHome = 0L
    private var previousName: String? = null
    private var addedHome = 0L
    /**
     * Filled by the listener set in boundService with each refresh's action ids, in order. The
     * tests poll it, and inCurrentHome clears it.
     */
    private val refreshed = LinkedBlockingQueue<List<String>>()

    @Before
    fun homeWithLamp() {
        CloudSession.signIn()
        previousHome = family.currentHomeId
        previousName = family.currentFamilyName
        // A new home is added and made current, so the recommendations only see the lamp put into
        // it next.
        addedHome = FamilyManagerCoreKit.addFamily("Flat", null).homeId
        family.switchCurrentFamily(addedHome, "Flat")
        // The lamp's data point "1" starts false; the first test waits for it to turn true after
        // the dialog's run button.
        ThingHomeDataManager.getInstance().putDevice(addedHome, 0L, DeviceBean().apply {
            devId = "rec-lamp"; name = "Desk lamp"; isOnline = true; dps = mutableMapOf<String, Any>("1" to false)
        })
    }

    @After
    fun restore() {
        // Clearing the listener first stops the shared service from calling into this test's queue
        // once the test ends.
        serviceOf<OnAppAiDevOpRecService>()?.setRecommendationListener(null)
        ModelStore.remove(MODEL)
        family.switchCurrentFamily(previousHome, previousName)
        ThingHomeDataManager.getInstance().removeHome(addedHome)
        CloudSession.forget()
    }

    /**
     * In the experiment group and with the model fetched, the service (found by its abstract class)
     * binds its Android service, ranks the home's repeated operation, and the UI service's dialog
     * lists it and runs it on the device.
     */
    @Test
    fun repeatedOperationIsRecommendedAndRunFromTheDialog() {
        val service = boundService()
        val ui = serviceOf<OnAppAIDevOpRecUIService>()!!
        assertTrue(ui.isSupported())

        val now = System.currentTimeMillis()
        // Three switch_led true logs at now, one minute earlier and two minutes earlier (it is 0,
        // 1, 2), plus one bright_value log at now.
        service.reportOperationLogs(List(3) { log("1", "switch_led", "true", now - it * 60_000L) } + log("2", "bright_value", "300", now))
        val top = refreshUntilRanked(service)
        // One ten-second budget covers both waits below: one for the dialog row and one for the
        // lamp's state.
        val deadline = System.currentTimeMillis() + 10_000
        // Three times on beats once (below the score threshold).
        assertEquals(listOf("rec-lamp|switch_led|true"), top)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // init is expected to show the dialog under this tag; the cast below fails if it did not.
        ui.init(activity)
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("DeviceActionExecuteDialogFragment") as DialogFragment
        val root = dialog.requireDialog().window!!.decorView
        var row: View? = null
        // Each pass idles the looper and forces a measure and layout of the dialog window, so the
        // pager and its lists create and bind views. The raw ints passed to measure carry no mode
        // bits, which means unspecified.
        while (row == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
            root.measure(1080, 1920)
            root.layout(0, 0, 1080, 1920)
            val pager = root.findViewById<ViewPager2>(R.id.p)
            // The pager's first page is a view holder whose item view is itself a list, and that
            // list's first child is the row. Any missing step leaves row null for another pass.
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)
            row = (page?.itemView as? RecyclerView)?.getChildAt(0)
        }
        // The row shows the device name, then the data point code with the ranked value.
        assertEquals("Desk lamp", row!!.findViewById<TextView>(R.id.m).text.toString())
        assertEquals("switch_led true", row.findViewById<TextView>(R.id.n).text.toString())
        row.findViewById<View>(R.id.d).performClick()
        // The click runs the action on the device asynchronously; the loop waits for data point
        // "1" to become true within the same deadline.
        while (ThingHomeDataManager.getInstance().getDeviceBean("rec-lamp").dps["1"] != true && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(true, ThingHomeDataManager.getInstance().getDeviceBean("rec-lamp").dps["1"])
    }

    /** The system destroys the recommendation service and creates it again: refreshes still rank. */
    @Test
    fun recreatedServiceStillRecommends() {
        // Creating and destroying one instance first means the service bound below is a second
        // instance, as after the system recreates it.
        Robolectric.buildService(TAAIRecommendationAndroidService::class.java).create().destroy()
        val service = boundService()
        val now = System.currentTimeMillis()
        service.reportOperationLogs(List(3) { log("1", "switch_led", "true", now - it * 60_000L) })
        val top = refreshUntilRanked(service)
        assertEquals(listOf("rec-lamp|switch_led|true"), top)
    }

    /** Signing out runs the logout pipeline, whose evict step drops the home's recommendations. */
    @Test
    fun signingOutEvictsTheRecommendations() {
        val service = boundService()
        val now = System.currentTimeMillis()
        service.reportOperationLogs(List(3) { log("1", "switch_led", "true", now - it * 60_000L) })
        // Same request as refreshUntilRanked, but this loop reads the stored snapshot directly,
        // because the logout check below needs it.
        val request = TAAIRefreshRequest().apply { recommendationTypes = listOf("DpRec"); maxCount = 3 }
        val deadline = System.currentTimeMillis() + 10_000
        while (service.getRecommendationSnapshot(request)?.items.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            service.refresh(request)
            // The poll only pauses up to two seconds between refreshes; its value is dropped.
            refreshed.poll(2, TimeUnit.SECONDS)
        }
        assertEquals(listOf("rec-lamp|switch_led|true"), service.getRecommendationSnapshot(request)!!.items!!.map { it.actionId })

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Eviction happens after this call returns, so the loop below waits for the snapshot to
        // become null.
        serviceOf(AbsLoginEventService::class)!!.reLogin(activity, null)
        while (service.getRecommendationSnapshot(request) != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertNull(service.getRecommendationSnapshot(request))
    }

    /** Refreshes until the service ranks something, for up to 10 s; the ranked action ids. */
    private fun refreshUntilRanked(service: OnAppAiDevOpRecService): List<String> {
        var top: List<String> = emptyList()
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass asks for at most three DpRec items and waits up to two seconds for the
        // listener. A timeout gives an empty list, so the loop refreshes again until the ten
        // seconds run out.
        while (top.isEmpty() && System.currentTimeMillis() < deadline) {
            service.refresh(TAAIRefreshRequest().apply { recommendationTypes = listOf("DpRec"); maxCount = 3 })
            top = refreshed.poll(2, TimeUnit.SECONDS) ?: emptyList()
        }
        return top
    }

    /**
     * In the experiment group and with the model fetched, the service (found by its abstract class)
     * binds its Android service and listens for refreshes.
     */
    private fun boundService(): OnAppAiDevOpRecService {
        // The assigned DeviceOpRec group is fetched into the cache and the looper idled, so the
        // group is in place before the service is looked up.
        ThingCloud.assignAbFlowGroup("DeviceOpRec", "2")
        AbFlowStoreyCacheManager.fetchDevOpRecAbFlowAndCache(null)
        ShadowLooper.idleMainLooper()
        // Publishing model bytes under MODEL lets the service's fetch succeed. The latch waits up
        // to five seconds for onSuccess; an error leaves it at one, so the assertion fails.
        ModelStore.publish(MODEL, byteArrayOf(1, 2, 3))
        val service = serviceOf<OnAppAiDevOpRecService>()!!
        val fetched = CountDownLatch(1)
        service.setModelFetchListener(object : OnAppAiDevOpRecService.OnModelFetchListener {
            override fun onSuccess() = fetched.countDown()
            override fun onError(errorCode: String?, errorMessage: String?) = Unit
        })
        assertTrue(fetched.await(5, TimeUnit.SECONDS))
        val app = MicroContext.getApplication()
        val intent = Intent(app, TAAIRecommendationAndroidService::class.java)
        // A real service instance is created and its binder handed to the shadow application, so
        // binding this intent connects to that instance.
        val binder = Robolectric.buildService(TAAIRecommendationAndroidService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, TAAIRecommendationAndroidService::class.java), binder)
        // Each refresh queues the snapshot's action ids; a null snapshot or item list queues an
        // empty list.
        service.setRecommendationListener(object : TAAIRecommendationServiceListener {
            override fun onRecommendationRefreshed(request: TAAIRefreshRequest, snapshot: TAAIRecommendationSnapshot?) {
                refreshed.add(snapshot?.items.orEmpty().map { it.actionId })
            }
        })
        // configure with a default config starts the service's work, and idling runs what it posts
        // before the home scope is set.
        service.configure(TAAIRecommendationServiceConfig())
        ShadowLooper.idleMainLooper()
        inCurrentHome(service)
        return service
    }

    /**
     * Bound, the service's data is the current home's: its home observer moved it there, or (the
     * singleton's observer having been started in an earlier test's looper) this call does.
     */
    private fun inCurrentHome(service: OnAppAiDevOpRecService) {
        val moved = CountDownLatch(1)
        // The callback counts the latch down once the scope is on the added home. The wait's
        // result is not checked, so a slow move only costs two seconds.
        service.changeDataScope(addedHome.toString()) { moved.countDown() }
        moved.await(2, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        // Refreshes triggered during setup are dropped so that each test only sees its own.
        refreshed.clear()
    }

    /**
     * Every log is for the lamp; only the data point, code, value and time vary.
     */
    private fun log(dpId: String, code: String, value: String, time: Long) = TAAIDPOperationLog().apply {
        devId = "rec-lamp"; this.dpId = dpId; dpCode = code; dpValue = value; this.time = time
    }

    private companion object {
        const val MODEL = "deviceOpRec_enhancement"
    }
}
