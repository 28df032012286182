package com.calverex.smart.light.scene.plug.utils

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.light.android.scene.bean.ThingLightSceneActionBean
import com.calverex.smart.scene.model.action.SceneAction

/**
 * Moves light scene actions between the lighting SDK's beans, their JSON data form and the scene
 * module's actions. The fields the three share keep their values.
 */
object LightActionDataTransfer {

    fun beansToDataActions(beans: List<ThingLightSceneActionBean>): List<JSONObject> =
        beans.map { JSON.toJSON(it) as JSONObject }

    fun dataActionsToSceneActions(dataActions: List<JSONObject>): List<SceneAction> =
        dataActions.map { it.toJavaObject(SceneAction::class.java) }

    fun sceneActionsToBeans(sceneActions: List<SceneAction>): List<ThingLightSceneActionBean> =
        sceneActions.map { action ->
            ThingLightSceneActionBean().apply {
                entityId = action.entityId
                entityName = action.entityName
                actionExecutor = action.actionExecutor
                executorProperty = action.executorProperty
                extraProperty = action.extraProperty
            }
        }
}
