/*
 * Drives the language debug screen. Construction loads the language list through
 * LanguageDebugMode, and user actions write flags through StorageHelper or PreferencesUtil before
 * asking the model to restart or upload. handleMessage routes model replies by code: 6001 shows
 * languages, 6004 starts a download from the returned file URL, 6006 finishes a download, 6005
 * shows a network error, 6007 checks a resource map and 6008 restarts the app. A successful
 * download sets a flag and schedules 6008 one second later.
 */
package com.calverex.smart.multilingual.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.calverex.smart.android.base.database.StorageHelper;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.mvp.bean.Result;
import com.calverex.smart.android.mvp.presenter.BasePresenter;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.dynamic.string.api.AbsLanguageDebugStatusService;
import com.calverex.smart.multilingual.bean.LanguageBean;
import com.calverex.smart.multilingual.bean.UploadAppLanguageCallback;
import com.calverex.smart.multilingual.model.ILanguageDebugView;
import com.calverex.smart.multilingual.model.IlanguageDebugMode;
import com.calverex.smart.multilingual.model.LanguageDebugMode;
import com.calverex.smart.network.error.api.NetworkErrorHandler;
import com.calverex.smart.personal.core.bean.LanguageResourceBean;
import com.calverex.smart.personal.setting.plug.R;
import com.calverex.smart.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class LanguageDebugPresenter extends BasePresenter {

    public ILanguageDebugView view;
    public IlanguageDebugMode mode;
    public Context context;
    public AbsLanguageDebugStatusService statusService;


    public LanguageDebugPresenter(Context context, ILanguageDebugView view) {
        // The status service may be absent, and uploadLanguage checks it for null before use.
        statusService = (AbsLanguageDebugStatusService) MicroContext.getServiceManager().findServiceByName(AbsLanguageDebugStatusService.class.getName());
        this.context = context;
        this.view = view;
        this.mode = new LanguageDebugMode(context, mHandler);
        this.mode.loadLanguageList();
    }

    public void restoreAutoLanguage() {
        // Only when the saved choice is automatic is the stored locale blanked; both branches then
        // call restartWithLanguage.
        boolean isAuto = StorageHelper.getBooleanValue("saved_language_is_auto", false);
        if (isAuto) {
            StorageHelper.setStringValue("saved_language_locale", "");
            mode.restartWithLanguage();
        } else {
            mode.restartWithLanguage();
        }
    }

    public void setDebugOpen(boolean isOpen) {
        // The flag is written before the model restarts the app.
        PreferencesUtil.set("debug_key_is_open", isOpen);
        mode.setDebugEnabled(isOpen);
    }

    /**
     * Blanks the stored locale, marks the choice as automatic and clears the downloaded-resource
     * flag, all before asking for the restart.
     */
    public void enableAutoLanguage() {
        StorageHelper.setStringValue("saved_language_locale", "");
        StorageHelper.setBooleanValue("saved_language_is_auto", true);
        StorageHelper.setBooleanValue("debug_resource_is_download", false);
        mode.restartWithAutoLanguage();
    }

    /**
     * The callback finishes at once when the status service is missing; otherwise the model calls
     * it after the server replies. The locale's string form, such as en_US, is saved under
     * current_multi_language_locale right after the request is sent, without waiting for the
     * reply.
     */
    public void uploadLanguage(UploadAppLanguageCallback uploadAppLanguageCallback) {
        if (statusService != null) {
            final Locale local = statusService.getCurrentLocale(context);
            mode.uploadAppLanguage(local.toString(), uploadAppLanguageCallback);
            PreferencesUtil.set("current_multi_language_locale", local.toString());
        } else {
            uploadAppLanguageCallback.onFinish();
        }
    }


    // 处理 Presenter 消息
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6001:
                Result dataResult = (Result) msg.obj;
                ArrayList<LanguageBean> list = (ArrayList<LanguageBean>) dataResult.obj;
                view.showLanguages(list);
                break;
            case 6004:
                Result resourceResult = (Result) msg.obj;
                // The download is requested whether or not the URL is empty; when it is empty, a
                // toast is shown first.
                LanguageResourceBean resource = (LanguageResourceBean) resourceResult.obj;
                String url = resource.getFileUrl();
                if (TextUtils.isEmpty(url)) {
                    ToastUtil.showToast(context, context.getString(R.string.S0));
                    mode.downloadLanguage(url);
                } else {
                    mode.downloadLanguage(url);
                }
                break;
            case 6006:
                // msg.obj is the Boolean set by the model's download callback, unboxed here.
                onResourceDownloaded((boolean) msg.obj);
                break;
            case 6005:
                // Loading is hidden before the error tip is shown from the Result's errorCode and
                // error.
                view.hideLoading();
                Result result = (Result) msg.obj;
                NetworkErrorHandler.showErrorTip(context, result.errorCode, result.error);
                break;
            case 6008:
                //to restart APP
                mode.restartAfterSwitch();
                break;
            case 6007:
                Result specificResourceResult = (Result) msg.obj;
                Map<String, Map<String, String>> map = (Map<String, Map<String, String>>) specificResourceResult.obj;
                // A null or empty map shows a message instead of opening the update screen.
                if (map == null || map.size() == 0) {
                    ToastUtil.showToast(context, context.getString(R.string.S0));
                } else {
                    UrlRouter.execute(UrlRouter.makeBuilder(context, "lang_update_resource"));
                }
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Loading is hidden for either outcome. Only success sets debug_resource_is_download, shows a
     * toast and posts 6008 after 1000 ms, which then calls restartAfterSwitch; a failed download
     * leaves the flag as it was and restarts nothing.
     */
    public final void onResourceDownloaded(boolean isSuccess) {
        view.hideLoading();
        if (isSuccess) {
            StorageHelper.setBooleanValue("debug_resource_is_download", true);
            ToastUtil.showToast(context, context.getString(R.string.Q0));
            mHandler.sendEmptyMessageDelayed(6008, 1000);
        }
    }

    public void openDebugTool() {
        mode.openMiniAppDebugTool();
    }
}
