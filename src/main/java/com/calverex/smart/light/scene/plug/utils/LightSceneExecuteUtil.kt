/*
 * Runs a light scene by its code: fetches the scene's detail from the cloud for the current home,
 * hands it to the executor, then reports the outcome through an optional callback.
 */
package com.calverex.smart.light.scene.plug.utils

import android.content.Context
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.api.utils.LightSceneUtil
import com.calverex.smart.light.scene.core.data.LightSceneDataManager
import com.calverex.smart.light.scene.core.execute.LightSceneExecutor
import com.calverex.smart.sdk.api.IResultCallback

object LightSceneExecuteUtil {

    /**
     * Runs the scene [code] on its lights; a scene the home does not hold answers an error.
     */
    @JvmStatic
    fun executeLightScene(context: Context, code: String?, callback: IResultCallback?) {
        LightSceneDataManager.getInstance().getLightSceneDetailCloud(
            LightSceneUtil.getHomeId(),
            code,
            object : LightSceneDataManager.SceneDataListener<LightSceneDetailBean> {
                override fun onSuccess(result: LightSceneDetailBean) {
                    // onSuccess follows the call to executeDetail, which gets the scene's own
                    // type; nothing here checks what the execution itself did.
                    LightSceneExecutor.executeDetail(result, result.sceneType)
                    callback?.onSuccess()
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    // Fetch errors pass their code and message through unchanged; with a null
                    // callback, both outcomes go unreported.
                    callback?.onError(errorCode, errorMessage)
                }
            })
    }
}
