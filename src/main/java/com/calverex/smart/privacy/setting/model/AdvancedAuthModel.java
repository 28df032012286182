/*
 * Builds the authorization choice list for the advanced privacy screen and sends changed
 * authorization statuses to the privacy service. createAuthChoices first refreshes the default
 * switch values. It then either turns an already-set status map into choices for the types still
 * off, or falls back to the default pair of choices. The resolve methods read and write the shared
 * defaultDataAuth, defaultMarketPush and dataAuthPending fields, so the data entry must be
 * resolved before the marketing one. Results leave through resultSuccess and resultError with what
 * codes 1 for choices, 2 for errors and 3 for a finished update.
 */
package com.calverex.smart.privacy.setting.model;

import android.content.Context;

import com.calverex.smart.R;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.personal.core.PersonalCore;
import com.calverex.smart.privacy.auth.api.AbsPrivacyAuthorizationService;
import com.calverex.smart.privacy.auth.api.IAuthorizationStatusCallback;
import com.calverex.smart.privacy.auth.api.IStatusChangeCallback;
import com.calverex.smart.privacy.setting.bean.AuthChoiceBean;
import com.calverex.smart.privacy.setting.bean.AuthState;
import com.calverex.smart.sdk.bean.privacy.AuthorizationType;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;
import com.calverex.smart.statapi.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancedAuthModel extends BaseModel implements IAdvancedAuthModel {

    /**
     * Looked up by name in the constructor; when the lookup returns null, updateAuthStatus skips
     * the upload.
     */
    public AbsPrivacyAuthorizationService authService;

    /**
     * Looked up the same way as authService but through MicroContext; when it is null, no
     * statistics event is sent.
     */
    public StatService statService ;

    /**
     * 默认的数据授权开关
     */
    public boolean defaultDataAuth = true;

    /**
     * 默认营销授权的开关
     */
    public boolean defaultMarketPush = true;

    /**
     * 数据授权是否仍未开启
     */
    public boolean dataAuthPending = true;

    public AdvancedAuthModel(Context context, SafeHandler safeHandler) {
        super(context, safeHandler);
        statService = (StatService) MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
        authService = (AbsPrivacyAuthorizationService) MicroServiceManager.getInstance().findServiceByName(AbsPrivacyAuthorizationService.class.getName());
    }

    /**
     * These static helpers let AuthStatusCallback reach this model's context and result methods.
     * dispatchStatusResult behaves exactly like dispatchAuthResult.
     */
    public static List buildAuthChoices(AdvancedAuthModel model, PrivacyAuthorizationBean authBean) {
        return model.createAuthChoices(authBean);
    }

    public static void dispatchAuthResult(AdvancedAuthModel model, int what, Object result) {
        model.resultSuccess(what, result);
    }

    public static void dispatchError(AdvancedAuthModel model, int what, String errorCode, String errorMessage) {
        model.resultError(what, errorCode, errorMessage);
    }

    public static void dispatchStatusResult(AdvancedAuthModel model, int what, Object result) {
        model.resultSuccess(what, result);
    }

    public static Context getModelContext(AdvancedAuthModel model) {
        return model.mContext;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 获取权限选项
     *
     * @return 权限选项列表
     */
    @Override
    public List<AuthChoiceBean> getAuthChoices(PrivacyAuthorizationBean authBean) {

        // Delegates to createAuthChoices, so each call reloads the defaults and may change
        // dataAuthPending.
        return createAuthChoices(authBean);
    }

    /**
     * 上传隐私权信息
     *
     * @param statusMap 需要更新的隐私权信息表
     */
    @Override
    public void updateAuthStatus(Map<AuthorizationType, Boolean> statusMap) {
        // The statistics event goes out before the service update and regardless of its outcome,
        // carrying 1 or 0 per type from toStatusParams.
        if (statService != null) {
            statService.event("thing_g55qq1ptkcu733r3qm54wk14mfa1xfpj", toStatusParams(statusMap));
        }

        if (authService != null) {
            authService.updateAuthorizationStatus(statusMap, new IStatusChangeCallback() {
                @Override
                public void onSuccess() {

                    // What code 3 tells the listener that the update finished; no payload is sent.
                    resultSuccess(3, null);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {

                    // Errors are only shown to the user here; no resultError is dispatched, so the
                    // listener gets no failure result.
                    NetworkErrorHandler.showError(mContext, errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * 创建权限选项
     *
     * @return 权限选项列表
     */
    public final List<AuthChoiceBean> createAuthChoices(PrivacyAuthorizationBean authBean) {
        // Defaults must be loaded first because the resolve methods and defaultAuthChoices read
        // them.
        loadDefaultAuth();
        // A null bean, a null status map, or a bean flagged as holding default values all lead to
        // the default pair of choices.
        if (authBean != null && authBean.getStatusMap() != null && !authBean.isHasDefaultValue()) {
            List<AuthChoiceBean> authChoiceBeans = new ArrayList<>();
            Map<AuthorizationType, Boolean> statusMap = authBean.getStatusMap();

            Map<AuthorizationType, Boolean> sortedMap = new LinkedHashMap<>();

            // 可以优化，目前为两次便利
            if (authBean.getStatusMap().containsKey(AuthorizationType.DATA_AUTHORIZATION)) {
                // Moving the data entry to the front of the insertion-ordered map makes it iterate
                // first, so dataAuthPending is settled before the marketing state is resolved.
                sortedMap.put(AuthorizationType.DATA_AUTHORIZATION, statusMap.remove(AuthorizationType.DATA_AUTHORIZATION));
            }

            sortedMap.putAll(statusMap);

            for (Map.Entry<AuthorizationType, Boolean> entry : sortedMap.entrySet()) {
                // Types already granted produce no choice, and a granted data authorization only
                // clears dataAuthPending. Example: {DATA=true, MARKETING=false} with both defaults
                // false yields one marketing choice in state UNCHECKED, because dataAuthPending is
                // false and defaultMarketPush is false.
                if (entry.getValue()) {
                    if (AuthorizationType.DATA_AUTHORIZATION == entry.getKey()) {
                        dataAuthPending = false;
                    }
                    continue;
                }

                if (AuthorizationType.DATA_AUTHORIZATION == entry.getKey()) {
                    // entry.getValue() is false on this path, so resolveDataAuthState takes its
                    // not-enabled branch.
                    authChoiceBeans.add(createDataAuthChoice(resolveDataAuthState(entry.getValue())));
                } else if (AuthorizationType.MARKETING_PUSH == entry.getKey()) {
                    authChoiceBeans.add(createMarketPushChoice(resolveMarketPushState(entry.getValue())));
                }

            }

            // Rebuilds the list as the data choice followed by the marketing choice; no other type
            // is added above, so the result holds at most two entries.
            List<AuthChoiceBean> sortedList = new ArrayList<>();
            for (AuthChoiceBean authChoiceBean : authChoiceBeans) {
                if (AuthorizationType.DATA_AUTHORIZATION.getValue().equals(authChoiceBean.getType())) {
                    sortedList.add(authChoiceBean);
                }
            }
            for (AuthChoiceBean authChoiceBean : authChoiceBeans) {
                if (AuthorizationType.MARKETING_PUSH.getValue().equals(authChoiceBean.getType())) {
                    sortedList.add(authChoiceBean);
                }
            }
            return sortedList;
        } else {
            return defaultAuthChoices();
        }
    }

    /**
     * Maps each type to a statistics key with "1" for true and "0" for false and leaves other
     * types out, so {DATA=true, MARKETING=false} gives dataAnalysis=1, pushService=0.
     */
    public final Map toStatusParams(Map<AuthorizationType, Boolean> statusMap) {
        Map params = new HashMap(2);
        for (Map.Entry<AuthorizationType, Boolean> entry : statusMap.entrySet()) {
            switch (entry.getKey()) {
                case DATA_AUTHORIZATION:
                    params.put("dataAnalysis", String.valueOf(entry.getValue() ? 1 : 0));
                    break;
                case MARKETING_PUSH:
                    params.put("pushService", String.valueOf(entry.getValue() ? 1 : 0));
                    break;
            }
        }

        return params;
    }

    /**
     * 创建一条数据授权化选项
     */
    public final AuthChoiceBean createDataAuthChoice(AuthState authState) {
        AuthChoiceBean choiceBean = new AuthChoiceBean();
        // Title and description come from string resources; the type string set below is what
        // createAuthChoices matches when ordering the list.
        choiceBean.setAuthTitle(mContext.getString(R.string.q));
        choiceBean.setAuthDesc(mContext.getString(R.string.p));
        choiceBean.setType(AuthorizationType.DATA_AUTHORIZATION.getValue());
        choiceBean.setAuthState(authState);
        return choiceBean;
    }

    /**
     * 解析数据授权选项状态
     */
    public final AuthState resolveDataAuthState(boolean enable) {
        // Records whether data authorization is still open, which resolveMarketPushState reads
        // afterwards. A granted type is HIDDEN, and an open one is pre-checked when
        // defaultDataAuth is true.
        if (enable) {
            dataAuthPending = false;
            return AuthState.HIDDEN;
        } else {
            dataAuthPending = true;
            return defaultDataAuth ? AuthState.CHECKED : AuthState.UNCHECKED;
        }
    }

    /**
     * 返回默认的生成的权限选项
     *
     * @return 权限选项列表
     */
    public final List<AuthChoiceBean> defaultAuthChoices() {
        List<AuthChoiceBean> authChoiceBeans = new ArrayList<>(2);
        // The data choice follows defaultDataAuth. Marketing is CHECKED only when both defaults
        // are true, UNCHECKED when only data is on, and DISABLED when data defaults off; for
        // example, (false, true) gives UNCHECKED data and DISABLED marketing.
        authChoiceBeans.add(createDataAuthChoice(defaultDataAuth ? AuthState.CHECKED : AuthState.UNCHECKED));

        AuthState marketState;
        if (defaultDataAuth && defaultMarketPush) {
            marketState = AuthState.CHECKED;
        } else if (defaultDataAuth) {
            marketState = AuthState.UNCHECKED;
        } else {
            marketState = AuthState.DISABLED;
        }
        authChoiceBeans.add(createMarketPushChoice(marketState));
        return authChoiceBeans;
    }

    /**
     * 解析营销推送选项状态
     */
    public final AuthState resolveMarketPushState(boolean enable) {
        if (enable) {
            return AuthState.HIDDEN;
        } else {
            if (defaultDataAuth && defaultMarketPush) {
                return AuthState.CHECKED;
            } else if (defaultDataAuth) {
                return AuthState.UNCHECKED;
            } else {
                // Reached only when data authorization defaults off. While data is still pending
                // the marketing switch is DISABLED, otherwise it follows defaultMarketPush; for
                // example, dataAuthPending false with defaultMarketPush true gives CHECKED.
                if (dataAuthPending) {
                    return AuthState.DISABLED;
                }
                if (defaultMarketPush) {
                    return AuthState.CHECKED;
                } else {
                    return AuthState.UNCHECKED;
                }
            }
        }
    }

    /**
     * 创建一条营销推送授权选项
     */
    public final AuthChoiceBean createMarketPushChoice(AuthState authState) {
        AuthChoiceBean choiceBean = new AuthChoiceBean();
        choiceBean.setAuthTitle(mContext.getString(R.string.v));
        choiceBean.setAuthDesc(mContext.getString(R.string.t));
        choiceBean.setType(AuthorizationType.MARKETING_PUSH.getValue());
        choiceBean.setAuthState(authState);
        return choiceBean;
    }

    /**
     * 读取开关默认值
     */
    public final void loadDefaultAuth() {
        // Both values are read from PersonalCore on every call and overwrite the field
        // initializers of true.
        defaultDataAuth = PersonalCore.getAuthorizationDefaults().isDataAuthorizedByDefault();
        defaultMarketPush = PersonalCore.getAuthorizationDefaults().isMarketingPushByDefault();
    }

    /**
     * model must be assigned before either callback fires. The callback reaches the model through
     * the static helpers, with what code 1 carrying the built choices and 2 the error.
     */
    static class AuthStatusCallback implements IAuthorizationStatusCallback {
        public AdvancedAuthModel model;

        @Override
        public void onSuccess(boolean status, PrivacyAuthorizationBean authBean) {
            AdvancedAuthModel authModel = this.model;
            AdvancedAuthModel.dispatchAuthResult(authModel, 1, AdvancedAuthModel.buildAuthChoices(authModel, authBean));
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            AdvancedAuthModel.dispatchError(model, 2, errorCode, errorMessage);
        }
    }
}
