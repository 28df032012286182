package com.calverex.smart.commonbiz.relation.api;

import com.calverex.smart.api.service.MicroService;

/** The current relation (home or space) the app works in. */
public abstract class AbsRelationService extends MicroService implements IRelationService {

    public abstract void initialize();

    @Override
    public abstract long getCurrentHomeId();

    public abstract String getCurrentHomeName();

    /** Makes gid, named name, the current relation. */
    public abstract void updateCurrentRelation(long gid, String name);

    @Override
    public long getCurrentRelationId() {
        return getCurrentHomeId();
    }

    public long getCurrentFamilyId() {
        return getCurrentHomeId();
    }
}
