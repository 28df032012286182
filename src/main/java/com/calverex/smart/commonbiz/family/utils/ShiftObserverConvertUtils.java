/*
 * Adapts the family module's callbacks to the relation service's observer and getter interfaces,
 * so family listeners can register with the relation service. Each adapter forwards relation
 * events to the wrapped family callback under the family names. The relation observer's extra
 * events reach only observers that also implement OnFamilyChangeExObserver2. Available relations
 * are mapped back to home beans by id.
 */
package com.calverex.smart.commonbiz.family.utils;

import com.calverex.smart.commonbiz.api.family.OnCurrentFamilyGetter;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeExObserver2;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.calverex.smart.commonbiz.relation.api.bean.RelationBean;
import com.calverex.smart.commonbiz.relation.api.observer.OnCurrentSpaceGetter;
import com.calverex.smart.commonbiz.relation.api.observer.OnRelationChangeObserver;
import com.calverex.smart.home.sdk.bean.HomeBean;

import java.util.ArrayList;
import java.util.List;

/** Turns family observers and getters into the relation service's. */
public final class ShiftObserverConvertUtils {
    private ShiftObserverConvertUtils() {
    }

    /** A getter that answers with the cached relation when the list cannot be fetched. */
    public static OnCurrentSpaceGetter toSpaceGetter(final OnCurrentFamilyGetter getter) {
        return new OnCurrentSpaceGetter() {
            @Override
            public void onCurrentFamilyInfoGet(long gid, String name) {
                getter.onCurrentFamilyInfoGet(gid, name);
            }

            @Override
            public void onError(String code, String error, RelationBean cached) {
                // The family getter has no error path, so on error it still gets an answer built
                // from the cached relation; cached must not be null here.
                getter.onCurrentFamilyInfoGet(cached.getGid(), cached.getName());
            }
        };
    }

    /** homes is the live home list the relations are looked up in. */
    public static OnRelationChangeObserver toRelationObserver(final OnFamilyChangeObserver observer, final List<HomeBean> homes) {
        // Checked once, when the adapter is made. A plain observer gets only relation shifts, and
        // the other callbacks are dropped.
        final OnFamilyChangeExObserver2 ex = observer instanceof OnFamilyChangeExObserver2 ? (OnFamilyChangeExObserver2) observer : null;
        return new OnRelationChangeObserver() {
            @Override
            public void onRelationShift(long gid, String name) {
                observer.onFamilyShift(gid, name);
            }

            @Override
            public void onCurrentRelationRemoved(long gid, String name, boolean byCurrentUser) {
                if (ex != null) {
                    ex.onCurrentFamilyRemoved(gid, name, byCurrentUser);
                }
            }

            @Override
            public void onCurrentRelationNameChanged(String name) {
                if (ex != null) {
                    ex.onCurrentFamilyNameChanged(name);
                }
            }

            @Override
            public void onNotifyNoneRelation(boolean whenRelationRemoved) {
                if (ex != null) {
                    ex.onNotifyNoneFamily(whenRelationRemoved);
                }
            }

            @Override
            public void onNotifyAvailableRelationsChanged(List<RelationBean> relations, RelationBean current) {
                if (ex == null) {
                    return;
                }
                List<HomeBean> families = new ArrayList<>();
                HomeBean currentFamily = null;
                // The result follows the order of relations, and a relation with no home of the
                // same id is left out. For example, relations 7 and 3 with homes 3 and 5 give only
                // home 3. currentFamily stays null unless current matches a listed home.
                for (RelationBean relation : relations) {
                    // Iterates a snapshot of the live list, so each pass over homes sees a fixed
                    // list.
                    for (HomeBean home : new ArrayList<>(homes)) {
                        if (home.getHomeId() == relation.getGid()) {
                            families.add(home);
                            if (current != null && home.getHomeId() == current.getGid()) {
                                currentFamily = home;
                            }
                        }
                    }
                }
                ex.onNotifyAvailableFamiliesChanged(families, currentFamily);
            }
        };
    }
}
