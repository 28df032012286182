/*
 * Permission callback tied to one music item. When permission is granted, the view model selects
 * that item. A denial and the raw result do nothing, so the item stays unselected.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.light.android.scene.bean.ThingLightSceneMusicItem
import com.calverex.smart.permission.ui.callback.PermissionUIListener

class MusicSelectPermissionListener(
    private val fragment: LightSceneStepNormalSceneFragment,
    private val item: ThingLightSceneMusicItem
) : PermissionUIListener {
    override fun onGranted(permissions: List<out String>, allow: Boolean) {
        fragment.viewModel.selectMusic(item)
    }

    override fun onDenied(permissions: List<out String>) {
    }

    override fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
    }
}
