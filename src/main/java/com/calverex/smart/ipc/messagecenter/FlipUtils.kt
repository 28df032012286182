/*
 * Reads a camera's flip setting and turns a CameraFlipMode into the rotation used when showing
 * that camera's pictures. getFlipMode maps the device's data point to ROTATE180 or CLOSE.
 * getRotationOptions gives Fresco RotationOptions for the three rotating modes. displayImage hands
 * a DecryptImageView the address, key and angle in degrees, and sets the mode on a
 * CameraPostprocessor when one is given.
 */
package com.calverex.smart.ipc.messagecenter

import com.calverex.drawee.view.DecryptImageView
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode
import android.graphics.drawable.Drawable
import com.facebook.imagepipeline.common.RotationOptions

/**
 * How a camera's pictures are turned: the camera's flip switch (basic_flip) turns them by 180 degrees.
 */
object FlipUtils {

    @JvmStatic
    fun getFlipMode(devId: String?): CameraFlipMode {
        // A null device id gives CLOSE without a store lookup.
        if (devId == null) {
            return CameraFlipMode.CLOSE
        }
        val value = ThingIPCSdk.getCameraStore().getDp(devId, "basic_flip")
        // The data point may be stored as a Boolean or as a string, so true, "true" and "1" all
        // count as on; any other value, including null, gives CLOSE.
        val on = value == true || "true" == value || "1" == value
        return if (on) CameraFlipMode.ROTATE180 else CameraFlipMode.CLOSE
    }

    @JvmStatic
    fun getRotationOptions(mode: CameraFlipMode?): RotationOptions? {
        // CLOSE and null give null, meaning no forced rotation.
        return when (mode) {
            CameraFlipMode.ROTATE90 -> RotationOptions.forceRotation(RotationOptions.ROTATE_90)
            CameraFlipMode.ROTATE180 -> RotationOptions.forceRotation(RotationOptions.ROTATE_180)
            CameraFlipMode.ROTATE270 -> RotationOptions.forceRotation(RotationOptions.ROTATE_270)
            else -> null
        }
    }

    @JvmStatic
    fun displayImage(view: DecryptImageView?, url: String?, key: ByteArray?, mode: CameraFlipMode?, postprocessor: CameraPostprocessor?) {
        // A null view, or a null or empty url, returns before the postprocessor is touched.
        if (view == null || url.isNullOrEmpty()) {
            return
        }
        // A null mode is stored as CLOSE, so this call never stores null, and it is set before the
        // load starts.
        postprocessor?.mode = mode ?: CameraFlipMode.CLOSE
        val rotate = when (mode) {
            CameraFlipMode.ROTATE90 -> 90
            CameraFlipMode.ROTATE180 -> 180
            CameraFlipMode.ROTATE270 -> 270
            else -> 0
        }
        view.loadImage(url, key, rotate)
    }

    @JvmStatic
    fun displayImage(view: DecryptImageView?, url: String?, key: ByteArray?, mode: CameraFlipMode?, postprocessor: CameraPostprocessor?,
                     placeholder: Drawable?, failure: Drawable?) {
        // Placeholder and failure images are set only when the view has a hierarchy, and before
        // loading so they apply to this request. A null url still sets them, after which nothing
        // is loaded.
        if (view != null && view.hasHierarchy()) {
            view.hierarchy.setPlaceholderImage(placeholder)
            view.hierarchy.setFailureImage(failure)
        }
        displayImage(view, url, key, mode, postprocessor)
    }
}
