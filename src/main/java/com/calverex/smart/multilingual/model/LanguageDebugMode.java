/*
 * Carries out the language debug screen's actions by delegating to services looked up by class
 * name in MicroContext, and to MultiLanguageBusiness for the server call. Results go back to the
 * presenter on the shared SafeHandler: the language list arrives under code 6001, and a download
 * outcome arrives as a raw boolean under 6006. Each method that restarts the app first clears the
 * activity stack and then asks the language debug service to restart. None of them does anything
 * when that service is not registered. The static dispatch helpers let a listener in another class
 * report results through this model's result methods.
 */
package com.calverex.smart.multilingual.model;

import android.content.Context;
import android.os.Message;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.dynamic.string.api.AbsLanguageDebugService;
import com.calverex.smart.dynamic.string.api.AbsMiniAppDebugToolService;
import com.calverex.smart.dynamic.string.api.LanguageDownloadCallback;
import com.calverex.smart.multilingual.bean.UploadAppLanguageCallback;
import com.calverex.smart.multilingual.business.MultiLanguageBusiness;
import com.calverex.smart.multilingual.utils.Constant;
import com.calverex.smart.personal.core.PersonalCore;
import com.calverex.smart.personal.core.api.IPersonalSettingCore;
import com.calverex.smart.utils.ActivityStackUtil;

public class LanguageDebugMode extends BaseModel implements IlanguageDebugMode {
    /**
     * Kept so that LanguageResourceResultListener can read its default error string through
     * contextOf.
     */
    public final Context context;
    /**
     * Obtained once at construction; onDestroy releases it and guards against a null return.
     */
    public final IPersonalSettingCore personalSetting;
    public final MultiLanguageBusiness languageBusiness = new MultiLanguageBusiness();

    public LanguageDebugMode(Context context, SafeHandler handler) {
        super(context, handler);
        this.context = context;
        personalSetting = PersonalCore.getSettingCore();
    }

    // Accessors for listeners declared outside this class
    public static void dispatchResponseError(LanguageDebugMode mode, int what, String errorCode, String errorMsg) {
        // Used when the failed request carried a response, passing its code and message through
        // unchanged. It has the same effect as dispatchDefaultError, which callers use when no
        // response exists.
        mode.resultError(what, errorCode, errorMsg);
    }

    public static Context contextOf(LanguageDebugMode mode) {
        return mode.context;
    }

    public static void dispatchDefaultError(LanguageDebugMode mode, int what, String errorCode, String errorMsg) {
        mode.resultError(what, errorCode, errorMsg);
    }

    public static void dispatchSuccess(LanguageDebugMode mode, int what, Object data) {
        // The listener calls this with 6004, and the presenter reads that data as a
        // LanguageResourceBean.
        mode.resultSuccess(what, data);
    }

    @Override
    public void onDestroy() {
        if (personalSetting != null) {
            personalSetting.onDestroy();
        }
    }

    @Override
    public void loadLanguageList() {
        // Publishes the language table from Constant under 6001. The presenter casts it to an
        // ArrayList of LanguageBean, so the table has to be an ArrayList.
        resultSuccess(6001, Constant.getLanguageList());
    }

    @Override
    public void setDebugEnabled(boolean isEnabled) {
        // The boolean is not read here. The presenter stores it in preferences before this call,
        // and this method only restarts the app.
        AbsLanguageDebugService languageDebugService = (AbsLanguageDebugService) MicroContext.findServiceByName(AbsLanguageDebugService.class.getName());
        if (languageDebugService != null) {
            // The activity stack is cleared before the restart request, the same order every
            // restart method here uses.
            ActivityStackUtil.clearActivities();
            languageDebugService.restartApp();
        }
    }

    @Override
    public void uploadAppLanguage(String lang, UploadAppLanguageCallback uploadAppLanguageCallback) {
        // The caller's onFinish runs on both failure and success, so it works as a completion
        // signal whatever the outcome. The server's answer is only logged.
        languageBusiness.uploadAppLanguage(lang, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                L.e("LanguageDebugMode", "uploadAppLanguage fail," + businessResponse.errorMsg);
                uploadAppLanguageCallback.onFinish();
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                L.i("LanguageDebugMode", "uploadAppLanguage success");
                uploadAppLanguageCallback.onFinish();
            }
        });
    }

    @Override
    public void restartWithAutoLanguage() {
        AbsLanguageDebugService languageDebugService = (AbsLanguageDebugService) MicroContext.findServiceByName(AbsLanguageDebugService.class.getName());
        if (languageDebugService != null) {
            ActivityStackUtil.clearActivities();
            languageDebugService.restartWithAutoLanguage();
        }
    }

    @Override
    public void restartAfterSwitch() {
        // Reached from the presenter's delayed 6008 message after a language pack downloads
        // successfully. It restarts through restartApp rather than through a language-specific
        // restart.
        AbsLanguageDebugService languageDebugService = (AbsLanguageDebugService) MicroContext.findServiceByName(AbsLanguageDebugService.class.getName());
        if (languageDebugService != null) {
            ActivityStackUtil.clearActivities();
            languageDebugService.restartApp();
        }
    }

    @Override
    public void openMiniAppDebugTool() {
        AbsMiniAppDebugToolService miniAppDebugToolService = (AbsMiniAppDebugToolService) MicroContext.findServiceByName(AbsMiniAppDebugToolService.class.getName());
        // If the mini app debug tool service is not registered, the request is dropped without any
        // reply.
        if (miniAppDebugToolService != null) {
            miniAppDebugToolService.openDebugTool();
        }
    }

    @Override
    public void restartWithLanguage() {
        AbsLanguageDebugService languageDebugService = (AbsLanguageDebugService) MicroContext.findServiceByName(AbsLanguageDebugService.class.getName());
        if (languageDebugService != null) {
            ActivityStackUtil.clearActivities();
            languageDebugService.restartWithLanguage();
        }
    }

    @Override
    public void downloadLanguage(String url) {
        // The outcome goes back through mHandler as message 6006 with the Boolean in obj, and the
        // presenter unboxes it in onResourceDownloaded. If the service is missing, no message is
        // sent, so this path never hides the presenter's loading indicator.
        AbsLanguageDebugService languageDebugService = (AbsLanguageDebugService) MicroContext.findServiceByName(AbsLanguageDebugService.class.getName());
        if (languageDebugService != null) {
            languageDebugService.downloadLanguage(url, new LanguageDownloadCallback() {
                @Override
                public boolean onDownloadFinished(boolean isSuccess) {
                    Message message = new Message();
                    message.obj = isSuccess;
                    message.what = 6006;
                    mHandler.sendMessage(message);
                    return false;
                }
            });
        }
    }
}
