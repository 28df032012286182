/*
 * Gives tests one call that lists the scenes of the current relation id and deletes them all by
 * id, ignoring errors at either step.
 */
package com.calverex.smart.scene

import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene

/** Empties the current home's scenes in the scene store, which outlives each test. */
fun clearCurrentHomeScenes() {
    val store = ThingNewScenePlugin()
    val homeId = RelationUtil.getRelationId()
    store.getSceneList(homeId, object : IResultCallback<List<NormalScene>> {
        override fun onSuccess(result: List<NormalScene>?) {
            // Deletion runs inside the list callback, so it happens only once the list arrives. A
            // null list leads to deleting an empty id list.
            store.deleteScenes(homeId, result.orEmpty().map { it.id }, object : IResultCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {}
                override fun onError(errorCode: String?, errorMessage: String?) {}
            })
        }
        override fun onError(errorCode: String?, errorMessage: String?) {}
    })
}
