package com.calverex.smart.space.container.cache

import com.calverex.smart.space.api.model.AbilityUIModel
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

/**
 * One shared cache of abilities per space ID, created once under a lock on first use.
 */
class SpaceDataCacheManager : IDataCache {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SpaceDataCacheManager() }
    }

    /**
     *<spaceId, List<AbilityUIModel>>
     * */
    private val abilityCache = ConcurrentHashMap<String, MutableList<AbilityUIModel>>()

    /**
     * Adds abilities to the cache for a given space ID, skipping those whose
     * instance ID is already cached.
     *
     * @param spaceId The ID of the space to which abilities are being added.
     * @param abilities The list of abilities to be added to the cache.
     */
    fun addAbilities(spaceId: String, abilities: List<AbilityUIModel>) {
        val oldAbilities = abilityCache.getOrPut(spaceId) {
            mutableListOf()
        }
        // Duplicates are checked only against entries already cached, so repeats within one
        // incoming list are all kept. For example, cached [a] plus [a, b, b] gives [a, b, b].
        val existingInstanceIds = oldAbilities.map { it.instanceId }.toSet()
        val newAbilities = abilities.filter {
            !existingInstanceIds.contains(it.instanceId)
        }
        oldAbilities.addAll(newAbilities)
    }

    fun clearAbilities(spaceId: String) {
        // Empties the list but keeps the key, so later adds reuse the same list.
        abilityCache[spaceId]?.clear()
    }

    fun getAbilities(spaceId: String): List<AbilityUIModel> {
        // Returns a copy, which later adds don't change. An unknown space gives an empty list.
        return abilityCache[spaceId]?.toList() ?: emptyList()
    }
}
