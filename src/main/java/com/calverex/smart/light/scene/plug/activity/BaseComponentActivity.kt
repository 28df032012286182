package com.calverex.smart.light.scene.plug.activity

import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.light.scene.plug.viewmodel.LightSceneViewModelFactory
import com.calverex.stencil.base.activity.BaseActivity

/**
 * A light scene page: its view models are made with the light scene repositories.
 */
open class BaseComponentActivity : BaseActivity() {

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LightSceneViewModelFactory(this, intent?.extras, application)
}
