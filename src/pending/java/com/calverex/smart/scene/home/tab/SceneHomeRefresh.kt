/*
 * Delegates to the scene home view model's suspending refresh and returns its result.
 */
package com.calverex.smart.scene.home.tab

private suspend fun SceneViewPagerFragment.refreshSceneHomeViewModel() =
    getSceneHomeViewModel().refresh()
