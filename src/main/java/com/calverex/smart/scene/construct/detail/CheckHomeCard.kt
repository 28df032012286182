/*
 * Starts a home-card lookup for a scene and hands the reply to HomeCardResultListener.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.model.NormalScene

internal fun NormalSceneDetailViewModel.checkHomeCard(scene: NormalScene?) {
    // Queries only when the scene has a non-empty id and no card id is held yet.
    if (scene?.id?.isNotEmpty() == true && this.homeCardId == null) {
        this.homeCardService?.queryHomeCard(RelationUtil.getRelationId().toString(), scene.id, 4, HomeCardResultListener(this))
    }
}
