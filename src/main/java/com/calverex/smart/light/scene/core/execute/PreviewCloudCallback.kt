/*
 * Prepares a scene preview. It fetches the scene detail, builds a preview bean from it and runs
 * previewLightScene, and if the fetch fails it previews the bean it was given.
 */
package com.calverex.smart.light.scene.core.execute

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.bean.scene.LightingScenePreviewBean
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean
import com.calverex.smart.light.scene.core.data.LightSceneDataManager

class PreviewCloudCallback(

    private val previewBean: LightingScenePreviewBean,

    private val listener: LightSceneExecutor.PreviewListener

) : LightSceneDataManager.SceneDataListener<LightSceneDetailBean> {

    override fun onSuccess(result: LightSceneDetailBean?) {
        // Prefer the fetched detail, falling back to the original bean's values
        val bean = LightingScenePreviewBean()
        bean.actions = result?.actions ?: previewBean.actions
        bean.parentRegionId = result?.parentRegionId ?: previewBean.parentRegionId
        // The type always comes from the original bean, because the fetched detail is not asked
        // for it.
        bean.type = previewBean.type
        // For example, if result is null, the actions and parentRegionId both come from
        // previewBean, and the preview matches the failure path.
        LightSceneExecutor.previewLightScene(bean, listener)
    }

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        L.e("[publish]---->", "previewCloud: detail failed $errorCode $errorMessage" +
                ", preview with original bean")
        LightSceneExecutor.previewLightScene(previewBean, listener)
    }

}
