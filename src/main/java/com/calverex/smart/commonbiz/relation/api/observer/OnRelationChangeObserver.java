/*
 * Observes the current relation: shifts to another one, its removal or renaming, having none left,
 * and changes to the list of available relations.
 */
package com.calverex.smart.commonbiz.relation.api.observer;

import com.calverex.smart.commonbiz.relation.api.bean.RelationBean;
import java.util.List;

public interface OnRelationChangeObserver {
    void onRelationShift(long gid, String name);

    void onCurrentRelationRemoved(long gid, String name, boolean byCurrentUser);

    void onCurrentRelationNameChanged(String name);

    void onNotifyNoneRelation(boolean whenRelationRemoved);

    void onNotifyAvailableRelationsChanged(List<RelationBean> relations, RelationBean current);
}
