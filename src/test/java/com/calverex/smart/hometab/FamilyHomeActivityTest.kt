/*
 * Runs Robolectric tests on the home-tab activity with the television qualifier, opened the way
 * the assistant widget opens it. The first test checks the page's tab names, switches to the scene
 * tab and then the smart tab, and checks that back shows an exit toast. The second test checks
 * that recreating the activity leaves one fragment per class. Each test signs a user in with the
 * home HOME. Teardown destroys whichever activity the test built, removes that home and resets the
 * room tab.
 */
package com.calverex.smart.hometab

import android.app.Activity
import android.view.KeyEvent
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.appshell.activity.AppShellPage
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homepage.light.room.dpc.LightRoomTab
import com.calverex.smart.intelligence_bridge.SmartFragment
import com.calverex.smart.hometab.activity.FamilyHomeActivity
import com.calverex.smart.scene.home.tab.ScenePagerAdapter
import com.calverex.smart.scene.home.tab.SceneViewPagerFragment
import com.calverex.smart.thingassisant.widget.ThingAssistantWidgetClickHandler
import com.calverex.smart.ui.ReadableText
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class FamilyHomeActivityTest {

    /**
     * Resets the room tab before each test, and teardown resets it again, so no test starts with
     * room-tab state left by another.
     */
    @Before
    fun freshRoomTab() = LightRoomTab.reset()

    /**
     * Nullable so that teardown can skip the lifecycle calls when a test fails before building the
     * activity.
     */
    private var home: ActivityController<FamilyHomeActivity>? = null

    @After
    fun tearDown() {
        // The page's family observer stays registered until it is destroyed.
        home?.pause()?.stop()?.destroy()
        ThingHomeDataManager.getInstance().removeHome(HOME)
        freshRoomTab()
    }

    @Test
    fun widgetRouteOpensTheHomeWithItsTabsAndTheSceneTabShows() {
        signInWithHome()

        val app = RuntimeEnvironment.getApplication()
        // Robolectric records the activity the widget handler starts instead of launching it. The
        // test therefore builds the page itself from nextStartedActivity.
        ThingAssistantWidgetClickHandler.openAiPhone(app)
        val intent = shadowOf(app).nextStartedActivity
        // The recorded component is an activity-alias name rather than the activity class itself.
        assertEquals("com.calverex.smart.hometab.activity.FamilyHomeActivity.alias", intent.component!!.className)
        home = Robolectric.buildActivity(FamilyHomeActivity::class.java, intent).setup()
        val activity = home!!.get()
        // Idling runs the posted tab setup, so the current page and its tab names exist for the
        // next lines.
        shadowOf(activity.mainLooper).idle()

        val page: AppShellPage = HomeProxyHelper.getCurrentPage()
        // This order fixes the tab indices: light room is 0, thing_scene is 1 and smart is 2. The
        // clicks below locate tabs by this index.
        assertEquals(listOf("light_room_page_index", "thing_scene", "smart"), page.tabNames)
        ReadableText.assertReadable(activity.window.decorView)
        val tabs = activity.findViewById<LinearLayout>(android.R.id.tabs)
        // The scene tab is at index 1 here, which is why the selection check below looks at child
        // 1.
        tabs.getChildAt(page.tabNames.indexOf("thing_scene")).performClick()
        shadowOf(activity.mainLooper).idle()

        val scene = page.currentFragment
        assertTrue(scene is SceneViewPagerFragment)
        assertTrue(scene!!.isVisible)
        // The fragment sits in the android.R.id.tabcontent container, next to the
        // android.R.id.tabs strip.
        assertEquals(android.R.id.tabcontent, scene.id)
        assertTrue(tabs.getChildAt(1).isSelected)
        val pages = scene.requireView().findViewById<androidx.viewpager.widget.ViewPager>(com.calverex.smart.scene.home.R.id.view_pager)
        // Compares the scene pager's tab types in order, so a reordered or extra tab type fails
        // the test.
        assertEquals(listOf(1, 2, 3000), (pages.adapter as ScenePagerAdapter).tabTypes)
        ReadableText.assertReadable(activity.window.decorView)
        tabs.getChildAt(page.tabNames.indexOf("smart")).performClick()
        shadowOf(activity.mainLooper).idle()
        assertTrue(page.currentFragment is SmartFragment && page.currentFragment!!.isVisible)

        // Back on the home page asks for a second press instead of leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRecreatedHomeDropsEveryRestoredFragment() {
        signInWithHome()
        val app = RuntimeEnvironment.getApplication()
        ThingAssistantWidgetClickHandler.openAiPhone(app)
        home = Robolectric.buildActivity(FamilyHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val tabs = home!!.get().findViewById<LinearLayout>(android.R.id.tabs)
        tabs.getChildAt(1).performClick()
        tabs.getChildAt(2).performClick()
        shadowOf(home!!.get().mainLooper).idle()

        // The restored fragments are dropped, so each tab's fragment is there once.
        home!!.recreate()
        shadowOf(home!!.get().mainLooper).idle()
        val fragments: List<Class<*>> = home!!.get().supportFragmentManager.fragments.map { it.javaClass }
        assertEquals(fragments.distinct(), fragments)
        assertTrue(SceneViewPagerFragment::class.java in fragments)
    }

    /**
     * Logs a user in with a uid and sid, then puts the home HOME into the shared home data.
     */
    private fun signInWithHome() {
        ThingHomeSdk.getUserInstance().loginSuccess(User().apply { uid = "u1"; sid = "s1" })
        MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)
        ThingHomeDataManager.getInstance().putHome(HomeBean().apply { homeId = HOME; name = "Flat"; homeStatus = 2; role = 2 })
    }

    private companion object {
        /**
         * The same id is used both to add the home and to remove it in teardown.
         */
        const val HOME = 9701L
    }
}
