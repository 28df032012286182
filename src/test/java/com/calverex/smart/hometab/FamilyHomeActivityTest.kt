package com.calverex.smart.hometab

import android.app.Activity
import android.view.KeyEvent
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.appshell.activity.AppShellPage
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homepage.light.room.dpc.LightRoomDSLFragment
import com.calverex.smart.intelligence_bridge.SmartFragment
import com.calverex.smart.hometab.activity.FamilyHomeActivity
import com.calverex.smart.hometab.activity.FamilyHomeActivity_GeneratedInjector
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.core.domain.recommend.AddAIGCDeviceRecommendUseCase
import com.calverex.smart.scene.core.domain.recommend.BatchAddAIGCDeviceRecommendUseCase
import com.calverex.smart.scene.home.tab.ScenePagerAdapter
import com.calverex.smart.scene.home.tab.SceneHomeViewModel
import com.calverex.smart.scene.home.tab.SceneViewPagerFragment
import com.calverex.smart.scene.home.tab.SceneViewPagerFragment_GeneratedInjector
import com.calverex.smart.scene.home.tab.app.SceneAppTabFragment
import com.calverex.smart.scene.home.tab.app.SceneAppTabFragment_GeneratedInjector
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment_GeneratedInjector
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendViewModel
import com.calverex.smart.scene.repository.repository.DefaultRecommendRepository
import com.calverex.smart.thingassisant.widget.ThingAssistantWidgetClickHandler
import com.smart.app.FakeComponentApp
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = FamilyHomeActivityTest.HiltApp::class, qualifiers = "television")
class FamilyHomeActivityTest {

    /** The component pieces Hilt's managers ask for, as the Dagger component would give them. */
    class Components : GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        private val viewModel = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
                SceneHomeViewModel::class.java to Provider<ViewModel> { SceneHomeViewModel() },
                DeviceRecommendViewModel::class.java to Provider<ViewModel> {
                    val repository = DefaultRecommendRepository(ThingNewScenePlugin())
                    DeviceRecommendViewModel(AddAIGCDeviceRecommendUseCase(repository, Dispatchers.Unconfined),
                        BatchAddAIGCDeviceRecommendUseCase(repository, Dispatchers.Unconfined))
                })
            override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
        }
        private val viewModelBuilder = object : ViewModelComponentBuilder {
            override fun savedStateHandle(handle: androidx.lifecycle.SavedStateHandle) = this
            override fun viewModelLifecycle(lifecycle: dagger.hilt.android.ViewModelLifecycle) = this
            override fun build(): ViewModelComponent = viewModel
        }
        private fun factories() = DefaultViewModelFactories_InternalFactoryFactory_Factory
            .newInstance(mapOf<Class<*>, Boolean>(SceneHomeViewModel::class.java to true, DeviceRecommendViewModel::class.java to true),
                viewModelBuilder)
        private val fragment = object : FragmentComponent, GeneratedComponent, SceneViewPagerFragment_GeneratedInjector,
            SceneAppTabFragment_GeneratedInjector, DeviceRecommendDialogFragment_GeneratedInjector, DefaultViewModelFactories.FragmentEntryPoint {
            override fun injectSceneViewPagerFragment(sceneViewPagerFragment: SceneViewPagerFragment) {}
            override fun injectSceneAppTabFragment(sceneAppTabFragment: SceneAppTabFragment) {}
            override fun injectDeviceRecommendDialogFragment(deviceRecommendDialogFragment: DeviceRecommendDialogFragment) {}
            override fun getHiltInternalFactoryFactory() = factories()
        }
        private val activity = object : ActivityComponent, GeneratedComponent, FamilyHomeActivity_GeneratedInjector,
            DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
            override fun injectFamilyHomeActivity(familyHomeActivity: FamilyHomeActivity) {}
            override fun getHiltInternalFactoryFactory() = factories()
            override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
                override fun fragment(fragment: Fragment) = this
                override fun build(): FragmentComponent = this@Components.fragment
            }
        }
        private val retained = object : ActivityRetainedComponent, GeneratedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
            override fun activityComponentBuilder() = object : ActivityComponentBuilder {
                override fun activity(activity: Activity) = this
                override fun build(): ActivityComponent = this@Components.activity
            }
            override fun getActivityRetainedLifecycle() = RetainedLifecycleImpl()
        }
        override fun retainedComponentBuilder() = object : ActivityRetainedComponentBuilder {
            override fun savedStateHandleHolder(holder: SavedStateHandleHolder) = this
            override fun build(): ActivityRetainedComponent = retained
        }
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    }

    class HiltApp : FakeComponentApp() {
        private val components = Components()
        override fun generatedComponent(): Any = components
    }

    /** The light room tab is one shared fragment; another test's home page may still hold it. */
    @Before
    fun freshRoomTab() {
        LightRoomDSLFragment::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun tearDown() {
        ThingHomeDataManager.getInstance().removeHome(HOME)
        freshRoomTab()
    }

    @Test
    fun widgetRouteOpensTheHomeWithItsTabsAndTheSceneTabShows() {
        ThingHomeSdk.getUserInstance().loginSuccess(User().apply { uid = "u1"; sid = "s1" })
        MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)
        ThingHomeDataManager.getInstance().putHome(HomeBean().apply { homeId = HOME; name = "Flat"; homeStatus = 2; role = 2 })

        val app = RuntimeEnvironment.getApplication()
        ThingAssistantWidgetClickHandler.openAiPhone(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.calverex.smart.hometab.activity.FamilyHomeActivity.alias", intent.component!!.className)
        val activity = Robolectric.buildActivity(FamilyHomeActivity::class.java, intent).setup().get()
        shadowOf(activity.mainLooper).idle()

        val page: AppShellPage = HomeProxyHelper.getCurrentPage()
        assertEquals(listOf("light_room_page_index", "thing_scene", "smart"), page.tabNames)
        val tabs = activity.findViewById<LinearLayout>(android.R.id.tabs)
        tabs.getChildAt(page.tabNames.indexOf("thing_scene")).performClick()
        shadowOf(activity.mainLooper).idle()

        val scene = page.currentFragment
        assertTrue(scene is SceneViewPagerFragment)
        assertTrue(scene!!.isVisible)
        assertEquals(android.R.id.tabcontent, scene.id)
        assertTrue(tabs.getChildAt(1).isSelected)
        val pages = scene.requireView().findViewById<androidx.viewpager.widget.ViewPager>(com.calverex.smart.scene.home.R.id.view_pager)
        assertEquals(listOf(1, 2, 3000), (pages.adapter as ScenePagerAdapter).tabTypes)
        tabs.getChildAt(page.tabNames.indexOf("smart")).performClick()
        shadowOf(activity.mainLooper).idle()
        assertTrue(page.currentFragment is SmartFragment && page.currentFragment!!.isVisible)

        // Back on the home page asks for a second press instead of leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    private companion object {
        const val HOME = 9701L
    }
}
