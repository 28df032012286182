/*
 * Drives the advanced authorization page by turning an authorization bean into choice rows and
 * submitting the user's picks. The model is given this presenter's mHandler, so its outcomes and
 * sendAuthResult's message all arrive in handleMessage. Code 1 shows the choices, 3 hides loading
 * and opens home, 4 hides loading and shows an error, and 2 only shows an error. submitChoices
 * opens the loading indicator that codes 3 and 4 close.
 */
package com.calverex.smart.privacy.setting.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.appshell.config.AppShellConfigLoader;
import com.calverex.smart.appshell.model.TabModule;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.privacy.setting.bean.AuthChoiceBean;
import com.calverex.smart.privacy.setting.bean.AuthState;
import com.calverex.smart.privacy.setting.model.AdvancedAuthModel;
import com.calverex.smart.privacy.setting.model.IAdvancedAuthModel;
import com.calverex.smart.privacy.setting.view.IPrivacyAdvancedView;
import com.calverex.smart.sdk.bean.privacy.AuthorizationType;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;
import com.calverex.smart.uispecs.component.ProgressUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedAuthPresenter extends BasePresenter {

    public final Context context;
    public List<AuthChoiceBean> authChoices;

    public final IAdvancedAuthModel authModel;
    public final IPrivacyAdvancedView privacyView;

    public AdvancedAuthPresenter(Context context, IPrivacyAdvancedView privacyView) {
        this.context = context;
        this.privacyView = privacyView;
        authChoices = new ArrayList<>();
        // Handing over mHandler is what routes the model's results into handleMessage.
        authModel = new AdvancedAuthModel(context, mHandler);
    }

    public void openHome() {
        // With no loadable config or an empty defaultSelect, the home route is opened without a
        // tab argument.
        TabModule module = AppShellConfigLoader.loadTabModule(context, "tab_config.json");
        String defaultSelect = null;
        if (module != null) {
            defaultSelect = module.defaultSelect;
        }
        Bundle bundle = new Bundle();
        bundle.putString("killOther", "true");
        if (!TextUtils.isEmpty(defaultSelect)) {
            bundle.putString("tab", defaultSelect);
        }
        UrlRouter.execute(UrlRouter.makeBuilder(context, "home", bundle));
    }

    /**
     * Posts the auth choices built from the given authorization to the view
     */
    public void sendAuthResult(PrivacyAuthorizationBean authorizationBean) {
        Message message = mHandler.obtainMessage(1);
        // Wrapped in a Result because handleMessage casts every message object to Result.
        message.obj = new Result(authModel.getAuthChoices(authorizationBean));
        mHandler.sendMessage(message);
    }

    public void submitChoices(List<AuthChoiceBean> authChoices) {
        ProgressUtils.showLoading(context);
        authModel.updateAuthStatus(toAuthMap(authChoices));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast happens before the switch, so every message reaching here must carry a Result
        // or null, and codes 1, 2 and 4 read fields from it.
        Result result = (Result) msg.obj;
        switch (msg.what) {
            case 1:
                // Replaces the stored choices with the list handed to the view.
                authChoices = (List<AuthChoiceBean>) result.obj;
                privacyView.showAuthChoices(authChoices);
                break;
            case 3:
                ProgressUtils.hideLoading();
                openHome();
                break;
            case 4:
                ProgressUtils.hideLoading();
                NetworkErrorHandler.showErrorTip(context, result.errorCode, result.error);
                break;
            case 2:
                NetworkErrorHandler.showErrorTip(context, result.errorCode, result.error);
                break;
        }

        return super.handleMessage(msg);
    }


    // Convert AuthChoiceBean to Map
    public final Map<AuthorizationType, Boolean> toAuthMap(List<AuthChoiceBean> authChoices) {
        // A choice whose type AuthorizationType.from cannot map is skipped, and a repeated type
        // keeps its last value. Only CHECKED gives true; every other state gives false.
        Map<AuthorizationType, Boolean> result = new HashMap<>();
        for (AuthChoiceBean bean : authChoices) {
            AuthorizationType key = AuthorizationType.from(bean.getType());
            if (key == null) {
                continue;
            }
            result.put(key, bean.getAuthState() == AuthState.CHECKED);
        }
        return result;
    }

}
