/*
 * Supplies a relation service with the user's relations and their change events. Listeners for
 * relation changes and for each relation's device changes are registered and removed here, and
 * queryHomeList answers with the relation list through a callback. Device status listeners are
 * registered per gid but removed by listener alone.
 */
package com.calverex.smart.commonbiz.relation.api;

import com.calverex.smart.commonbiz.relation.api.bean.RelationBean;
import com.calverex.smart.commonbiz.relation.api.listener.IRelationChangeListener;
import com.calverex.smart.commonbiz.relation.api.listener.IRelationDeviceStatusChangeListener;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import java.util.List;

/** What a relation service works over: the user's relations and their device changes. */
public interface IRelationInjector {
    void registerDeviceStatusListener(long gid, IRelationDeviceStatusChangeListener listener);

    void unregisterDeviceStatusListener(IRelationDeviceStatusChangeListener listener);

    void registerListener(IRelationChangeListener listener);

    void unregisterListener(IRelationChangeListener listener);

    void queryHomeList(IThingResultCallback<List<RelationBean>> callback);

    void onDestroy();
}
