/*
 * Builds the rows of the privacy settings page and pushes switch changes to the authorization
 * service. getMenuList or getDefaultMenus assembles the optional data-authorization, marketing,
 * policy and agreement rows. buildMenuItems then appends a spacer, the notification row and the
 * device-permission rows, and the result is cached in menuList. setAuthorized and
 * setMarketingEnabled send a one-entry change to authService, and on success onAuthStatusChanged
 * posts message 64 through mHandler. authService and the two show flags are public fields set from
 * outside; while authService is null, the switch methods do nothing and getDefaultMenus returns an
 * empty list.
 */
package com.calverex.smart.privacy.setting.model;

import android.Manifest;
import android.os.Build;
import android.text.SpannableString;

import com.calverex.smart.R;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.privacy.auth.api.AbsPrivacyAuthorizationService;
import com.calverex.smart.privacy.auth.api.IAuthorizationStatusCallback;
import com.calverex.smart.privacy.auth.api.IStatusChangeCallback;
import com.calverex.smart.privacy.setting.config.PrivacyConfig;
import com.calverex.smart.privacy.setting.plug.PrivacySettingBean;
import com.calverex.smart.privacy.setting.utils.NotificationSettingUtil;
import com.calverex.smart.sdk.bean.privacy.AuthorizationType;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;
import com.calverex.stencil.bean.MenuBean;
import com.calverex.utilscore.thingpermission.ThingPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * model of this page
 *
 */
public class PrivacySettingModel extends BaseModel implements IPrivacySettingModel {
    /**
     * Source of the current data and marketing states and the target of every update; null turns
     * setAuthorized, setMarketingEnabled, getDefaultMenus and onAuthStatusChanged into no-ops.
     */
    public AbsPrivacyAuthorizationService authService;
    /**
     * Holds the list from the last getMenuList call, replaced each time.
     */
    public List<MenuBean> menuList;
    /**
     * These two flags decide whether getMenuList adds the user agreement and privacy policy rows;
     * both start false, so neither row appears until set.
     */
    public boolean mShowUserAgreement;
    public boolean mShowPrivacyPolicy;

    protected PrivacySettingModel() {
        super(null);
    }

    // Lets AuthStatusCallback report through the protected base methods
    public static void postSuccess(PrivacySettingModel model, int what, Object obj) {
        model.resultSuccess(what, obj);
    }

    /**
     * Error counterpart of postSuccess, so AuthStatusCallback can reach the protected
     * resultError.
     */
    public static void postError(PrivacySettingModel model, int what, String errorCode, String errorMsg) {
        model.resultError(what, errorCode, errorMsg);
    }

    @Override
    public List<MenuBean> getMenuList(boolean isAuthorized, boolean isOpenMarketing) {
        // A single spacer instance is reused for every gap in this list; buildMenuItems creates
        // its own separate spacer afterwards.
        List<MenuBean> menuModels = new ArrayList<>();
        MenuBean emptyItem = new MenuBean();
        emptyItem.setTag("empty_space");

        // Data and marketing rows appear only when privacy settings are not enabled in
        // PrivacyConfig, and marketing only while data is authorized. Example: isAuthorized true,
        // isOpenMarketing false and both show flags false give spacer, data row (mode 1), spacer,
        // marketing row (mode 2), then the rows from buildMenuItems.
        if (!PrivacyConfig.isPrivacySettingsEnabled()) {
            // data authorization item
            menuModels.add(emptyItem);
            MenuBean dataAuth = createDataAuthItem(isAuthorized);
            menuModels.add(dataAuth);
            if (isAuthorized) {
                // marketing push item
                menuModels.add(emptyItem);
                MenuBean marketingPush = createMarketingItem(isOpenMarketing);
                menuModels.add(marketingPush);
            }
        }

        if (mShowPrivacyPolicy) {
            // 隐私政策 menu
            MenuBean privacyPolicy = createPrivacyPolicyItem();
            menuModels.add(emptyItem);
            menuModels.add(privacyPolicy);
        }

        if (mShowUserAgreement) {
            // 用户协议 menu
            MenuBean serviceProtocol = createUserAgreementItem();
            menuModels.add(emptyItem);
            menuModels.add(serviceProtocol);
            // The agreement block ends with its own spacer, so when it is shown two spacers in a
            // row precede the notification row.
            menuModels.add(emptyItem);
        }

        menuList = buildMenuItems(menuModels);
        return menuList;
    }

    public final MenuBean createDataAuthItem(boolean isAuthorized) {
        MenuBean dataAuth = new MenuBean();
        dataAuth.setTag("data_authorization");
        dataAuth.setTitle(mContext.getString(R.string.q));
        dataAuth.setSubTitle(new SpannableString(mContext.getString(R.string.p)));
        // Switch mode 1 is on and 2 is off, the same encoding used for the marketing, notification
        // and permission rows.
        dataAuth.setSwitchMode(isAuthorized ? 1 : 2);
        return dataAuth;
    }

    public final MenuBean createMarketingItem(boolean isOpenMarketing) {
        MenuBean marketingPush = new MenuBean();
        marketingPush.setTag("marketing_push");
        marketingPush.setTitle(mContext.getString(R.string.v));
        marketingPush.setSubTitle(new SpannableString(mContext.getString(R.string.u)));
        marketingPush.setSwitchMode(isOpenMarketing ? 1 : 2);
        return marketingPush;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setMarketingEnabled(boolean isOpenMarketing) {
        // No request is made and no message is posted when there is no service or the service
        // already reports the wanted state.
        if (authService == null || authService.isMarketingPushEnabled() == isOpenMarketing) {
            return;
        }
        Map<AuthorizationType, Boolean> param = new HashMap<>(1);
        param.put(AuthorizationType.MARKETING_PUSH, isOpenMarketing);
        authService.updateAuthorizationStatus(param, new IStatusChangeCallback() {
            @Override
            public void onSuccess() {
                onAuthStatusChanged("marketing_push", isOpenMarketing);
            }

            @Override
            public void onError(String code, String error) {
                // On failure the model still posts code 64, the value onAuthStatusChanged sends on
                // success, and then shows the error tip for the returned code.
                resultSuccess(64, null);
                NetworkErrorHandler.showErrorTip(mContext, code, error);
            }
        });
    }

    @Override
    public void setAuthorized(boolean isAuthorized) {
        // Same guard as setMarketingEnabled: no service, or no change from the current data state,
        // means no request.
        if (authService == null || authService.isDataAuthorized() == isAuthorized) {
            return;
        }
        Map<AuthorizationType, Boolean> param = new HashMap<>(1);
        param.put(AuthorizationType.DATA_AUTHORIZATION, isAuthorized);
        authService.updateAuthorizationStatus(param, new IStatusChangeCallback() {
            @Override
            public void onSuccess() {
                onAuthStatusChanged("data_authorization", isAuthorized);
            }

            @Override
            public void onError(String code, String error) {
                resultSuccess(64, null);
                NetworkErrorHandler.showErrorTip(mContext, code, error);
            }
        });
    }

    public final MenuBean createPrivacyPolicyItem() {
        MenuBean menuBean = new MenuBean();
        menuBean.setUri(PrivacyConfig.getPrivacyConfigUrl());
        menuBean.setTitle(mContext.getString(com.calverex.smart.base.R.string.t1));
        menuBean.setTag("privacy_policy");
        return menuBean;
    }

    public final MenuBean createUserAgreementItem() {
        MenuBean menuBean = new MenuBean();
        menuBean.setUri(PrivacyConfig.getServiceAgreementUrl());
        menuBean.setTitle(mContext.getString(R.string.n));
        menuBean.setTag("user_agreement");
        return menuBean;
    }

    public final List<MenuBean> buildMenuItems(List<MenuBean> menuBeans) {
        MenuBean emptyItem = new MenuBean();
        emptyItem.setTag("empty_space");

        // Rows are appended to the caller's list, which is also the returned list.
        menuBeans.add(emptyItem);
        addNotificationItem(menuBeans);

        // 添加权限信息
        return addPermissionItems(menuBeans,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    public final MenuBean toMenuBean(PrivacySettingBean bean) {
        MenuBean result = new MenuBean();
        // A null bean yields a blank MenuBean with no title, switch or tag; addPermissionItems
        // produces one for any permission its switch does not handle.
        if (bean != null) {
            result.setTitle(bean.getTitle());
            result.setSubTitleContentDesc(bean.getSubTitle());
            result.setSwitchMode(bean.isEnabled() ? 1 : 2);
            result.setTag("menu_tag_privacy");
        }
        return result;
    }

    public final void addNotificationItem(List<MenuBean> items) {
        boolean status = NotificationSettingUtil.isNotificationEnabled(mContext);
        PrivacySettingBean bean = new PrivacySettingBean(mContext.getString(R.string.M), mContext.getString(R.string.L), status);
        MenuBean menuBean = toMenuBean(bean);
        // Replaces the generic tag set by toMenuBean so the notification row can be told apart
        // from the permission rows.
        menuBean.setTag("menu_notification");
        items.add(menuBean);
    }

    public final List<MenuBean> addPermissionItems(List<MenuBean> items, String... permissions) {
        for (String permission : permissions) {
            // Each permission is checked on its own and yields exactly one row, in the order
            // passed.
            boolean authorized = ThingPermission.hasPermissions(mContext, permission);
            PrivacySettingBean bean = null;
            switch (permission) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    bean = new PrivacySettingBean(mContext.getString(R.string.S), mContext.getString(R.string.T), authorized);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    bean = new PrivacySettingBean(mContext.getString(R.string.E), mContext.getString(R.string.U), authorized);
                    break;
                case Manifest.permission.CAMERA:
                    bean = new PrivacySettingBean(mContext.getString(R.string.Y), mContext.getString(R.string.Z), authorized);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    bean = new PrivacySettingBean(mContext.getString(R.string.Q), mContext.getString(R.string.R), authorized);
                    break;
                default:
                    break;
            }
            // Added even when bean is still null, which gives an empty row.
            items.add(toMenuBean(bean));
        }

        // The Bluetooth scan, advertise and connect permissions exist from Android 12 (API 31) on,
        // so only there is one combined row added, reflecting a single check of all three.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasBluetoothPermission = ThingPermission.hasPermissions(mContext,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT);
            items.add(toMenuBean(new PrivacySettingBean(mContext.getString(R.string.N),
                    mContext.getString(R.string.O),
                    hasBluetoothPermission)));
        }

        return items;
    }

    @Override
    public List<MenuBean> getDefaultMenus() {
        if (authService == null) {
            return new ArrayList<>();
        }
        return getMenuList(authService.isDataAuthorized(), authService.isMarketingPushEnabled());
    }

    public final void onAuthStatusChanged(String tag, boolean targetStatus) {
        if (authService == null) {
            return;
        }
        // Withdrawing data authorization also turns marketing off if it is on; that nested update
        // comes back here on success and sends a second 64.
        if ("data_authorization".equals(tag) && !targetStatus && authService.isMarketingPushEnabled()) {
            setMarketingEnabled(false);
        }
        mHandler.sendEmptyMessage(64);
    }

    /**
     * Relays the service's status query to the model: success becomes code 1 with no payload and
     * failure becomes code 2 with the code and message. The model field must be assigned before
     * either callback fires.
     */
    static class AuthStatusCallback implements IAuthorizationStatusCallback {

        public PrivacySettingModel model;

        @Override
        public void onError(String code, String error) {
            PrivacySettingModel.postError(model, 2, code, error);
        }

        @Override
        public void onSuccess(boolean isAuthorized, PrivacyAuthorizationBean authorizationBean) {
            PrivacySettingModel.postSuccess(model, 1, null);
        }
    }
}
