/*
 * Permission callback for gallery access. When permission is granted, the fragment launches the
 * gallery. A denial and the raw result do nothing, so the gallery stays closed.
 */
package com.calverex.smart.light.scene.plug.fragment

import com.calverex.smart.permission.ui.callback.PermissionUIListener

class GalleryPermissionListener(
    private val fragment: LightSceneStepNormalSceneFragment
) : PermissionUIListener {
    override fun onGranted(permissions: List<out String>, allow: Boolean) {
        fragment.launchGallery()
    }

    override fun onDenied(permissions: List<out String>) {
    }

    override fun onRequestPermissionsResult(permissions: Array<out String>, grantResults: IntArray) {
    }
}
