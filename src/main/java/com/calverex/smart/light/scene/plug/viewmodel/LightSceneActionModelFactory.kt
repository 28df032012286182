/*
 * Gets the LightSceneActionModel held in the given store through ViewModelLazy, creating it with
 * the factory and extras when absent, so callers sharing a store get one instance.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

fun lightSceneActionModel(
    viewModelStore: ViewModelStore,
    factory: ViewModelProvider.Factory,
    defaultViewModelCreationExtras: CreationExtras
): LightSceneActionModel {
    return ViewModelLazy(
        LightSceneActionModel::class,
        { viewModelStore },
        { factory },
        { defaultViewModelCreationExtras }
    ).value
}
