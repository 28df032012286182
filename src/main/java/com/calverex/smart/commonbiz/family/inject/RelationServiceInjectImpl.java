/*
 * Adapts the home SDK, reached through a HomeProxyImpl, to the relation injector interface. Each
 * relation listener is wrapped in an SDK listener that forwards events, and the wrapper is kept in
 * a map keyed by the original so it can be unregistered later. Home-change wrappers also forward
 * each event to an optional second listener set through setHomeChangeListener, and removal events
 * are checked against currentHomeId. queryHomeList caches the fetched homes and hands back only
 * those with status 2 as relation beans, while onDestroy releases the proxied home and resets the
 * cache, maps and current id.
 */
package com.calverex.smart.commonbiz.family.inject;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.commonbiz.family.proxy.HomeProxyImpl;
import com.calverex.smart.commonbiz.relation.api.IRelationInjector;
import com.calverex.smart.commonbiz.relation.api.bean.RelationBean;
import com.calverex.smart.commonbiz.relation.api.listener.IRelationChangeListener;
import com.calverex.smart.commonbiz.relation.api.listener.IRelationDeviceStatusChangeListener;
import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.api.IThingHomeStatusListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.callback.IThingGetHomeListCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationServiceInjectImpl implements IRelationInjector {

    /**
     * Pairs each caller's relation listener with the SDK wrapper made for it, so
     * unregisterListener can find the wrapper by key; registering the same listener again replaces
     * its entry, and only the latest wrapper can then be unregistered through it.
     */
    public Map<IRelationChangeListener, IThingHomeChangeListener> changeListenerMap;

    /**
     * Same pairing for device status listeners; unregisterDeviceStatusListener takes the wrapper
     * out of this map.
     */
    public Map<IRelationDeviceStatusChangeListener, IThingHomeStatusListener> statusListenerMap;

    public HomeProxyImpl homeProxy;

    /**
     * Holds the homes from the latest successful queryHomeList in SDK order, including those
     * filtered out of the relation beans; onDestroy empties it.
     */
    public List<HomeBean> homeList = new ArrayList<>();

    /**
     * Optional second receiver of every home-change event; wrappers read this field when an event
     * arrives, so setting it also affects wrappers already registered.
     */
    public IThingHomeChangeListener homeChangeListener;

    /**
     * -1 means no current home; onHomeRemoved compares it with the removed gid to tell listeners
     * whether the current home went away.
     */
    public long currentHomeId = -1;

    public RelationServiceInjectImpl(HomeProxyImpl homeProxy) {
        this.homeProxy = homeProxy;
        changeListenerMap = new HashMap<>();
        statusListenerMap = new HashMap<>();
    }

    /**
     * Returns the cached list itself, so callers see later refreshes and clears.
     */
    public List<HomeBean> getHomeList() {
        return this.homeList;
    }

    @Override
    public void registerDeviceStatusListener(long gid, IRelationDeviceStatusChangeListener listener) {
        // A gid of 0 is ignored: nothing is initialised, mapped or registered.
        if (0 == gid) {
            return;
        }

        L.i("commonbiz - family : RelationServiceInjectImpl", "reInject");
        homeProxy.initHome(gid);
        IThingHomeStatusListener homeStatusListener = createHomeStatusListener(listener);
        statusListenerMap.put(listener, homeStatusListener);
        homeProxy.getHome(gid).registerHomeStatusListener(homeStatusListener);
    }

    @Override
    public void registerListener(IRelationChangeListener listener) {
        // Null is ignored because the wrapper calls the listener without a null check on every
        // event.
        if (listener == null) {
            return;
        }
        IThingHomeChangeListener changeListener = createHomeChangeListener(listener);
        changeListenerMap.put(listener, changeListener);
        homeProxy.getHomeManager().registerThingHomeChangeListener(changeListener);
    }

    @Override
    public void unregisterListener(IRelationChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removing the map entry yields the wrapper to unregister; for a listener that was never
        // registered this passes null to the home manager.
        homeProxy.getHomeManager().unRegisterThingHomeChangeListener(changeListenerMap.remove(listener));
    }

    @Override
    public void unregisterDeviceStatusListener(IRelationDeviceStatusChangeListener listener) {
        // The wrapper is unregistered from the current home, not from a home chosen by gid; with
        // no current home the map entry stays. The proxy's home is released in every case, even
        // when nothing was unregistered.
        IThingHome thingHome = homeProxy.getCurrentHome();
        if (null != thingHome) {
            IThingHomeStatusListener homeStatusListener = statusListenerMap.remove(listener);
            if (null != homeStatusListener) {
                thingHome.unRegisterHomeStatusListener(homeStatusListener);
            }
        }

        L.i("commonbiz - family : RelationServiceInjectImpl", "unInject");
        homeProxy.releaseHome();
    }

    @Override
    public void queryHomeList(IThingResultCallback<List<RelationBean>> callback) {
        if (callback == null) {
            return;
        }
        // On success the cache is replaced with the full SDK list before the filtered beans go to
        // the callback; on error the code and message pass through unchanged and the cache is left
        // as it was.
        homeProxy.getHomeManager().queryHomeList(new IThingGetHomeListCallback() {
            @Override
            public void onSuccess(List<HomeBean> homeBeans) {
                homeList.clear();
                homeList.addAll(homeBeans);
                callback.onSuccess(convertToRelationBeans(homeBeans));
            }

            @Override
            public void onError(String errorCode, String error) {
                callback.onError(errorCode, error);
            }
        });
    }

    /**
     * 创建家庭变化监听器
     */
    public final IThingHomeChangeListener createHomeChangeListener(IRelationChangeListener listener) {
        return new IThingHomeChangeListener() {

            @Override
            public void onHomeInfoChanged(long gid) {
                // Each event goes first to the wrapped relation listener, then to
                // homeChangeListener if one is set.
                listener.onRelationInfoChanged(gid);
                if (null != homeChangeListener) {
                    homeChangeListener.onHomeInfoChanged(gid);
                }
            }

            @Override
            public void onHomeAdded(long gid) {
                listener.onRelationAdded(gid);
                if (null != homeChangeListener) {
                    homeChangeListener.onHomeAdded(gid);
                }
            }

            @Override
            public void onHomeInvite(long gid, String fromid) {
                listener.onRelationInvite(gid, fromid);
                if (null != homeChangeListener) {
                    homeChangeListener.onHomeInvite(gid, fromid);
                }
            }

            @Override
            public void onHomeRemoved(long gid) {
                // The flag is true only when the removed gid equals the id set through
                // setCurrentHomeId, e.g. currentHomeId 42 and gid 42 give true; with currentHomeId
                // -1 it is false unless gid is also -1.
                listener.onRelationRemoved(gid, currentHomeId == gid);

                if (null != homeChangeListener) {
                    homeChangeListener.onHomeRemoved(gid);
                }
            }

            @Override
            public void onSharedDeviceList(List<DeviceBean> sharedDevices) {
                listener.onSharedDeviceList(sharedDevices);
                if (null != homeChangeListener) {
                    homeChangeListener.onSharedDeviceList(sharedDevices);
                }
            }

            @Override
            public void onSharedGroupList(List<GroupBean> sharedGroups) {
                listener.onSharedGroupList(sharedGroups);
                if (null != homeChangeListener) {
                    homeChangeListener.onSharedGroupList(sharedGroups);
                }
            }

            @Override
            public void onServerConnectSuccess() {
                listener.onServerConnectSuccess();
                if (null != homeChangeListener) {
                    homeChangeListener.onServerConnectSuccess();
                }
            }
        };
    }

    /**
     * 创建设备状态监听器
     */
    public final IThingHomeStatusListener createHomeStatusListener(IRelationDeviceStatusChangeListener listener) {
        // Status events go only to the wrapped listener; unlike home changes there is no second
        // receiver.
        return new IThingHomeStatusListener() {
            @Override
            public void onDeviceAdded(String devId) {
                listener.onDeviceAdded(devId);
            }

            @Override
            public void onDeviceRemoved(String devId) {
                listener.onDeviceRemoved(devId);
            }

            @Override
            public void onGroupAdded(long groupId) {
                listener.onGroupAdded(groupId);
            }

            @Override
            public void onGroupRemoved(long groupId) {
                listener.onGroupRemoved(groupId);
            }

            @Override
            public void onMeshAdded(String meshId) {
                listener.onMeshAdded(meshId);
            }
        };
    }

    /**
     * 转换家庭列表
     */
    public final List<RelationBean> convertToRelationBeans(List<HomeBean> homeBeans) {
        List<RelationBean> list = new ArrayList<>();
        // Null or empty input yields an empty, non-null list.
        if (homeBeans == null || homeBeans.isEmpty()) {
            return list;
        }
        for (HomeBean homeBean : homeBeans) {
            // Only homes with status 2 become beans, carrying just id and name; e.g. three homes
            // with statuses 2, 1, 2 give two beans.
            if (2 == homeBean.getHomeStatus()) {
                RelationBean relationBean = new RelationBean();
                relationBean.setGid(homeBean.getHomeId());
                relationBean.setName(homeBean.getName());
                list.add(relationBean);
            }
        }
        return list;
    }

    public void setHomeChangeListener(IThingHomeChangeListener changeListener) {
        homeChangeListener = changeListener;
    }

    public void setCurrentHomeId(long gid) {
        // Read by the onHomeRemoved wrappers when they build the flag passed to listeners.
        this.currentHomeId = gid;
    }

    @Override
    public void onDestroy() {
        // Resets state to its constructed values except homeChangeListener, which is kept; the
        // maps are cleared without unregistering their wrappers from the SDK.
        homeProxy.releaseHome();
        homeList.clear();
        changeListenerMap.clear();
        statusListenerMap.clear();
        currentHomeId = -1;
    }
}
