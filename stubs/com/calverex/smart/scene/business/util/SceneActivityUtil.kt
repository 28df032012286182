// Stand-in for the scene business library's activity helper (result launches, close-behaviour records).
package com.calverex.smart.scene.business.util

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.calverex.smart.android.common.utils.L

object SceneActivityUtil {

    /** Starts through the launcher when there is one, else through the activity with the request code. */
    fun startActivityForResult(
        activity: Activity,
        intent: Intent,
        launcher: ActivityResultLauncher<Intent>?,
        requestCode: Int,
        withAnimation: Boolean
    ) {
        if (launcher != null) {
            launcher.launch(intent)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
        if (!withAnimation) {
            activity.overridePendingTransition(0, 0)
        }
    }

    /** Records how a scene page was closed (4: back or close button). */
    fun recordBehaviorByCloseType(activity: Activity, closeType: Int) {
        L.i("SceneActivityUtil", "close ${activity.javaClass.simpleName}, type: $closeType")
    }
}
