package com.calverex.smart.commonbiz.relation.api;

public interface IRelationLifecycle {
    /** Drops the listeners and the current relation. */
    void release();

    void resetRelation();
}
