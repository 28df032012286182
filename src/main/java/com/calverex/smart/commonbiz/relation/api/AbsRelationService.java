package com.calverex.smart.commonbiz.relation.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.commonbiz.relation.api.observer.OnCurrentSpaceGetter;
import com.calverex.smart.commonbiz.relation.api.observer.OnRelationChangeObserver;

/** The current relation (home or space) the app works in. */
public abstract class AbsRelationService extends MicroService implements IRelationService {

    public abstract void initialize();

    @Override
    public abstract long getCurrentHomeId();

    public abstract String getCurrentHomeName();

    /** Makes gid, named name, the current relation. */
    public abstract void updateCurrentRelation(long gid, String name);

    /** Drops the listeners and the current relation. */
    public abstract void release();

    public abstract void resetRelation();

    public abstract void registerInjector(IRelationInjector injector);

    public abstract void registerRelationChangeObserver(OnRelationChangeObserver observer);

    public abstract void unregisterRelationChangeObserver(OnRelationChangeObserver observer);

    /** Answers getter with the current relation, from the cache unless isIgnoreCache. */
    public abstract void fetchCurrentSpace(OnCurrentSpaceGetter getter, boolean isIgnoreCache);

    public abstract void removeCurrentSpaceGetter(OnCurrentSpaceGetter getter);

    @Override
    public long getCurrentRelationId() {
        return getCurrentHomeId();
    }

    public long getCurrentFamilyId() {
        return getCurrentHomeId();
    }
}
