package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService

/** Lazy provider for the relation micro-service. */
internal object RelationServiceProvider : () -> AbsRelationService? {
    /**
     * The nullable cast turns a missing service into null. An instance of another type would throw
     * ClassCastException.
     */
    override fun invoke(): AbsRelationService? =
        MicroContext.findService(AbsRelationService::class.java.name) as AbsRelationService?
}
