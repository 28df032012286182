// Stand-in for the scene repository library's scene cache: the last scene lists per home and kind, in memory.
package com.calverex.smart.scene.repository.util

import com.calverex.smart.scene.model.NormalScene
import java.util.concurrent.ConcurrentHashMap

object CacheLoaderUtil {

    private val cache = ConcurrentHashMap<String, List<NormalScene>>()

    private fun key(cacheId: Long?, sceneType: Int) = "${cacheId ?: 0L}_$sceneType"

    /** A null list clears what is cached for the home and kind. */
    fun cacheScenes(cacheId: Long?, sceneType: Int, scenes: List<NormalScene>?) {
        if (scenes == null) {
            cache.remove(key(cacheId, sceneType))
        } else {
            cache[key(cacheId, sceneType)] = ArrayList(scenes)
        }
    }
}
