package com.calverex.smart.scene.construct.extension

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.calverex.smart.scene.construct.R
import com.calverex.smart.scene.core.domain.extension.GenerateIconStyleUseCase
import com.calverex.smart.scene.core.domain.extension.LoadIconStyleUseCase
import com.calverex.smart.scene.model.action.SceneAction
import com.calverex.smart.scene.repository.api.ExtRepository
import com.calverex.smart.sdk.bean.DeviceBean
import com.smart.app.FakeComponentApp
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = IconStyleV2ActivityTest.HiltApp::class)
class IconStyleV2ActivityTest {

    object Styles : ExtRepository {
        override fun getDevice(devId: String?): DeviceBean? = null
        override fun isActionModeWR(devId: String?, executorProperty: Map<String, Any>?) = false
        override fun isDeviceDpOk(devId: String?, executorProperty: Map<String, Any>?) = false
        override fun executeDeviceDp(action: SceneAction) {}
        override fun sendStandardScene(actionType: Int, action: SceneAction) = false
        override suspend fun loadIconStyles() = listOf("00AAFF", "FF5722") to listOf("https://i/1.png", "https://i/2.png")
    }

    /** The few component pieces Hilt's activity managers ask for, as the Dagger component would give them. */
    class Components : GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        private val viewModel = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> = mapOf(
                IconStyleViewModel::class.java to Provider<ViewModel> {
                    IconStyleViewModel(LoadIconStyleUseCase(Styles, Dispatchers.Unconfined), GenerateIconStyleUseCase(Styles, Dispatchers.Unconfined))
                })
            override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
        }
        private val viewModelBuilder = object : ViewModelComponentBuilder {
            override fun savedStateHandle(handle: androidx.lifecycle.SavedStateHandle) = this
            override fun viewModelLifecycle(lifecycle: dagger.hilt.android.ViewModelLifecycle) = this
            override fun build(): ViewModelComponent = viewModel
        }
        private val activity = object : ActivityComponent, GeneratedComponent, IconStyleV2Activity_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint {
            override fun injectIconStyleV2Activity(iconStyleV2Activity: IconStyleV2Activity) {}
            override fun getHiltInternalFactoryFactory() = DefaultViewModelFactories_InternalFactoryFactory_Factory
                .newInstance(mapOf<Class<*>, Boolean>(IconStyleViewModel::class.java to true), viewModelBuilder)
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
    }

    class HiltApp : FakeComponentApp() {
        private val components = Components()
        override fun generatedComponent(): Any = components
    }

    @Test
    fun savingReturnsTheChosenColourAndTheGeneratedIcon() {
        val intent = Intent(RuntimeEnvironment.getApplication(), IconStyleV2Activity::class.java)
            .putExtra("extra_color", "FF5722")
        val activity = Robolectric.buildActivity(IconStyleV2Activity::class.java, intent).setup().get()
        shadowOf(activity.mainLooper).idle()

        val palette = activity.findViewById<RecyclerView>(R.id.rv_palette)
        assertEquals(true, palette.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)
        palette.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(activity.mainLooper).idle()
        activity.findViewById<android.view.View>(R.id.save_button).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = JSON.parseObject(shadowOf(activity).resultIntent.getStringExtra("result_manual_style_data"))
        assertEquals("00AAFF", result.getString("extra_color"))
        assertEquals("https://i/1.png", result.getString("extra_icon"))
    }
}
