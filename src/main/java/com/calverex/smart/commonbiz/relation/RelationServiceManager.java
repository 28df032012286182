/*
 * Tracks the currently selected home (gid and name), keeps it in PreferencesUtil, and fans changes
 * out to observers and current-space getters. fetchCurrentSpace answers from the cached gid or
 * queues the getter and asks the injector for the home list. applyRelationList then picks the
 * current home from that list, stores it, moves the injector's device-status listener to its gid
 * and notifies getters and observers. Relation events from the injector trigger new list queries,
 * and device and group events are forwarded to the AbsDeviceService found through
 * MicroServiceManager. An injector must be set with registerInjector(IRelationInjector) before
 * initialize, since every injector call returns early while it is null.
 */
package com.calverex.smart.commonbiz.relation;

import androidx.annotation.Nullable;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.commonbiz.api.AbsDeviceService;
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener;
import com.calverex.smart.commonbiz.relation.api.AbsRelationService;
import com.calverex.smart.commonbiz.relation.api.IRelationInject;
import com.calverex.smart.commonbiz.relation.api.IRelationInjector;
import com.calverex.smart.commonbiz.relation.api.IRelationLifecycle;
import com.calverex.smart.commonbiz.relation.api.IRelationService;
import com.calverex.smart.commonbiz.relation.api.bean.RelationBean;
import com.calverex.smart.commonbiz.relation.api.listener.IRelationChangeListener;
import com.calverex.smart.commonbiz.relation.api.listener.IRelationDeviceStatusChangeListener;
import com.calverex.smart.commonbiz.relation.api.observer.OnCurrentSpaceGetter;
import com.calverex.smart.commonbiz.relation.api.observer.OnRelationChangeObserver;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@ThingService
public class RelationServiceManager extends AbsRelationService implements IRelationService, IRelationLifecycle,
    IRelationInject, IRelationChangeListener, IRelationDeviceStatusChangeListener {

  private static final String TAG = "RelationServiceManager";

  private static final String EXTRA_CURRENT_FAMILY_ID = "extra_current_family_id";

  private static final String EXTRA_CURRENT_FAMILY_NAME = "extra_current_family_name";

  public final List<OnRelationChangeObserver> observers;

  public final List<OnCurrentSpaceGetter> spaceGetters;

  /**
   * Set while this object is registered as the injector's relation listener, so registerListener
   * and unregisterListener each run once per cycle.
   */
  public final AtomicBoolean registered = new AtomicBoolean(false);

  /**
   * Set by fetchCurrentSpace to start one query; cleared in the requestRelationList callbacks, or
   * at once when there is no injector.
   */
  public final AtomicBoolean requestingRelations = new AtomicBoolean(false);

  /**
   * Loaded from preferences at construction; 0 is treated throughout as "no home selected".
   */
  public long currentGid = PreferencesUtil.getLong(EXTRA_CURRENT_FAMILY_ID);

  public String currentName = PreferencesUtil.getString(EXTRA_CURRENT_FAMILY_NAME);

  /**
   * Non-null only while a timer started by onServerConnectSuccess is running.
   */
  public CountDownTimerForUpdate updateTimer;

  public IRelationInjector injector;

  public RelationServiceManager() {
    new StringBuilder().append("constructor currentGid ").append(currentGid);
    // Copy-on-write lists let notify loops walk a snapshot, so callbacks may add or remove entries
    // without a ConcurrentModificationException.
    this.observers = new CopyOnWriteArrayList<>();
    this.spaceGetters = new CopyOnWriteArrayList<>();
  }

  @Override
  public void initialize() {
    registerInjector();
  }

  @Override
  public void resetRelation() {
    initialize();
  }

  @Override
  public void registerInjector(IRelationInjector injector) {
    this.injector = injector;
    syncCurrentGidToInjector();
  }

  @Override
  public void onRelationInfoChanged(long gid) {
    requestRelationList(false);
  }

  @Override
  public void onRelationAdded(long gid) {
    requestRelationList(false);
  }

  @Override
  public void onRelationInvite(long gid, String name) {
    requestRelationList(false);
  }

  @Override
  public void onRelationRemoved(long gid, boolean groupDismissed) {
    L.i(TAG, "mq onRelationRemoved, gid: " + gid + ", mCurrentGid: " + currentGid);
    if (currentGid == gid) {
      notifyRelationRemoved(groupDismissed);
      updateCurrentInfo(0L, "");
    }
    requestRelationListWhenRemoved();
  }

  @Override
  public void removeCurrentSpaceGetter(OnCurrentSpaceGetter getter) {
    if (getter != null) {
      List<OnCurrentSpaceGetter> getters = this.spaceGetters;
      if (getters != null) {
        getters.remove(getter);
        for (OnCurrentSpaceGetter item : getters) {
          if (item instanceof IgnoreCacheOnCurrentSpaceGetter
              && ((IgnoreCacheOnCurrentSpaceGetter) item).delegate == getter) {
            getters.remove(item);
          }
        }
      }
    }
  }

  @Override
  public void fetchCurrentSpace(OnCurrentSpaceGetter getter, boolean isIgnoreCache) {
    if (!isIgnoreCache && currentGid != 0L) {
      if (getter != null) {
        getter.onCurrentFamilyInfoGet(this.currentGid, this.currentName);
      }
      return;
    }
    if (getter != null) {
      // The wrapper marks getters that bypassed the cache. notifyCachedGettersOnly reaches only
      // these getters when the current gid survives a refresh. Queued getters stay in the list
      // until removeCurrentSpaceGetter or clearListeners removes them.
      spaceGetters.add(isIgnoreCache ? new IgnoreCacheOnCurrentSpaceGetter(isIgnoreCache, getter) : getter);
    }
    if (requestingRelations.compareAndSet(false, true)) {
      requestRelationList(isIgnoreCache);
    } else {
      L.e(TAG, "Now relation list request is executing...");
    }
  }

  @Override
  public long getCurrentHomeId() {
    return currentGid;
  }

  @Override
  public String getCurrentHomeName() {
    return currentName;
  }

  @Override
  public void updateCurrentRelation(long gid, String name) {
    if (gid != currentGid) {
      updateCurrentInfo(gid, name);
      updateCurrentGid(gid);
      notifyRelationShiftTo(gid, name);
    }
  }

  @Override
  public void unregisterRelationChangeObserver(OnRelationChangeObserver observer) {
    this.observers.remove(observer);
  }

  @Override
  public void registerRelationChangeObserver(OnRelationChangeObserver observer) {
    if (!observers.contains(observer)) {
      observers.add(observer);
    }
  }

  @Override
  public void onServerConnectSuccess() {
    if (this.updateTimer == null) {
      // Only one timer exists at a time. While it runs, later connects only call setRefreshing(true) on it. On
      // finish it syncs the gid only when the timer's refreshing flag is set, then drops itself so the next
      // connect starts a new one.
      this.updateTimer = new CountDownTimerForUpdate() {
        @Override
        public void onFinish() {
          if (refreshing) syncOnTimerFinish();
          updateTimer = null;
        }
      };
      this.updateTimer.start();
      // Runs only when a new timer is created, so the gid is pushed to the injector right away on
      // the first connect.
      syncCurrentGid();
    } else {
      this.updateTimer.setRefreshing(true);
    }
  }

  @Override
  public void onDeviceAdded(String devId) {
    if (getDeviceService() != null) {
      getDeviceService().onDevicesAdd(Collections.singletonList(devId), false);
    }
  }

  @Override
  public void onDeviceRemoved(String devId) {
    if (getDeviceService() != null) {
      getDeviceService().onDeviceRemoved(devId);
    }
  }

  @Override
  public void onGroupAdded(long groupId) {
    if (getDeviceService() != null) {
      getDeviceService().onGroupAdd(groupId);
    }
  }

  @Override
  public void onMeshAdded(String meshId) {
    onDeviceAdded(meshId);
  }

  @Override
  public void onGroupRemoved(long groupId) {
    if (getDeviceService() != null) {
      getDeviceService().onGroupDissolved(groupId);
    }
  }

  @Override
  public void onSharedDeviceList(List<DeviceBean> deviceBeans) {
    OnDeviceServiceListener listener = getDeviceService();
    if (listener != null) {
      listener.onShareDeviceChanged(deviceBeans);
    }
  }

  @Override
  public void onSharedGroupList(List<GroupBean> groupBeans) {
    OnDeviceServiceListener listener = getDeviceService();
    if (listener != null) {
      listener.onShareGroupChanged(groupBeans);
    }
  }

  @Override
  public void release() {
    unregisterInjector();
    notifyInjectorClear(currentGid);
    clearListeners();
    updateCurrentInfo(0, "");
    if (injector != null) {
      injector.onDestroy();
    }
  }

  @Override
  public void onDestroy() {
    unregisterInjector();
    notifyInjectorClear(currentGid);
    clearListeners();
    if (injector != null) {
      injector.onDestroy();
    }
  }


  private void syncCurrentGid() {
    syncCurrentGidToInjector();
  }

  public final void syncCurrentGidToInjector() {
    // Skipped when no home is selected, so the injector never gets gid 0 from this path.
    if (injector != null && currentGid != 0L) {
      notifyInjectorGid(currentGid);
    }
  }


  private void clearListeners() {
    spaceGetters.clear();
    observers.clear();
  }

  @Nullable
  private AbsDeviceService getDeviceService() {
      return (AbsDeviceService) MicroServiceManager.getInstance().findServiceByName(AbsDeviceService.class.getName());
  }

  public final void notifyInjectorClear(long gid) {
    // Unregisters this object as device-status listener; the gid argument is not used.
    if (injector == null) {
      return;
    }
    injector.unregisterDeviceStatusListener(this);
  }

  public final void notifyInjectorGid(long gid) {
    if (injector == null) {
      return;
    }
    injector.registerDeviceStatusListener(gid, this);
  }

  public final void registerInjector() {
    // Registers at most once until unregisterInjector resets the flag.
    if (injector == null) {
      return;
    }
    if (registered.compareAndSet(false, true)) {
      injector.registerListener(this);
    }
  }

  public final void unregisterInjector() {
    if (injector == null) {
      return;
    }
    if (registered.compareAndSet(true, false)) {
      injector.unregisterListener(this);
    }
  }

  private void syncOnTimerFinish() {
    syncCurrentGidToInjector();
  }


  public final void requestRelationList(@Deprecated boolean isIgnoreCache) {
    // With no injector the flag is cleared at once, so a later fetchCurrentSpace can still start a
    // query.
    if (injector == null) {
      requestingRelations.compareAndSet(true, false);
      return;
    }
    injector.queryHomeList(new IThingResultCallback<List<RelationBean>>() {
      @Override
      public void onSuccess(List<RelationBean> relationBeans) {
        requestingRelations.compareAndSet(true, false);
        applyRelationList(relationBeans, isIgnoreCache, false);
      }

      @Override
      public void onError(String code, String error) {
        // Every queued getter, wrapped or not, gets the cached gid and name with the error, and
        // stays queued for the next query.
        requestingRelations.compareAndSet(true, false);
        for (OnCurrentSpaceGetter getter : spaceGetters) {
          RelationBean relationBean = new RelationBean();
          relationBean.setGid(currentGid);
          relationBean.setName(currentName);
          getter.onError(code, error, relationBean);
        }
      }
    });
  }

  public final void requestRelationListWhenRemoved() {
    // Does not use requestingRelations; errors are only logged and queued getters are not told.
    if (injector == null) {
      return;
    }
    injector.queryHomeList(new IThingResultCallback<List<RelationBean>>() {
      @Override
      public void onSuccess(List<RelationBean> relationBeans) {
        applyRelationList(relationBeans, false, true);
      }

      @Override
      public void onError(String code, String error) {
        L.e(TAG, "requestRelationListWhenRemoved, errorCode: " + code + ", errorMsg: " + error);
      }
    });
  }

  public final void notifyRelationShift() {
    List<OnRelationChangeObserver> localObservers = observers;
    if (localObservers == null || localObservers.isEmpty()) {
      return;
    }
    for (OnRelationChangeObserver observer : localObservers) {
      observer.onRelationShift(currentGid, currentName);
    }
  }

  public final void notifyCachedGettersOnly() {
    // Only getters that bypassed the cache are answered.
    notifyCachedGetters(true);
  }

  /**
   * Exceptions from a getter are logged so the remaining getters are still called.
   */
  public final void notifyCachedGetters(boolean ignoreCacheOnly) {
    List<OnCurrentSpaceGetter> localGetters = this.spaceGetters;
    if (localGetters == null || localGetters.isEmpty()) {
      return;
    }
    for (OnCurrentSpaceGetter getter : spaceGetters) {
      if (getter != null && (!ignoreCacheOnly || getter instanceof IgnoreCacheOnCurrentSpaceGetter)) {
        L.i(TAG, getter.toString() + ", mCurrentGid: " + currentGid + ", mCurrentName: " + currentName);
        try {
          getter.onCurrentFamilyInfoGet(currentGid, currentName);
        } catch (Exception e) {
          L.e(TAG, e.getMessage(), e);
        }
      }
    }
  }


  public final void notifyRelationRemoved(boolean groupDismissed) {
    List<OnRelationChangeObserver> localObservers = this.observers;
    if (localObservers == null || localObservers.isEmpty()) {
      return;
    }
    for (OnRelationChangeObserver observer : localObservers) {
      observer.onCurrentRelationRemoved(currentGid, currentName, groupDismissed);
    }
  }

  public final void notifyRelationShiftTo(long gid, String name) {
    List<OnRelationChangeObserver> localObservers = this.observers;
    if (localObservers == null || localObservers.isEmpty()) {
      return;
    }
    for (OnRelationChangeObserver observer : localObservers) {
      observer.onRelationShift(gid, name);
    }
  }

  public final void notifyRelationNameChanged(String name) {
    List<OnRelationChangeObserver> localObservers = this.observers;
    if (localObservers == null || localObservers.isEmpty()) {
      return;
    }
    for (OnRelationChangeObserver observer : localObservers) {
      observer.onCurrentRelationNameChanged(name);
    }
  }

  public final void notifyNoneRelation(boolean isIgnoreCache) {
    List<OnRelationChangeObserver> localObservers = this.observers;
    if (localObservers == null || localObservers.isEmpty()) {
      return;
    }
    for (OnRelationChangeObserver observer : localObservers) {
      observer.onNotifyNoneRelation(isIgnoreCache);
    }
  }

  public final void notifyAvailableRelationsChanged(List<RelationBean> relationBeans) {
    // A fresh RelationBean with the current gid and name is built for each observer, so no two
    // observers share one instance.
    List<OnRelationChangeObserver> localObservers = this.observers;
    if (localObservers != null && !localObservers.isEmpty()) {
      for (OnRelationChangeObserver observer : localObservers) {
        RelationBean relationBean = new RelationBean();
        relationBean.setGid(this.currentGid);
        relationBean.setName(this.currentName);
        observer.onNotifyAvailableRelationsChanged(relationBeans, relationBean);
      }
    }
  }

  /**
   * Example: current 0 and list [(7,"Home"),(9,"Flat")] make 7/"Home" current, answer every getter
   * and send a shift. If current is 9 and the list has (9,"Flat2"), only the name changes and only
   * the wrapped getters are answered. If current 3 is missing, the first entry takes over. A null
   * or empty list leaves the current home as it is.
   */
  public final void applyRelationList(List<RelationBean> relationList, @Deprecated boolean isIgnoreCache, boolean removeNotify) {
    if (relationList != null && !relationList.isEmpty()) {
      if (currentGid == 0L) {
        RelationBean relationBean = relationList.get(0);
        if (relationBean != null) {
          updateCurrentInfo(relationBean.getGid(), relationBean.getName());
          updateCurrentGid(relationBean.getGid());
          notifyCachedGetters(false);
          notifyRelationShift();
        }
      } else {
        String newName;
        RelationBean currentRelationBean = findRelationByGid(currentGid, relationList);
        if (currentRelationBean == null) {
          RelationBean relationBean = relationList.get(0);
          if (relationBean != null) {
            updateCurrentInfo(relationBean.getGid(), relationBean.getName());
            updateCurrentGid(relationBean.getGid());
            notifyCachedGetters(false);
            notifyRelationShift();
          }
        } else {
          // A null name becomes "" so the comparison cannot throw and the stored name is never
          // null.
          newName = currentRelationBean.getName() == null ? "" : currentRelationBean.getName();
          if (!newName.equals(currentName)) {
            currentName = newName;
            updateCurrentInfo(currentGid, newName);
            notifyRelationNameChanged(currentName);
          }
          notifyCachedGettersOnly();
        }
      }
      // Observers get the full list in every non-empty case, after the current home has been
      // settled.
      notifyAvailableRelationsChanged(relationList);
    } else {
      // removeNotify is passed on, so observers can tell a removal-driven empty list from a normal
      // one.
      notifyNoneRelation(removeNotify);
    }
  }

  public final void updateCurrentInfo(long gid, String name) {
    // Only stores the values; callers decide whether to notify or to update the injector.
    this.currentGid = gid;
    this.currentName = name;
    // Sync to preferences.
    PreferencesUtil.set(EXTRA_CURRENT_FAMILY_ID, gid);
    PreferencesUtil.set(EXTRA_CURRENT_FAMILY_NAME, currentName);
    new StringBuilder().append("updateCurrentInfo currentGid ").append(currentGid);
  }

  public final void updateCurrentGid(long gid) {
    // Unregisters before registering, so the listener moves to the new gid instead of being
    // registered twice.
    notifyInjectorClear(gid);
    notifyInjectorGid(gid);
  }

  @Nullable
  public final RelationBean findRelationByGid(long targetGid, List<RelationBean> relationList) {
    // Returns the first entry whose gid matches, or null; the list and its entries must be
    // non-null.
    for (RelationBean relationBean : relationList) {
      if (targetGid == relationBean.getGid()) {
        return relationBean;
      }
    }
    return null;
  }

  // Wraps a getter that asked to bypass the cached gid; exceptions thrown by it are logged.
  public static class IgnoreCacheOnCurrentSpaceGetter implements OnCurrentSpaceGetter {

    /**
     * Only stored; fetchCurrentSpace creates wrappers only when isIgnoreCache is true.
     */
    public final boolean ignoreCache;

    @Nullable
    public final OnCurrentSpaceGetter delegate;

    public IgnoreCacheOnCurrentSpaceGetter(boolean ignoreCache, @Nullable OnCurrentSpaceGetter delegate) {
      this.ignoreCache = ignoreCache;
      this.delegate = delegate;
    }

    @Override
    public void onError(String code, String error, RelationBean relationBean) {
      if (delegate != null) {
        try {
          delegate.onError(code, error, relationBean);
        } catch (Exception e) {
          L.e("IgnoreCacheOnCurrentSpaceGetter", e.getMessage(), e);
        }
      }
    }

    @Override
    public void onCurrentFamilyInfoGet(long gid, String name) {
      if (delegate != null) {
        try {
          delegate.onCurrentFamilyInfoGet(gid, name);
        } catch (Exception e) {
          L.e("IgnoreCacheOnCurrentSpaceGetter", e.getMessage(), e);
        }
      }
    }
  }

}
