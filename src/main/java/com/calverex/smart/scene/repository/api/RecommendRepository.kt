package com.calverex.smart.scene.repository.api

import com.calverex.smart.scene.model.NormalScene

/**
 * Scenes recommended for a home's devices, and adding them to the home.
 */
interface RecommendRepository {

    /**
     * Adds the recommended scenes to the home; the ones the cloud took, with their new ids.
     */
    suspend fun addRecommends(homeId: Long, scenes: List<NormalScene>): List<NormalScene>
}
