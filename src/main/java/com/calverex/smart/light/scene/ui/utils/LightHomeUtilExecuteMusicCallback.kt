/*
 * Receives a loaded scene's detail and keeps only the actions whose extra property map has a
 * musicLibDataId key. It runs them through LightHomeUtil.executeMusicActions once RECORD_AUDIO
 * permission is held. Without that permission it resolves an Activity through
 * LightHomeUtil.getActivityFromContext and requests the permission with ThingPermissionUI, running
 * the actions from onGranted. The context field is read by the permission check, the Activity
 * lookup and the execution.
 */
package com.calverex.smart.light.scene.ui.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.callback.ILightSceneCallback
import com.calverex.smart.permission.ui.ThingPermissionUI
import com.calverex.smart.permission.ui.callback.PermissionUIListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.utilscore.thingpermission.ThingPermission
import java.util.ArrayList

class LightHomeUtilExecuteMusicCallback : ILightSceneCallback<LightSceneDetailBean> {
    /**
     * Set from outside and nullable. With null, the Activity lookup falls back to the top of the
     * activity stack.
     */
    var context: Context? = null

    override fun onSuccess(result: LightSceneDetailBean?) {
        // A null detail ends the callback with nothing executed.
        val ref = result ?: return
        val actionBeanList: List<ThingLightSceneActionBean>? = ref.getActions()
        val musicActions = ArrayList<ThingLightSceneActionBean>()

        if (actionBeanList != null) {
            for (action in actionBeanList) {
                // Actions with no extra property map are skipped. Only the presence of the
                // musicLibDataId key matters, not its value.
                if (action.getExtraProperty() != null) {
                    val extraDatas: MutableMap<String, Any> = action.getExtraProperty()
                    if (extraDatas.containsKey("musicLibDataId")) {
                        musicActions.add(action)
                    }
                }
            }
        }
        // With no music actions nothing runs, and no permission prompt appears.
        if (!musicActions.isEmpty()) {
            if (ThingPermission.hasPermissions(context, Manifest.permission.RECORD_AUDIO)) {
                LightHomeUtil.executeMusicActions(context, musicActions)
                return
            }
            var activity: Activity? = LightHomeUtil.getActivityFromContext(context)
            if (activity == null) {
                L.e("executeMusic", "activity = null")
                ThingToast.showToast(context, " ")
                return
            }
            // onGranted runs the actions whatever isAllGranted says, while denial leaves them
            // unexecuted.
            ThingPermissionUI.Builder(activity)
                .permission(Manifest.permission.RECORD_AUDIO).listener(object :
                    PermissionUIListener {
                    override fun onGranted(permissions: List<String>, isAllGranted: Boolean) {
                        LightHomeUtil.executeMusicActions(context, musicActions)
                    }

                    override fun onDenied(permissions: List<String>) {
                    }

                    override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
                    }
                }).build().request()
        }


    }

    override fun onFailure(errorCode: String, errorMsg: String) {
    }

}
