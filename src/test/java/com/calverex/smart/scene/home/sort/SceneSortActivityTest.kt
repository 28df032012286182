package com.calverex.smart.scene.home.sort

import com.calverex.smart.scene.clearCurrentHomeScenes
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene
import com.smart.app.SmartApplication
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
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SceneSortActivityTest.HiltApp::class)
class SceneSortActivityTest {

    /** The component pieces Hilt's activity managers ask for, as the Dagger component would give them. */
    class Components : GeneratedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        private val viewModel = object : ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {
            override fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> =
                mapOf(SceneSortViewModel::class.java to Provider<ViewModel> { SceneSortViewModel_Factory.newInstance() })
            override fun getHiltViewModelAssistedMap(): Map<Class<*>, Any> = emptyMap()
        }
        private val viewModelBuilder = object : ViewModelComponentBuilder {
            override fun savedStateHandle(handle: androidx.lifecycle.SavedStateHandle) = this
            override fun viewModelLifecycle(lifecycle: dagger.hilt.android.ViewModelLifecycle) = this
            override fun build(): ViewModelComponent = viewModel
        }
        private val activity = object : ActivityComponent, GeneratedComponent, SceneSortActivity_GeneratedInjector, DefaultViewModelFactories.ActivityEntryPoint {
            override fun injectSceneSortActivity(sceneSortActivity: SceneSortActivity) {}
            override fun getHiltInternalFactoryFactory() = DefaultViewModelFactories_InternalFactoryFactory_Factory
                .newInstance(mapOf<Class<*>, Boolean>(SceneSortViewModel::class.java to true), viewModelBuilder)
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

    class HiltApp : SmartApplication(), GeneratedComponentManager<Any> {
        private val components = Components()
        override fun generatedComponent(): Any = components
    }

    private val store = ThingNewScenePlugin()

    private fun storedIds(): List<String> {
        var ids = emptyList<String>()
        store.getSceneList(RelationUtil.getRelationId(), object : IResultCallback<List<NormalScene>> {
            override fun onSuccess(result: List<NormalScene>?) { ids = result.orEmpty().map { it.id }.filter { it.startsWith("sort-") } }
            override fun onError(errorCode: String?, errorMessage: String?) {}
        })
        return ids
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Before
    fun emptySceneStore() = clearCurrentHomeScenes()

    @Test
    fun savedOrderPersistsInTheSceneStore() {
        listOf("a", "b", "c").forEach { n ->
            store.saveScene(RelationUtil.getRelationId(), NormalScene().apply { id = "sort-$n"; name = n },
                object : IResultCallback<NormalScene> {
                    override fun onSuccess(result: NormalScene?) {}
                    override fun onError(errorCode: String?, errorMessage: String?) {}
                })
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), SceneSortActivity::class.java).putExtra("extra_normal_type", 1)
        val activity = Robolectric.buildActivity(SceneSortActivity::class.java, intent).setup().get()
        shadowOf(activity.mainLooper).idle()

        ViewModelProvider(activity)[SceneSortViewModel::class.java].moveScene(2, 0)
        val save = activity.getString(com.calverex.smart.base.R.string.action_save)
        views(activity.window.decorView).first { it is TextView && it.text == save }.performClick()
        shadowOf(activity.mainLooper).idle()

        assertEquals(listOf("sort-c", "sort-a", "sort-b"), storedIds())
        assertTrue(activity.isFinishing)
    }
}
