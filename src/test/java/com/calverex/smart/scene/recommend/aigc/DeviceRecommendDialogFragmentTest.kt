package com.calverex.smart.scene.recommend.aigc

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.calverex.sample.R
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.core.domain.recommend.AddAIGCDeviceRecommendUseCase
import com.calverex.smart.scene.core.domain.recommend.BatchAddAIGCDeviceRecommendUseCase
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.repository.DefaultRecommendRepository
import com.calverex.smart.sdk.bean.DeviceBean
import com.smart.app.FakeComponentApp
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = DeviceRecommendDialogFragmentTest.HiltApp::class)
class DeviceRecommendDialogFragmentTest {

    class HiltApp : FakeComponentApp() {
        private val component = object : GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
            override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
        }
        override fun generatedComponent(): Any = component
    }

    /** The fragment component pieces Hilt asks for, as the Dagger component would give them. */
    class Host : FragmentActivity(), GeneratedComponentManager<Any> {
        private val viewModel = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
                DeviceRecommendViewModel::class.java to Provider<ViewModel> {
                    val repository = DefaultRecommendRepository(ThingNewScenePlugin())
                    DeviceRecommendViewModel_Factory.newInstance(AddAIGCDeviceRecommendUseCase(repository, Dispatchers.Unconfined),
                        BatchAddAIGCDeviceRecommendUseCase(repository, Dispatchers.Unconfined))
                })
            override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
        }
        private val fragmentComponent = object : FragmentComponent, GeneratedComponent, DeviceRecommendDialogFragment_GeneratedInjector,
            DefaultViewModelFactories.FragmentEntryPoint {
            override fun injectDeviceRecommendDialogFragment(deviceRecommendDialogFragment: DeviceRecommendDialogFragment) {}
            override fun getHiltInternalFactoryFactory() = DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                mapOf<Class<*>, Boolean>(DeviceRecommendViewModel::class.java to true),
                object : ViewModelComponentBuilder {
                    override fun savedStateHandle(handle: androidx.lifecycle.SavedStateHandle) = this
                    override fun viewModelLifecycle(lifecycle: dagger.hilt.android.ViewModelLifecycle) = this
                    override fun build(): ViewModelComponent = viewModel
                })
        }
        private val activityComponent = object : GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
            override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
                override fun fragment(fragment: Fragment) = this
                override fun build(): FragmentComponent = fragmentComponent
            }
        }
        override fun generatedComponent(): Any = activityComponent
    }

    private fun checks(view: View): List<CheckBox> =
        if (view is CheckBox) listOf(view)
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { checks(g.getChildAt(it)) } }.orEmpty()

    private fun storedNames(): List<String> {
        var names = emptyList<String>()
        ThingNewScenePlugin().getSceneList(RelationUtil.getCurrentHomeId(), object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) { names = result.orEmpty().map { it.name } }
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        return names
    }

    @Test
    fun recommendsTheStoredDeviceSwitchAndAddsTheChosenScene() {
        ThingHomeSdk.getDataInstance().putHome(HomeBean().apply { homeId = 7L })
        ThingHomeSdk.getDataInstance().putDevice(7L, 0L, DeviceBean().apply {
            devId = "lamp-1"; name = "Desk lamp"; dps = mutableMapOf<String, Any>("20" to 50, "1" to false)
        })
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        DeviceRecommendDialogFragment.show(host, "lamp-1")
        shadowOf(host.mainLooper).idle()
        val fragment = host.supportFragmentManager.findFragmentByTag(DeviceRecommendDialogFragment::class.java.name)!!

        val offered = checks(fragment.requireView())
        assertEquals(listOf("Turn on Desk lamp", "Turn off Desk lamp"), offered.map { it.text.toString() })
        offered[0].isChecked = true
        fragment.requireView().findViewById<View>(R.id.scene_recommend_add).performClick()
        shadowOf(host.mainLooper).idle()

        assertEquals(listOf("Turn on Desk lamp"), storedNames().filter { it.endsWith("Desk lamp") })
        assertEquals(listOf("Turn off Desk lamp"), checks(fragment.requireView()).map { it.text.toString() })
    }
}
