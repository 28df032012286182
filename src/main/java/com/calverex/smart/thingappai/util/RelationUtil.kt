package com.calverex.smart.thingappai.util

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The relation (home) the recommendations belong to.
 */
object RelationUtil {

    /** The current home id now and after each home switch; 0 while no home is selected. */
    fun observeRelationId(): Flow<Long> = callbackFlow {
        val family = MicroServiceManager.getInstance()
            .findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)
        val observer = OnFamilyChangeObserver { familyId, _ -> trySend(familyId) }
        trySend(family?.currentHomeId ?: 0L)
        family?.registerFamilyChangeObserver(observer)
        awaitClose { family?.unregisterFamilyChangeObserver(observer) }
    }.distinctUntilChanged()
}
