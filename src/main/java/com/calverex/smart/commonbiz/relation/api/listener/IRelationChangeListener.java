/*
 * Receives changes to the user's relations by gid: info changes, additions, invitations and
 * removals. It also receives devices and groups shared with the user, and a successful server
 * connection.
 */
package com.calverex.smart.commonbiz.relation.api.listener;

import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import java.util.List;

public interface IRelationChangeListener {
    void onRelationInfoChanged(long gid);

    void onRelationAdded(long gid);

    void onRelationInvite(long gid, String name);

    /** currentRemoved: the removed relation was the current one. */
    void onRelationRemoved(long gid, boolean currentRemoved);

    void onSharedDeviceList(List<DeviceBean> deviceBeans);

    void onSharedGroupList(List<GroupBean> groupBeans);

    void onServerConnectSuccess();
}
