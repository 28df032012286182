/*
 * Implements the family API on top of two helpers: a relation service, which keeps the current
 * home id and name and runs change observers and current-space getters, and a home proxy, which
 * holds home instances and cached home details. Home detail requests go through a
 * HomeDetailRequestTracker. Each accepted result goes to the caller, then to detail observers:
 * synchronous ones on the main looper when it idles, asynchronous ones on a single-thread
 * executor. Cloud results also post message 0 on a private looper, which re-dispatches the current
 * home 2 s later. SDK home events reload the extra-info map, and server reconnects trigger
 * throttled cloud refreshes.
 */
package com.calverex.smart.commonbiz.family;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.task.ThingExecutor;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.NetworkUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.api.family.CacheUpdatedOnNetChangedObserver;
import com.calverex.smart.commonbiz.api.family.FamilyConfigUtil;
import com.calverex.smart.commonbiz.api.family.GetHomeDetailFirstResultObserver;
import com.calverex.smart.commonbiz.api.family.IHomeProxy;
import com.calverex.smart.commonbiz.api.family.IRoleDialogMaker;
import com.calverex.smart.commonbiz.api.family.IRoleManager;
import com.calverex.smart.commonbiz.api.family.IRoomFilterManager;
import com.calverex.smart.commonbiz.api.family.IThingHomeResultCallbackEx;
import com.calverex.smart.commonbiz.api.family.OnAsyncFamilyDetailObserver;
import com.calverex.smart.commonbiz.api.family.OnCurrentFamilyDefaultGetter;
import com.calverex.smart.commonbiz.api.family.OnCurrentFamilyGetter;
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver;
import com.calverex.smart.commonbiz.api.family.OnFamilyDetailExObserver;
import com.calverex.smart.commonbiz.api.family.OnFamilyDetailObserver;
import com.calverex.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver;
import com.calverex.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.calverex.smart.commonbiz.bizbundle.family.api.AbsBizBundleFamilyService;
import com.calverex.smart.commonbiz.family.inject.RelationServiceInjectImpl;
import com.calverex.smart.commonbiz.family.model.FamilyExtraModel;
import com.calverex.smart.commonbiz.family.placeholder.PHRoleDialogMaker;
import com.calverex.smart.commonbiz.family.proxy.HomeProxyImpl;
import com.calverex.smart.commonbiz.family.request.HomeDetailRequestTracker;
import com.calverex.smart.commonbiz.family.utils.ParseUtils;
import com.calverex.smart.commonbiz.family.utils.ShiftObserverConvertUtils;
import com.calverex.smart.commonbiz.relation.api.AbsRelationService;
import com.calverex.smart.commonbiz.relation.api.observer.OnCurrentSpaceGetter;
import com.calverex.smart.commonbiz.relation.api.observer.OnRelationChangeObserver;
import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.api.IThingHomeChangeListener;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Service behind the family API. Rooms are stripped from returned HomeBean objects unless
 * FamilyConfigUtil.isFamilyEnabled() is true, and the current home id -1 means no home.
 */
@ThingService
public class FamilyManagerService extends AbsFamilyService {
    /**
     * Name given to the synthetic room with id -1 that getRoomsForDisplay puts first; the
     * constructor replaces this empty value with a string resource.
     */
    public String defaultRoomName = "";

    /**
     * Non-null only while a reconnect window is open; its onFinish sets it back to null, so the
     * next onServerConnectSuccess opens a new window.
     */
    public CountDownTimerForUpdate timer;

    /**
     * Filled by leaveFamily from the query result or from the "fms_extra" fallback; while it is
     * empty, getHomeExtraInfoMap reads the "family_info_extra" preference instead.
     */
    public Map<Long, FamilyExtraInfoBean> familyExtraInfoMap = new HashMap<>();

    public FamilyExtraModel familyExtraModel = new FamilyExtraModel(MicroContext.getApplication());

    /**
     * Runs 5000 ms with 2500 ms ticks that do nothing; refreshing records that another server
     * connect arrived during the window, so onFinish owes one more refresh.
     */
    public abstract static class CountDownTimerForUpdate extends CountDownTimer{
        public boolean refreshing = false;

        public CountDownTimerForUpdate() {
            super(5000, 2500);
        }

        public void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
    /**
     * Registered on relationServiceInject in the constructor. Home info changes, additions and
     * removals each reload the extra-info map through leaveFamily(null), with no callback and no
     * change to the current home id.
     */
    public final IThingHomeChangeListener homeChangeListener = new IThingHomeChangeListener() {

        @Override
        public void onHomeInfoChanged(long homeId) {
            leaveFamily(null);
        }

        @Override
        public void onHomeAdded(long homeId) {
            L.i("FamilyManagerService", "mq onHomeAdded, homeId: " + homeId);
            leaveFamily(null);
        }

        @Override
        public void onHomeInvite(long homeId, String ownerName) {
            new StringBuilder().append("onHomeInvite ").append(homeId).append(" ").append(ownerName);
        }

        @Override
        public void onHomeRemoved(long homeId) {
            L.i("FamilyManagerService", "mq onHomeRemoved, homeId: " + homeId + ", mCurrentFamilyId: " + relationService.getCurrentHomeId());
            leaveFamily(null);
        }

        @Override
        public void onServerConnectSuccess() {
            // Throttles cloud refreshes across a burst of connects. Example: a connect at 0 s
            // creates the timer and refreshes at once; a connect at 1 s only sets refreshing; at 5
            // s onFinish refreshes once more and clears the timer; a connect at 6 s starts a new
            // window. One window yields at most two refreshes.
            if (timer == null) {
                timer = new CountDownTimerForUpdate() {
                    @Override
                    public void onFinish() {
                        if (refreshing) {
                            refreshHomeDetail();
                        }
                        timer = null;
                    }

                };
                timer.start();
                refreshHomeDetail();
            } else {
                timer.setRefreshing(true);
            }
        }

        @Override
        public void onSharedDeviceList(List<DeviceBean> sharedDeviceList) {

        }

        @Override
        public void onSharedGroupList(List<GroupBean> sharedGroupList) {

        }
    };
    /**
     * Runs on its own "family_manager" looper. Message 0 is the deferred re-dispatch of
     * getCurrentHome(), posted 2 s after a cloud detail result; senders remove any pending 0
     * first, so at most one is queued.
     */
    public Handler handler = new Handler(ThreadEnv.createLooper("family_manager")) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Dispatches the bean cached for the current id at the moment the message runs,
                // not the bean whose arrival posted it.
                dispatchHomeDetail(getCurrentHome());
            }
        }
    };

    /**
     * Field initializers, including homeProxy, relationServiceInject and the observer maps, have
     * already run here. relationService must be looked up before registerFamilyChangeObserver and
     * registerRelationInject, which both use it. The FamilyShiftNotifier keeps the injector's id
     * and the home instance in step with home shifts.
     */
    public FamilyManagerService() {

        relationServiceInject.setHomeChangeListener(homeChangeListener);
        defaultRoomName = MicroContext.getApplication().getString(R.string.default_room_name);
        relationService = MicroContext.findServiceByName(AbsRelationService.class.getName());
        homeDetailRequestTracker = new HomeDetailRequestTracker(this);
        registerFamilyChangeObserver(new FamilyShiftNotifier());
        registerRelationInject();
    }

    /**
     * Created on the first successful createFamily and reused afterwards; createFamily describes
     * how it unregisters itself.
     */
    public OnCurrentFamilyGetter defaultFamilyGetter = null;

    /**
     * Returns 0 when relationService is null; otherwise the value of relationService.getCurrentHomeId().
     */
    private long getCurrentFamilyId() {
        return relationService == null ? 0 : relationService.getCurrentHomeId();
    }

    public AbsRelationService relationService;


    /**
     * Maps each caller's family-change observer to its converted relation observer, so
     * unregistering can hand relationService the same instance it registered; a key already
     * present makes registration a no-op.
     */
    public Map<OnFamilyChangeObserver, OnRelationChangeObserver> familyChangeObserverMap = new ConcurrentHashMap<>();

    /**
     * Maps each current-family getter to its converted space getter. An entry stays until
     * getCurrentFamilyAsync removes it, and while it stays, fetchCurrentFamily ignores the same
     * getter.
     */
    public Map<OnCurrentFamilyGetter, OnCurrentSpaceGetter> currentSpaceGetterMap = new ConcurrentHashMap<>();

    /**
     * Synchronous detail observers, notified on the main looper; copy-on-write lists can be
     * iterated while registrations change.
     */
    @Deprecated
    public List<OnFamilyDetailObserver> familyDetailObservers = new CopyOnWriteArrayList<>();

    public final List<OnAsyncFamilyDetailObserver> asyncFamilyDetailObservers = new CopyOnWriteArrayList<>();

    public final List<CacheUpdatedOnNetChangedObserver> cacheUpdatedObservers = new CopyOnWriteArrayList<>();

    public final List<OnFamilyUpdateToolBarObserver> toolBarObservers = new CopyOnWriteArrayList<>();

    /**
     * A plain list, so every access here holds its own monitor; requestHomeList takes a snapshot
     * through copyFirstResultObservers.
     */
    public final List<GetHomeDetailFirstResultObserver> firstResultObservers = new ArrayList<>();

    public final HomeProxyImpl homeProxy = new HomeProxyImpl();

    public final RelationServiceInjectImpl relationServiceInject = new RelationServiceInjectImpl(homeProxy);

    /**
     * Copies under the lock, so observers registered or removed later do not affect a request that
     * already holds this copy.
     */
    public final List<GetHomeDetailFirstResultObserver> copyFirstResultObservers() {
        synchronized (firstResultObservers) {

            ArrayList<GetHomeDetailFirstResultObserver> observers = new ArrayList<>(firstResultObservers);
            return observers;
        }
    }

    /**
     * Dismisses the home and, on success, unsubscribes its devices' topics before telling the
     * caller. deviceList must be non-null because its size is read on success, and getHomeById
     * must find an instance. On failure the current home id becomes -1 before the caller hears of
     * it.
     */
    public final void dismissHome(final long homeId, final List<DeviceBean> deviceList, final IResultCallback callback) {
        IThingHome home = getHomeById(homeId);
        home.dismissHome(new IResultCallback() {
            @Override
            public void onError(String code, String msg) {
                setCurrentFamilyId(-1);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess() {
                List<String> devIds = new ArrayList<>(deviceList.size());
                for (int i = 0, size = deviceList.size(); i < size; i++) {
                    DeviceBean bean = deviceList.get(i);
                    devIds.add(bean.getDevId());
                }
                new StringBuilder().append("dismiss home : ").append(devIds);
                // The home is looked up by id again once the dismissal succeeds, rather than
                // reusing the instance from the call.
                getHomeById(homeId).unSubscribeTopics(devIds);

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Returns the home mode of the first home in the proxy's list whose id matches. Returns null
     * for id 0, a null or empty list, or no match; null entries are skipped.
     */
    @Override
    public Integer getMemberRole(long homeId) {
        if (homeId == 0) {
            return null;
        }

        List<HomeBean> homeBeans = homeProxy.getHomeList();
        if (homeBeans == null || homeBeans.isEmpty()) {
            return null;
        }

        for (int i = 0; i < homeBeans.size(); i++) {
            HomeBean homeBean = homeBeans.get(i);
            if (homeBean != null && homeId == homeBean.getHomeId()) {
                return homeBean.getHomeMode();
            }
        }
        return null;
    }

    /**
     * A repeated registration leaves a single entry, so notifyCacheUpdated calls each observer
     * once.
     */
    @Override
    public void registerCacheObserver(CacheUpdatedOnNetChangedObserver observer) {
        if (!cacheUpdatedObservers.contains(observer)) {
            cacheUpdatedObservers.add(observer);
        }
    }

    /**
     * The local request, sent only when needLoadLocalCache is true, and the cloud request both
     * receive the same wrapper, which also carries a snapshot of the first-result observers taken
     * now. The local request is issued first.
     */
    @Override
    public void requestHomeList(IThingHomeResultCallback iThingHomeResultCallback, boolean needLoadLocalCache) {
        L.i("FamilyManagerService", "getHomeDetail needLoadLocalCache " + needLoadLocalCache);
        GetHomeDetailCallbackWrapper wrapper = new GetHomeDetailCallbackWrapper(iThingHomeResultCallback, copyFirstResultObservers());
        if (needLoadLocalCache) {
            requestHomeDetail(wrapper);
        }
        loadHomeDetailFromCloud(wrapper);

    }

    public RoleManager roleManager;

    public IRoleDialogMaker roleDialogMaker;

    public IRoomFilterManager roomFilterManager;

    /**
     * Set by setLoadingEnabled, cleared by release, and reported by hasFamilySelected.
     */
    public boolean online;
    /** Whether the current home is one the user can enter, as the home page last reported. */
    public boolean familyAvailable;

    /**
     * Creates the placeholder dialog maker only if none is set. force rebuilds the role manager
     * around the current maker, which setRoleDialogMaker needs after replacing it; otherwise an
     * existing manager is kept.
     */
    public final void initRoleManager(boolean force) {
        if (roleDialogMaker == null) {
            roleDialogMaker = new PHRoleDialogMaker();
        }
        if (roleManager == null || force) {
            roleManager = new RoleManager(this, roleDialogMaker);
        }
    }

    /**
     * Asks the tracker for locally cached detail. A null callback still triggers the request, but
     * then nothing in this method is called back or dispatched. Local errors are not passed to the
     * caller.
     */
    @Override
    public void requestHomeDetail(IThingHomeResultCallback iThingHomeResultCallback) {
        L.i("FamilyManagerService", "getHomeDetail getHomeDetailFromLocal  ");
        if (iThingHomeResultCallback == null) {
            homeDetailRequestTracker.requestLocalDetail(null);
            return;
        }
        homeDetailRequestTracker.requestLocalDetail(new IThingHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean homeBena) {
                L.i("FamilyManagerService", "getHomeDetail iThingHomeResultLocal Callback ");
                // Local data is rejected with home_detail_error whenever homeProxy.hasHomeDetail is false for
                // the current id.
                if (!homeProxy.hasHomeDetail(getCurrentFamilyId())) {
                    reportHomeDetailError(iThingHomeResultCallback);
                    L.e("FamilyManagerService", "getHomeDetail local data error");
                    return;
                }
                clearRoomsIfNeeded(homeBena);
                // A null bean or home id 0 stops here with neither a callback nor an observer
                // dispatch. An IThingHomeResultCallbackEx gets true to mark the result as local;
                // the cloud path passes false.
                if (homeBena != null && homeBena.getHomeId() != 0 && iThingHomeResultCallback != null) {
                    if (iThingHomeResultCallback instanceof IThingHomeResultCallbackEx) {
                        IThingHomeResultCallbackEx callbackEx = (IThingHomeResultCallbackEx) iThingHomeResultCallback;
                        callbackEx.onSuccess(homeBena, true);
                    } else {
                        iThingHomeResultCallback.onSuccess(homeBena);
                    }

                    // Observers hear of the detail only after the caller has received it.
                    dispatchHomeDetailWithNetwork(homeBena);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Errors here carry a null code and the localized home_detail_error text; a null callback is
     * skipped.
     */
    public final void reportHomeDetailError(IThingHomeResultCallback iThingHomeResultCallback) {
        if (iThingHomeResultCallback != null) {
            iThingHomeResultCallback.onError(null, MicroContext.getApplication().getString(R.string.home_detail_error));
        }
    }

    /**
     * While the in-memory map is null or empty, each call parses the preference again; the parsed
     * map is returned but not stored in familyExtraInfoMap.
     */
    @Override
    public Map<Long, FamilyExtraInfoBean> getHomeExtraInfoMap() {
        if (familyExtraInfoMap == null || familyExtraInfoMap.isEmpty()) {
            return loadFamilyExtraInfo();
        } else {
            return familyExtraInfoMap;
        }
    }

    /**
     * Clears the bean's own room list in place, so every holder of that bean sees the rooms gone.
     * A null bean, a null list or an empty list is left alone.
     */
    @Deprecated
    public final void clearRoomsIfNeeded(HomeBean bean) {
        if (bean != null) {
            if (!FamilyConfigUtil.isFamilyEnabled() && bean.getRooms() != null && bean.getRooms().size() > 0) {
                bean.getRooms().clear();
            }
        }

    }

    @Override
    public void clearCurrentFamilyCache() {
        homeProxy.releaseHome();
    }

    @Override
    public IHomeProxy getHomeProxy() {
        return this.homeProxy;
    }

    /**
     * getRooms() must be non-null and each device must have a non-null id. The break leaves only
     * the inner loop, so the last room listing the device wins: if rooms A and B both hold d1, B
     * is returned. Returns null when no room has it.
     */
    public final RoomBean findRoomByDevice(String devId, HomeBean homeBean) {
        RoomBean targetRoomBean = null;
        for (RoomBean roomBean : homeBean.getRooms()) {
            List<DeviceBean> deviceBeans = roomBean.getDeviceList();
            if (deviceBeans != null && !deviceBeans.isEmpty()) {
                for (DeviceBean deviceBean : deviceBeans) {
                    if (deviceBean.getDevId().equals(devId)) {
                        targetRoomBean = roomBean;
                        break;
                    }
                }
            }
        }
        return targetRoomBean;
    }

    @Override
    public IRoleManager getRoleManager() {
        initRoleManager(false);
        return roleManager;
    }

    /**
     * Parses the "family_info_extra" preference as a JSON object keyed by home id; the
     * LinkedHashMap keeps the parsed key order. A NumberFormatException from key parsing, or
     * malformed JSON, is logged, and the entries put before the failure are still returned. A
     * missing or empty preference gives an empty map.
     */
    public final Map<Long, FamilyExtraInfoBean> loadFamilyExtraInfo() {
        Map<Long, FamilyExtraInfoBean> map = new LinkedHashMap<>();
        try {
            String familyExtraJson = PreferencesUtil.getString("family_info_extra");
            if (familyExtraJson != null && !familyExtraJson.isEmpty()) {
                JSONObject jsonObject = JSON.parseObject(familyExtraJson);
                if (jsonObject != null && !jsonObject.isEmpty()) {
                    Set<String> keys = jsonObject.keySet();
                    if (keys != null && !keys.isEmpty()) {
                        for (String key : keys) {
                            map.put(ParseUtils.toLong(key), jsonObject.getObject(key, FamilyExtraInfoBean.class));
                        }
                    }
                }
            }
        } catch (NumberFormatException | JSONException e) {
            L.e("FamilyManagerService", e.getMessage());
        }

        return map;
    }

    /**
     * Takes a device id and searches the current home's rooms with findRoomByDevice; returns null
     * when there is no current home.
     */
    @Nullable
    @Override
    public RoomBean getRoomByName(String devId) {
        HomeBean homeBean = getCurrentHome();
        return homeBean == null ? null : findRoomByDevice(devId, homeBean);
    }

    /**
     * Follows the same rules as findRoomByDevice but matches group ids: rooms must be non-null,
     * and the last matching room is returned.
     */
    public final RoomBean findRoomByGroup(long groupId, HomeBean homeBean) {
        RoomBean targetRoomBean = null;
        for (RoomBean roomBean : homeBean.getRooms()) {
            List<GroupBean> groupBeans = roomBean.getGroupList();
            if (groupBeans != null && !groupBeans.isEmpty()) {
                for (GroupBean groupBean : groupBeans) {
                    if (groupBean.getId() == groupId) {
                        targetRoomBean = roomBean;
                        break;
                    }
                }
            }
        }
        return targetRoomBean;
    }

    /**
     * Takes a group id and searches the current home's rooms; returns null when there is no
     * current home.
     */
    @Nullable
    @Override
    public RoomBean getRoomById(long groupId) {
        HomeBean homeBean = getCurrentHome();
        return homeBean == null ? null : findRoomByGroup(groupId, homeBean);
    }

    /**
     * For the current home id, homeProxy.getCurrentHome() is tried first; any other id, or a null result, falls
     * back to homeProxy.getHomeInstance(homeId). relationService must be non-null here.
     */
    public final IThingHome getHomeById(long homeId) {
        IThingHome iThingHome = null;
        if (homeId == relationService.getCurrentHomeId()) {
            iThingHome = homeProxy.getCurrentHome();
        }

        if (iThingHome == null) {
            iThingHome = homeProxy.getHomeInstance(homeId);
        }

        return iThingHome;
    }

    /**
     * The current home's instance as the proxy holds it; null while none is initialized, which the
     * cloud paths treat as an error or a reason to skip.
     */
    @Override
    public IThingHome getThingHome() {
        return homeProxy.getCurrentHome();
    }

    /**
     * Fails at once through reportHomeDetailError when the proxy holds no current home instance.
     * Any pending re-dispatch is dropped before the request, so a stale one cannot fire while the
     * request is in flight; a null callback still sends the request.
     */
    public final void loadHomeDetailFromCloud(final IThingHomeResultCallback iThingHomeResultCallback) {
        if (getThingHome() == null) {
            reportHomeDetailError(iThingHomeResultCallback);
            return;
        }
        L.i("FamilyManagerService", "getHomeDetailFromCloud");
        handler.removeMessages(0);
        if (iThingHomeResultCallback == null) {
            homeDetailRequestTracker.requestCloudDetail(null);
            return;
        }
        homeDetailRequestTracker.requestCloudDetail(new IThingHomeResultCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                new StringBuilder().append("getHomeDetail onError  ").append(errorMessage);
                // Unlike on the local path, cloud errors reach the caller.
                iThingHomeResultCallback.onError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(HomeBean homeBean) {
                L.i("FamilyManagerService", "getHomeDetail iThingHomeResultCloud Callback ");
                // Data is rejected when the proxy still lacks detail for the current id, the same
                // check the local path makes.
                if (!homeProxy.hasHomeDetail(getCurrentFamilyId())) {
                    reportHomeDetailError(iThingHomeResultCallback);
                    L.e("FamilyManagerService", "getHomeDetail data error");
                    return;
                }
                clearRoomsIfNeeded(homeBean);
                // A null bean or home id 0 produces no callback, no re-dispatch and no coordinate
                // update.
                if (homeBean != null && homeBean.getHomeId() != 0 && iThingHomeResultCallback != null) {
                    if (iThingHomeResultCallback instanceof IThingHomeResultCallbackEx) {
                        IThingHomeResultCallbackEx callbackEx = (IThingHomeResultCallbackEx) iThingHomeResultCallback;
                        callbackEx.onSuccess(homeBean, false);
                    } else {
                        iThingHomeResultCallback.onSuccess(homeBean);
                    }
                    // Restarts the 2 s delay, so several quick results lead to a single dispatch 2
                    // s after the last of them.
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 2000);
                    // Passes the home's latitude and longitude to the SDK in their string forms.
                    ThingBaseSdk.setLatAndLong(String.valueOf(homeBean.getLat()), String.valueOf(homeBean.getLon()));
                }
            }
        });
    }

    /**
     * Created in the constructor, and again by initHomeDetailData if null; started by initialize
     * and cancelled by release and onDestroy.
     */
    public HomeDetailRequestTracker homeDetailRequestTracker;

    @Override
    public boolean hasFamilySelected() {
        return online;
    }

    /**
     * Always returns a new list, empty for a null home or null rooms.
     */
    public List<RoomBean> getRoomsForDisplay(HomeBean homeBean) {
        List<RoomBean> roomBeanList = new ArrayList<>();

        if (homeBean == null || homeBean.getRooms() == null) {
            return roomBeanList;
        }

        // A room filter replaces both the default entry and the config check; it gets a read-only
        // view, so it cannot change the bean's own list.
        if (roomFilterManager != null) {
            List<RoomBean> list = roomFilterManager.filterRooms(Collections.unmodifiableList(homeBean.getRooms()));
            roomBeanList.addAll(list);
            return roomBeanList;
        }

        //默认有一个本地数据
        RoomBean defaultRoomBean = new RoomBean();
        // Room id -1 marks the local default entry and always comes first. For example, with 2
        // rooms and FamilyConfigUtil.isFamilyEnabled() true the list has 3 entries; with it false, only the
        // default entry.
        defaultRoomBean.setRoomId(-1);
        defaultRoomBean.setName(defaultRoomName);
        roomBeanList.add(defaultRoomBean);
        if (FamilyConfigUtil.isFamilyEnabled()) {
            roomBeanList.addAll(homeBean.getRooms());
        }

        return roomBeanList;

    }

    /**
     * Joins a home by invite code. Exceptions thrown by the caller's callbacks are caught and
     * logged instead of reaching the SDK.
     */
    @Override
    public void createFamily(String inviteCode, final IResultCallback iResultCallback) {
        homeProxy.getHomeManager().joinHomeByInviteCode(inviteCode, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                if (iResultCallback != null) {
                    try {
                        iResultCallback.onError(code, error);
                    } catch (Exception e) {
                        L.e("FamilyManagerService", e.getMessage(), e);
                    }
                }
            }

            @Override
            public void onSuccess() {
                // After its first result, the default getter calls getCurrentFamilyAsync(this),
                // which removes it from currentSpaceGetterMap and from the relation service.
                // Because the field keeps the instance, the next successful join can register it
                // again; a getter that is still registered makes fetchCurrentFamily return without
                // fetching.
                if (defaultFamilyGetter == null) {
                    defaultFamilyGetter = new OnCurrentFamilyDefaultGetter() {
                        @Override
                        public void onCurrentFamilyInfoGet(long currentFamilyId, String currentFamilyName) {
                            new StringBuilder().append("DefaultGetter id: ").append(currentFamilyId).append(", DefaultGetter name: ").append(currentFamilyName);
                            getCurrentFamilyAsync(this);
                        }
                    };
                }
                // Forces a fetch of the current family before the caller is told of success.
                fetchCurrentFamily(defaultFamilyGetter, true);
                if (iResultCallback != null) {
                    try {
                        iResultCallback.onSuccess();
                    } catch (Exception e) {
                        L.e("FamilyManagerService", e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * Starts the tracker, creating it first only if it is null; called from initialize.
     */
    public final void initHomeDetailData() {
        L.i("FamilyManagerService", "initHomeDetialData ");

        if (this.homeDetailRequestTracker == null) {
            homeDetailRequestTracker = new HomeDetailRequestTracker(this);
        }

        homeDetailRequestTracker.start();
    }

    /**
     * Makes cacheId current before anything else; a failure in either the detail fetch or the
     * member removal resets it to -1. getHomeById must find an instance when the detail is not
     * cached.
     */
    @Override
    public void moveRoom(long cacheId, long memberId, final IResultCallback iResultCallback) {
        setCurrentFamilyId(cacheId);
        // When homeProxy.hasHomeDetail(cacheId) is true the cached device list is used; otherwise the home
        // detail is fetched first.
        if (homeProxy.hasHomeDetail(cacheId)) {
            List<DeviceBean> deviceList = homeProxy.getHomeDeviceList(cacheId);
            removeMemberAndUnsubscribe(cacheId, memberId, deviceList, iResultCallback);
        } else {
            IThingHome home = getHomeById(cacheId);
            home.getHomeDetail(new IThingHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean homeBean) {
                    clearRoomsIfNeeded(homeBean);
                    List<DeviceBean> deviceBeans = homeBean.getDeviceList();
                    removeMemberAndUnsubscribe(cacheId, memberId, deviceBeans, iResultCallback);
                    // Observers get the fetched detail once the removal has started, without
                    // waiting for it to finish.
                    dispatchHomeDetail(homeBean);
                }

                @Override
                public void onError(String errorCode, String error) {
                    setCurrentFamilyId(-1);
                    if (iResultCallback != null) {
                        iResultCallback.onError(errorCode, error);
                    }
                }
            });
        }
    }

    public final void registerRelationInject() {
        if (relationService != null && relationServiceInject != null) {
            relationService.registerInjector(relationServiceInject);
        }
    }

    @Override
    public void registerAsyncDetailObserver(OnAsyncFamilyDetailObserver observer) {
        if (!asyncFamilyDetailObservers.contains(observer)) {
            asyncFamilyDetailObservers.add(observer);
        }
    }

    /**
     * Removes the member, then on success unsubscribes the topics of every device in deviceBeans
     * for the home cacheId and tells the caller. deviceBeans must be non-null; a failure sets the
     * current id to -1.
     */
    public final void removeMemberAndUnsubscribe(final long cacheId, long memberId, final List<DeviceBean> deviceBeans, final IResultCallback iResultCallback) {
        homeProxy.getMemberInstance().removeMember(memberId, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                setCurrentFamilyId(-1);
                if (iResultCallback != null) {
                    iResultCallback.onError(code, error);
                }
            }

            @Override
            public void onSuccess() {
                List<String> devIds = new ArrayList<>(deviceBeans.size());
                for (int i = 0, size = deviceBeans.size(); i < size; i++) {
                    DeviceBean bean = deviceBeans.get(i);
                    devIds.add(bean.getDevId());
                }
                new StringBuilder().append("leave home : ").append(devIds);
                getHomeById(cacheId).unSubscribeTopics(devIds);

                if (iResultCallback != null) {
                    iResultCallback.onSuccess();
                }
            }
        });
    }

    @Deprecated
    @Override
    public void registerDetailObserver(OnFamilyDetailObserver observer) {
        if (!familyDetailObservers.contains(observer)) {
            familyDetailObservers.add(observer);
        }
    }

    /**
     * Called after each successful refresh in refreshHomeDetail; observers are called directly on
     * that thread rather than posted.
     */
    public final void notifyCacheUpdated() {
        if (!cacheUpdatedObservers.isEmpty()) {
            for (CacheUpdatedOnNetChangedObserver observer : cacheUpdatedObservers) {
                observer.onCacheUpdated();
            }
        }
    }

    /**
     * The relation observer is built from the injector's home list at registration time and kept
     * in familyChangeObserverMap; relationService must be non-null.
     */
    @Override
    public void registerFamilyChangeObserver(OnFamilyChangeObserver observer) {
        if (familyChangeObserverMap.containsKey(observer)) {
            return;
        }
        OnRelationChangeObserver relationChangeObserver = ShiftObserverConvertUtils.toRelationObserver(observer, relationServiceInject.getHomeList());
        familyChangeObserverMap.put(observer, relationChangeObserver);
        relationService.registerRelationChangeObserver(relationChangeObserver);
    }

    /**
     * Does nothing for a null bean. Synchronous observers run once on the main thread when its
     * queue next idles, because queueIdle returns false and so removes the handler; asynchronous
     * observers run on the single-thread executor with false as their flag.
     */
    public final void dispatchHomeDetail(final HomeBean homeBean) {
        if (homeBean != null && familyDetailObservers != null && !familyDetailObservers.isEmpty()) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    for (OnFamilyDetailObserver item : familyDetailObservers) {
                        item.onGetCurrentFamilyDetail(homeBean);
                    }
                    return false;
                }
            });
        }

        if (homeBean != null && asyncFamilyDetailObservers != null && !asyncFamilyDetailObservers.isEmpty()) {
            ThingExecutor.getInstance().executeSingleThread(new Runnable() {
                @Override
                public void run() {
                    for (OnAsyncFamilyDetailObserver item : asyncFamilyDetailObservers) {
                        item.onGetCurrentFamilyDetail(homeBean, false);
                    }
                }
            });
        }
    }

    @Override
    public void registerToolBarObserver(OnFamilyUpdateToolBarObserver observer) {
        if (!toolBarObservers.contains(observer)) {
            toolBarObservers.add(observer);
        }
    }


    /**
     * Used for local results. Only synchronous observers that implement OnFamilyDetailExObserver
     * hear of it, through onGetCurrentFamilyLocalDetail; plain ones are skipped.
     */
    public final void dispatchHomeDetailWithNetwork(final HomeBean homeBean) {
        if (homeBean != null && familyDetailObservers != null && !familyDetailObservers.isEmpty()) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    for (OnFamilyDetailObserver item : familyDetailObservers) {
                        if (item instanceof OnFamilyDetailExObserver) {
                            ((OnFamilyDetailExObserver) item).onGetCurrentFamilyLocalDetail(homeBean);
                        }
                    }
                    return false;
                }
            });
        }

        // async observers only get the cached detail while offline
        if (NetworkUtil.networkAvailable(MicroContext.getApplication())) {
            return;
        }

        // Their flag is true here, against false in dispatchHomeDetail.
        if (homeBean != null && asyncFamilyDetailObservers != null && !asyncFamilyDetailObservers.isEmpty()) {
            ThingExecutor.getInstance().executeSingleThread(new Runnable() {
                @Override
                public void run() {
                    for (OnAsyncFamilyDetailObserver item : asyncFamilyDetailObservers) {
                        item.onGetCurrentFamilyDetail(homeBean, true);
                    }
                }
            });
        }
    }

    /**
     * Guarded by the list's monitor, like every other access to firstResultObservers; duplicates
     * are ignored.
     */
    @Override
    public void registerFirstDetailObserver(GetHomeDetailFirstResultObserver firstGetResult) {
        synchronized (firstResultObservers) {
            if (!firstResultObservers.contains(firstGetResult)) {
                firstResultObservers.add(firstGetResult);
            }
        }
    }

    /**
     * Clears only the synchronous and asynchronous detail observers; cache, toolbar, first-result
     * and family-change registrations remain.
     */
    public final void clearObservers() {
        familyDetailObservers.clear();
        asyncFamilyDetailObservers.clear();
    }

    /**
     * Same as fetchCurrentFamily without forcing, including its duplicate check.
     */
    @Override
    public void registerCurrentFamilyGetter(OnCurrentFamilyGetter onCurrentFamilyGetter) {
        fetchCurrentFamily(onCurrentFamilyGetter, false);
    }

    /**
     * Skips when no home instance is held or the current id is 0. A success strips rooms, notifies
     * cache observers and reschedules the 2 s re-dispatch; it does not run the hasHomeDetail check
     * or call any detail caller. Errors are only logged.
     */
    public final void refreshHomeDetail() {
        final long cacheId = relationService.getCurrentHomeId();
        IThingHome home = getThingHome();
        if (home != null && cacheId != 0) {
            handler.removeMessages(0);
            homeDetailRequestTracker.requestCloudDetail(new IThingHomeResultCallback() {
                @Override
                public void onSuccess(HomeBean homeBean) {
                    clearRoomsIfNeeded(homeBean);
                    notifyCacheUpdated();
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 2000);
                }

                @Override
                public void onError(String errorCode, String error) {
                    L.e("FamilyManagerService", "getHomeDetail#onError, " + " errorCode: " + errorCode + ", errorMsg: " + error);
                }
            });
        }
    }

    /**
     * A getter already in currentSpaceGetterMap returns at once, even when isForce is true.
     * Otherwise its converted space getter is recorded so getCurrentFamilyAsync can remove it
     * later.
     */
    @Override
    public void fetchCurrentFamily(OnCurrentFamilyGetter onCurrentFamilyGetter, boolean isForce) {
        if (currentSpaceGetterMap.containsKey(onCurrentFamilyGetter)) {
            return;
        }
        OnCurrentSpaceGetter currentSpaceGetter = ShiftObserverConvertUtils.toSpaceGetter(onCurrentFamilyGetter);
        currentSpaceGetterMap.put(onCurrentFamilyGetter, currentSpaceGetter);
        relationService.fetchCurrentSpace(currentSpaceGetter, isForce);
    }

    /**
     * A null map writes an empty string, which loadFamilyExtraInfo reads as no data.
     */
    public final void saveFamilyExtraInfo(Map<Long, FamilyExtraInfoBean> familyExtraInfoBeanMap) {
        if (familyExtraInfoBeanMap == null) {
            PreferencesUtil.set("family_info_extra", "");
        } else {
            PreferencesUtil.set("family_info_extra", JSON.toJSONString(familyExtraInfoBeanMap));
        }
    }

    /**
     * Queries the extra info and keeps two preferences: "fms_extra" holds the raw result as a
     * fallback, and "family_info_extra" holds the map that loadFamilyExtraInfo reads. The callback
     * is optional.
     */
    @Override
    public void leaveFamily(final IResultCallback mIResultCallback) {
        familyExtraModel.queryFamilyExtraInfo(new IThingResultCallback<Map<Long, FamilyExtraInfoBean>>() {
            @Override
            public void onSuccess(Map<Long, FamilyExtraInfoBean> result) {
                PreferencesUtil.set("fms_extra", JSON.toJSONString(result));
                // The map is replaced, not merged; a null result leaves it empty and writes
                // nothing to "family_info_extra".
                familyExtraInfoMap.clear();
                if (result != null) {
                    familyExtraInfoMap.putAll(result);
                    saveFamilyExtraInfo(result);
                }
                if (mIResultCallback != null) {
                    mIResultCallback.onSuccess();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On a query error, the last "fms_extra" snapshot stands in and the caller is told
                // of success; only an empty snapshot passes the error on.
                String json = PreferencesUtil.getString("fms_extra");
                if (!TextUtils.isEmpty(json)) {
                    Map<Long, FamilyExtraInfoBean> result = JSON.parseObject(json, new TypeReference<Map<Long, FamilyExtraInfoBean>>() {
                    });
                    familyExtraInfoMap.clear();
                    if (result != null) {
                        familyExtraInfoMap.putAll(result);
                    }
                    if (mIResultCallback != null) {
                        mIResultCallback.onSuccess();
                    }
                } else {
                    if (mIResultCallback != null) {
                        mIResultCallback.onError(errorCode, errorMessage);
                    }
                }
            }
        });
    }

    /**
     * Failure paths in dismissHome, moveRoom and removeMemberAndUnsubscribe pass -1 here.
     */
    public final void setCurrentFamilyId(long id) {
        if (relationServiceInject != null) {
            relationServiceInject.setCurrentHomeId(id);
        }
    }

    /**
     * Replacing the maker forces a new role manager, so the new maker is used.
     */
    @Override
    public void setRoleDialogMaker(IRoleDialogMaker roleDialogMaker) {
        this.roleDialogMaker = roleDialogMaker;
        this.initRoleManager(true);
    }

    /**
     * Cancels the tracker, releases the home and the relation service, and clears detail
     * observers; the other observer lists stay registered. online becomes false, so
     * hasFamilySelected reports false.
     */
    @Override
    public void release() {
        online = false;
        if (homeDetailRequestTracker != null) {
            homeDetailRequestTracker.cancel();
        }
        homeProxy.releaseHome();
        relationService.release();
        clearObservers();
    }

    /**
     * A registered biz-bundle family service takes the rename; only without one is the relation
     * service updated.
     */
    @Override
    public void updateFamilyName(long familyId, String newName) {
        AbsBizBundleFamilyService bizBundleFamilyService = MicroContext.findServiceByName(AbsBizBundleFamilyService.class.getName());
        if (bizBundleFamilyService != null) {
            bizBundleFamilyService.updateFamilyName(familyId, newName);
        } else {
            relationService.updateCurrentRelation(familyId, newName);
        }
    }

    @Override
    public void switchCurrentFamily(long homeId, String homeName) {
        relationService.updateCurrentRelation(homeId, homeName);
    }

    @Override
    public void resetFamily() {
        L.i("FamilyManagerService", "onLogin FAMILY_ID:" + getCurrentFamilyId());
        relationService.resetRelation();
    }

    /**
     * An observer that was never registered is ignored; otherwise its stored relation observer is
     * removed from both the map and relationService.
     */
    @Override
    public void unregisterFamilyChangeObserver(OnFamilyChangeObserver observer) {
        OnRelationChangeObserver relationChangeObserver = familyChangeObserverMap.remove(observer);
        if (relationChangeObserver == null) {
            return;
        }
        relationService.unregisterRelationChangeObserver(relationChangeObserver);
    }

    @Override
    public void unregisterToolBarObserver(OnFamilyUpdateToolBarObserver observer) {
        toolBarObservers.remove(observer);
    }

    @Override
    public void unregisterAsyncDetailObserver(OnAsyncFamilyDetailObserver observer) {
        if (asyncFamilyDetailObservers.contains(observer)) {
            asyncFamilyDetailObservers.remove(observer);
        }
    }

    @Deprecated
    @Override
    public void unregisterDetailObserver(OnFamilyDetailObserver observer) {
        if (familyDetailObservers.contains(observer)) {
            familyDetailObservers.remove(observer);
        }
    }

    @Override
    public void unregisterFirstDetailObserver(GetHomeDetailFirstResultObserver observer) {
        synchronized (firstResultObservers) {

            firstResultObservers.remove(observer);
        }
    }

    /**
     * Only stores the flag; nothing is notified.
     */
    @Override
    public void updateFamilyState(boolean available) {
        familyAvailable = available;
    }

    /**
     * Also sets online, which hasFamilySelected returns, and passes the same flag to each toolbar
     * observer's onShowFamilyName.
     */
    @Override
    public void setLoadingEnabled(boolean loadInProgress) {
        online = loadInProgress;
        if (!toolBarObservers.isEmpty()) {
            for (OnFamilyUpdateToolBarObserver observer : toolBarObservers) {
                observer.onShowFamilyName(loadInProgress);
            }
        }
    }

    /**
     * The relation service is initialized before the tracker starts; onCreate calls this.
     */
    @Override
    public void initialize() {
        L.i("FamilyManagerService", "initialize");
        relationService.initialize();
        initHomeDetailData();
    }

    /**
     * 网速状态改变观察者
     *
     * @param updatedOnOk
     */
    @Override
    public void unregisterCacheObserver(CacheUpdatedOnNetChangedObserver updatedOnOk) {
        if (cacheUpdatedObservers.contains(updatedOnOk)) {
            cacheUpdatedObservers.remove(updatedOnOk);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    /**
     * Unlike release, this leaves the home proxy and online unchanged, but it also destroys
     * familyExtraModel.
     */
    @Override
    public void onDestroy() {
        if (homeDetailRequestTracker != null) {
            homeDetailRequestTracker.cancel();
        }

        relationService.onDestroy();
        clearObservers();
        familyExtraModel.onDestroy();
    }

    /**
     * Removes the getter's registration from the map and from relationService; an unknown getter
     * is a no-op.
     */
    @Override
    public void getCurrentFamilyAsync(OnCurrentFamilyGetter onCurrentFamilyGetter) {
        OnCurrentSpaceGetter currentSpaceGetter = currentSpaceGetterMap.remove(onCurrentFamilyGetter);
        if (currentSpaceGetter == null) {
            return;
        }
        relationService.removeCurrentSpaceGetter(currentSpaceGetter);
    }

    /**
     * Goes through getRoleManager, so the role manager is created on first use.
     */
    @Override
    public int getHomeCount() {
        return getRoleManager().getHomeCount();
    }

    /**
     * Reads the bean that the proxy caches for the id from getCurrentFamilyId, then strips rooms
     * according to the config.
     */
    @Override
    public HomeBean getCurrentHome() {
        long cacheId = getCurrentFamilyId();
        HomeBean homeBean = cacheId == -1 ? null : homeProxy.getHomeBean(cacheId);
        clearRoomsIfNeeded(homeBean);

        return homeBean;
    }

    @Override
    public List<HomeBean> getHomeList() {
        return relationServiceInject.getHomeList();
    }

    /**
     * A registered biz-bundle family service takes precedence; the other lookups in this class
     * read relationService directly and ignore it.
     */
    @Override
    public long getCurrentHomeId() {
        AbsBizBundleFamilyService bizBundleFamilyService = MicroContext.findServiceByName(AbsBizBundleFamilyService.class.getName());
        if (bizBundleFamilyService != null) {
            return bizBundleFamilyService.getCurrentHomeId();
        }
        return relationService.getCurrentHomeId();
    }

    @Override
    public String getCurrentFamilyName() {
        return relationService.getCurrentHomeName();
    }

    @Override
    public List<RoomBean> getRoomList() {
        return getRoomsForDisplay(getCurrentHome());
    }

    /** Keeps the injector's current home and the home instance on the shifted home. */
    class FamilyShiftNotifier implements OnFamilyChangeObserver {
        /**
         * The injector's id is updated before initHome builds the home instance for it.
         */
        @Override
        public void onFamilyShift(long familyId, String familyName) {
            setCurrentFamilyId(familyId);
            homeProxy.initHome(familyId);
        }
    }
}
