package com.calverex.smart.family;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.commonbiz.relation.api.AbsRelationService;
import com.calverex.smart.family.api.AbsFamilyBusinessService;
import com.calverex.smart.family.api.IHomeInfoChecker;
import com.calverex.smart.family.api.IDefaultFamilyLogic;
import com.calverex.smart.family.api.listener.InvitationResultListener;
import com.calverex.smart.family.api.listener.OnFamilyCompleteListener;
import com.calverex.smart.family.api.listener.OnLeaveFamilyListener;
import com.calverex.smart.family.business.DefaultFamilyLogicPlugin;
import com.calverex.smart.family.utils.RoomUtils;
import com.calverex.smart.family.widget.InvitationDialog;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

//<language dir="en-US">
/**
 * When developing functions related to family management, please implement abstract classes and methods.
 * Register a micro-service and use it directly without initialization
 */
//</language>
//<language dir="zh-Hans">
/**
 * 开发家庭管理相关功能时，请实现抽象类和方法。
 * 注册一个微服务，直接使用，无需初始化
 */
//</language>
@ThingService
public class AbsFamilyBusinessServiceImpl extends AbsFamilyBusinessService {

    /**
     * Static, so every instance shares one ready flag. It starts false and only setFamilyReady
     * changes it.
     */
    public static final AtomicBoolean familyReady = new AtomicBoolean(false);

    /**
     * Copy-on-write lists let the notify loops iterate a snapshot. A listener added or removed
     * during a callback causes no ConcurrentModificationException and only counts from the next
     * notify.
     */
    public List<OnFamilyCompleteListener> familyCompleteListeners = new CopyOnWriteArrayList<>();
    public List<OnLeaveFamilyListener> leaveFamilyListeners = new CopyOnWriteArrayList<>();

    //<language dir="en-US">
    /**
     * Add family complete listener
     *
     * @param listener family complete listener
     */
    //</language>
    //<language dir="zh-Hans">
    /**
     * 添加家庭完成监听器
     *
     * @param listener 家庭完成监听器
     */
    //</language>
    @Override
    public void addFamilyCompleteListener(OnFamilyCompleteListener listener) {
        // Keeps each listener, compared by equals, at most once, so one notify never calls it
        // twice.
        if (!familyCompleteListeners.contains(listener)) {
            this.familyCompleteListeners.add(listener);
        }
    }

    @Override
    public void removeFamilyCompleteListener(OnFamilyCompleteListener listener) {
        // Removing an unregistered listener is a no-op.
        if (familyCompleteListeners.contains(listener)) {
            familyCompleteListeners.remove(listener);
        }
    }

    @Override
    public void addLeaveFamilyListener(OnLeaveFamilyListener listener) {
        if (!leaveFamilyListeners.contains(listener)) {
            leaveFamilyListeners.add(listener);
        }
    }

    @Override
    public void removeLeaveFamilyListener(OnLeaveFamilyListener listener) {
        if (leaveFamilyListeners.contains(listener)) {
            leaveFamilyListeners.remove(listener);
        }
    }

    @Override
    public void notifyFamilyComplete(long homeId, String homeName, double lon, double lat, String geoName, List<String> rooms) {
        // Listeners run in registration order on the caller's thread. An exception thrown by one
        // skips the rest.
        for (OnFamilyCompleteListener listener : familyCompleteListeners) {
            listener.onFamilyComplete(homeId, homeName, lon, lat, geoName, rooms);
        }
    }

    @Override
    public void notifyLeaveFamily(long homeId) {
        // Same ordering and exception rule as notifyFamilyComplete.
        for (OnLeaveFamilyListener listener : leaveFamilyListeners) {
            listener.onLeaveFamily(homeId);
        }
    }

    //<language dir="en-US">
    /**
     * Returns whether rooms are supported.
     *
     * @param context context
     * @return bool
     * true : rooms are supported
     * false : rooms are not supported.
     */
    //</language>
    //<language dir="zh-Hans">
    /**
     * 返回是否支持"房间"
     *
     * @param context context
     * @return bool
     * true : 支持"房间"
     * false : 不支持"房间"
     */
    //</language>
    @Override
    public boolean isRoomSupported(Context context) {
        return RoomUtils.isRoomSupported(context);
    }

    @Override
    public void setFamilyReady(boolean ready) {
        familyReady.set(ready);
    }

    //<language dir="en-US">
    /**
     * Determine if the family is ready
     */
    //</language>
    //<language dir="zh-Hans">
    /**
     * 判断家庭是否准备好的
     */
    //</language>
    @Override
    public boolean isFamilyReady() {
        return familyReady.get();
    }

    //<language dir="en-US">
    /**
     * Displays the family invitation dialog
     */
    //</language>
    //<language dir="zh-Hans">
    /**
     * 显示家庭邀请对话框
     */
    //</language>
    @Override
    public void showInvitationDialog(Activity activity, long homeId, String homeName, InvitationResultListener listener) {
        // No option is set here; showInvitationDialogWithOption is the variant that passes one.
        InvitationDialog.builder().setActivity(activity)
                .setHomeId(homeId)
                .setHomeName(homeName)
                .setResultListener(listener)
                .show();
    }

    //<language dir="en-US">
    /**
     * Displays the family invitation dialog
     */
    //</language>
    //<language dir="zh-Hans">
    /**
     * 显示家庭邀请对话框
     */
    //</language>
    @Override
    public void showInvitationDialogWithOption(Activity activity, long homeId, String homeName, boolean option, InvitationResultListener listener) {
        InvitationDialog.builder().setActivity(activity)
                .setHomeId(homeId)
                .setHomeName(homeName)
                .setOption(option)
                .setResultListener(listener)
                .show();
    }

    //<language dir="en-US">
    /**
     * Opens the default family management page.
     *
     * @param activity Activity
     */
    //</language>
    //<language dir="zh-Hans">
    /**
     * 打开默认家庭管理主页
     *
     * @param activity Activity
     */
    //</language>
    @Override
    public void openFamilyPage(Activity activity) {
        // Returns without any effect when no AbsFamilyService is registered.
        AbsFamilyService service = MicroContext.findServiceByName(AbsFamilyService.class.getName());
        if (null != service) {
            service.getRoleManager().openFamilyManagePage(activity, null);
        }
    }

    //<language dir="en-US">
    /**
     * @return Instance to create DefaultFamilyLogicPlugin
     */
    //</language>
    //<language dir="zh-Hans">
    /**
     * @return 创建 DefaultFamilyLogicPlugin 的实例
     */
    //</language>
    @Override
    public IDefaultFamilyLogic createDefaultFamilyLogic(Context context) {
        // Returns a new plugin on every call; nothing is cached.
        return new DefaultFamilyLogicPlugin(context);
    }

    /**
     * Makes the home the current relation; without a relation service nothing changes and the
     * callback hears an error.
     */
    @Override
    public void shiftFamily(Activity activity, long homeId, String homeName, IResultCallback callback) {
        AbsRelationService relation = MicroContext.findServiceByName(AbsRelationService.class.getName());
        if (relation == null) {
            if (callback != null) {
                callback.onError("NO_RELATION_SERVICE", "no relation service to shift to home " + homeId);
            }
            return;
        }
        relation.updateCurrentRelation(homeId, homeName);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public IHomeInfoChecker getHomeInfoChecker(Context context) {
        return home -> home != null && !TextUtils.isEmpty(home.getName()) && !TextUtils.isEmpty(home.getGeoName());
    }
}
