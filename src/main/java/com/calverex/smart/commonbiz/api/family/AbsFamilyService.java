/*
 * Declares the family service: the current home and the home list, rooms and member roles, home
 * actions such as creating, leaving, switching and renaming a home, and observers of home changes,
 * tool-bar state, home details, cache refreshes and current-family lookups. Subclasses supply
 * every method except isShowFamilyName, which depends only on the app's family configuration. Most
 * kinds of observer have a register and unregister pair, and the deprecated detail observer pair
 * remains alongside the asynchronous one.
 */
package com.calverex.smart.commonbiz.api.family;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.commonbiz.api.family.bean.FamilyExtraInfoBean;
import com.calverex.smart.home.sdk.api.IThingHome;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;
import com.calverex.smart.sdk.api.IResultCallback;
import java.util.List;
import java.util.Map;

/** The family (home) service: the current home, its rooms and roles, and observers of home changes. */
public abstract class AbsFamilyService extends MicroService {

    public abstract void initialize();

    public abstract void release();

    public abstract void resetFamily();

    public abstract long getCurrentHomeId();

    public abstract String getCurrentFamilyName();

    public abstract HomeBean getCurrentHome();

    public abstract List<HomeBean> getHomeList();

    public abstract int getHomeCount();

    public abstract boolean hasFamilySelected();

    public abstract void clearCurrentFamilyCache();

    public abstract Integer getMemberRole(long homeId);

    /**
     * The role manager answers role questions for the current home; the RoleManager in this module
     * reads the role again from getCurrentHome() on each call.
     */
    public abstract IRoleManager getRoleManager();

    public abstract IHomeProxy getHomeProxy();

    public abstract List<RoomBean> getRoomList();

    public abstract RoomBean getRoomByName(String devId);

    public abstract RoomBean getRoomById(long groupId);

    public abstract Map<Long, FamilyExtraInfoBean> getHomeExtraInfoMap();

    public abstract void requestHomeList(IThingHomeResultCallback callback, boolean needLoadLocalCache);

    public abstract void requestHomeDetail(IThingHomeResultCallback callback);

    public abstract void createFamily(String inviteCode, IResultCallback callback);

    public abstract void leaveFamily(IResultCallback callback);

    public abstract void moveRoom(long cacheId, long memberId, IResultCallback callback);

    public abstract void updateFamilyName(long familyId, String newName);

    public abstract void switchCurrentFamily(long homeId, String homeName);

    public abstract void setLoadingEnabled(boolean loadInProgress);

    public abstract void updateFamilyState(boolean available);

    public abstract void registerFamilyChangeObserver(OnFamilyChangeObserver observer);

    public abstract void unregisterFamilyChangeObserver(OnFamilyChangeObserver observer);

    /** Whether tool bars show the family name rather than the avatar; families must be on. */
    public boolean isShowFamilyName() {
        // Looks up the is_support_family bool resource on every call and caches nothing: the
        // result is true when the resource does not exist (id 0) and the resource's value
        // otherwise.
        return FamilyConfigUtil.isFamilyEnabled();
    }

    public abstract void registerToolBarObserver(OnFamilyUpdateToolBarObserver observer);

    public abstract void unregisterToolBarObserver(OnFamilyUpdateToolBarObserver observer);

    public abstract void registerFirstDetailObserver(GetHomeDetailFirstResultObserver observer);

    public abstract void unregisterFirstDetailObserver(GetHomeDetailFirstResultObserver observer);

    public abstract void registerCurrentFamilyGetter(OnCurrentFamilyGetter getter);

    public abstract void fetchCurrentFamily(OnCurrentFamilyGetter getter, boolean isForce);

    /** Stops waiting for the current family on behalf of getter. */
    public abstract void getCurrentFamilyAsync(OnCurrentFamilyGetter getter);

    /** The current home's instance, or null without one. */
    public abstract IThingHome getThingHome();

    public abstract void setRoleDialogMaker(IRoleDialogMaker roleDialogMaker);

    public abstract void registerCacheObserver(CacheUpdatedOnNetChangedObserver observer);

    public abstract void unregisterCacheObserver(CacheUpdatedOnNetChangedObserver observer);

    public abstract void registerAsyncDetailObserver(OnAsyncFamilyDetailObserver observer);

    public abstract void unregisterAsyncDetailObserver(OnAsyncFamilyDetailObserver observer);

    /**
     * Deprecated; registerAsyncDetailObserver is the detail registration here that is not
     * deprecated.
     */
    @Deprecated
    public abstract void registerDetailObserver(OnFamilyDetailObserver observer);

    @Deprecated
    public abstract void unregisterDetailObserver(OnFamilyDetailObserver observer);
}
