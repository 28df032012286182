/*
 * Holds process-wide state that decides which speech UI to show, and tells registered listeners
 * when that choice changes. GPT is chosen only when three flags are all true: metaSupportAi from
 * pack config (defaulting to a boolean resource), cloudSupportAi (cached in preferences and
 * refreshed by checkDisplayType's network call) and the local_ai_assistant_enable preference
 * toggled by enable/disableAIAssistant. Otherwise the default is Old or None, depending on
 * SpeechUtils. Changes reach listeners through postDisplayType, which runs notification on a
 * background executor. The class also launches the activities for both UIs.
 */
package com.calverex.smart.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppService;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.asynclib.schedulers.ThreadEnv;
import com.calverex.smart.speech.activity.AssisantMainActivity;
import com.calverex.smart.speech.activity.SpareTireActivity;
import com.calverex.smart.speech.api.ISpeechProtocol;
import com.calverex.smart.speech.api.bean.SpeechDisplayType;
import com.calverex.smart.speech.api.listener.ISpeechDisplayTypeListener;
import com.calverex.smart.speech.business.AssisantBussiness;
import com.calverex.smart.speech.utils.SpeechUtils;
import com.calverex.smart.statapi.StatService;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.stencil.utils.ActivityUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Protocol of display speech ui.
 * {@link ISpeechProtocol}
 */
public class SpeechProtocol implements ISpeechProtocol {

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    public static volatile SpeechProtocol instance;

    /**
     * Copy-on-write lets notifyDisplayChanged iterate on the executor thread while add/remove run
     * on other threads; adding the same listener twice keeps one entry.
     */
    public final Set<ISpeechDisplayTypeListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Cloud api support for ai chat.
     */
    public boolean cloudSupportAi = PreferencesUtil.getBoolean("cloud_ai_assistant_enable", false);

    /**
     * Meta data config support for ai chat.
     */
    public final boolean metaSupportAi = PackConfig.getBoolean("support_ai", MicroContext.getApplication().getResources().getBoolean(R.bool.supportAiResource));

    public final AssisantBussiness business = new AssisantBussiness();

    public static SpeechProtocol getInstance() {
        if (instance == null) {
            synchronized (SpeechProtocol.class) {
                if (instance == null) {
                    instance = new SpeechProtocol();
                }
            }
        }
        return instance;
    }

    public void addListener(@NonNull ISpeechDisplayTypeListener listener) {
        L.i("speech_SpeechProtocol", "addListener");
        listeners.add(listener);
    }

    /**
     * displayType is the type the caller currently shows; a new type is posted only when the
     * computed one differs from it. When the network call is made, the result arrives later
     * through listeners.
     */
    public void checkDisplayType(@NonNull SpeechDisplayType displayType) {
        L.i("speech_SpeechProtocol", "checkSpeechDisplayTypeWithCompletion(type:" + displayType + ")");

        boolean localAIAssistantEnable = PreferencesUtil.getBoolean("local_ai_assistant_enable", true);
        L.i("speech_SpeechProtocol", "checkSpeechDisplayTypeWithCompletion(type:" + displayType + ") localAIAssistantEnable:" + localAIAssistantEnable);

        // If pack config or the local switch disables AI, the cloud is not asked and the cached
        // cloud flag is ignored.
        if (metaSupportAi && localAIAssistantEnable) {
            business.getAIAssistantEnable(new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                    // On failure cloudSupportAi keeps its cached value and nothing is posted.
                    L.e("speech_SpeechProtocol", "checkSpeechDisplayTypeWithCompletion(type:" + displayType + ") getAIAssistantEnable onFailure errorCode:" + bizResponse.errorCode + " errorMsg:" + bizResponse.errorMsg);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                    L.i("speech_SpeechProtocol", "checkSpeechDisplayTypeWithCompletion(type" + displayType + ") getAIAssistantEnable onSuccess bizResult:" + bizResult);
                    // A null result also leaves state unchanged and posts nothing.
                    if (bizResult != null) {
                        // Stored in both the field and preferences, so getCurrentDisplayType sees
                        // it now and the field initializer sees it on the next process start.
                        cloudSupportAi = bizResult;
                        PreferencesUtil.set("cloud_ai_assistant_enable", cloudSupportAi);
                        if (cloudSupportAi) {
                            // Use ai ui cloud has key for ai.
                            if (displayType.getType() != SpeechDisplayType.SpeechDisplayTypeGPT.getType()) {
                                // Post to gpt chat ui.
                                postDisplayType(SpeechDisplayType.SpeechDisplayTypeGPT);
                            }
                        } else {
                            // Example: cloud returns false, old speech is supported, caller shows
                            // GPT: Old is posted. If the caller already shows Old, nothing is
                            // posted.
                            SpeechDisplayType validType = getDefaultDisplayType();
                            if (validType.getType() != displayType.getType()) {
                                postDisplayType(validType);
                            }
                        }
                    }
                }
            });
        } else {
            // Use default ui.
            SpeechDisplayType validType = getDefaultDisplayType();
            if (validType.getType() != displayType.getType()) {
                //  Post default display type.
                postDisplayType(validType);
            }
        }
    }

    @NonNull
    public SpeechDisplayType getCurrentDisplayType() {
        L.i("speech_SpeechProtocol", "currentSpeechDisplayTypeFromCache metaSupportAi:" + metaSupportAi + ", cloudSupportAi:" + cloudSupportAi);

        boolean localAIAssistantEnable = PreferencesUtil.getBoolean("local_ai_assistant_enable", true);
        L.i("speech_SpeechProtocol", "currentSpeechDisplayTypeFromCache localAIAssistantEnable:" + localAIAssistantEnable);

        SpeechDisplayType currentDisplayType = getDefaultDisplayType();
        // Example: meta true, cloud true, local false gives the default type (Old or None), not
        // GPT.
        if (metaSupportAi && cloudSupportAi && localAIAssistantEnable) {
            currentDisplayType = SpeechDisplayType.SpeechDisplayTypeGPT;
        }

        L.i("speech_SpeechProtocol", "currentSpeechDisplayTypeFromCache currentDisplayType:" + currentDisplayType);
        return currentDisplayType;
    }

    public void disableAIAssistant() {
        L.i("speech_SpeechProtocol", "disableAIAssistant");

        // The preference is written before recomputing, so the posted type reflects the new
        // switch. It is posted even when unchanged.
        PreferencesUtil.set("local_ai_assistant_enable", false);
        SpeechDisplayType currentDisplayType = getCurrentDisplayType();
        postDisplayType(currentDisplayType);
    }

    public void enableAIAssistant() {
        L.i("speech_SpeechProtocol", "enableAIAssistant");

        PreferencesUtil.set("local_ai_assistant_enable", true);
        SpeechDisplayType currentDisplayType = getCurrentDisplayType();
        postDisplayType(currentDisplayType);
    }

    /**
     * Unlike getCurrentDisplayType, this ignores the local switch.
     */
    public boolean isAiSupported() {
        return metaSupportAi && cloudSupportAi;
    }

    /**
     * Old ui when old speech is supported, otherwise none.
     *
     * @return default display type.
     */
    public final SpeechDisplayType getDefaultDisplayType() {
        return SpeechUtils.isSupportOldSpeech() ? SpeechDisplayType.SpeechDisplayTypeOld : SpeechDisplayType.SpeechDisplayTypeNone;
    }

    public boolean isOldSpeechSupported() {
        return SpeechUtils.isSupportOldSpeech();
    }

    public final void notifyDisplayChanged(SpeechDisplayType type) {
        for (ISpeechDisplayTypeListener listener : listeners) {
            // A null type sends nothing to any listener and logs once per registered listener;
            // with no listeners nothing is logged.
            if (type != null) {
                listener.onDisplayTypeChanged(type);
            } else {
                L.w("speech_SpeechProtocol", "postDisplayChanged type is null");
            }
        }
    }

    /**
     * The params map is not used. The activity starts only when a mini-app service is registered,
     * and NEW_TASK lets a non-activity context start it.
     */
    public void openAISpeechUI(@NonNull Context context, @Nullable Map<String, String> bundle) {
        L.i("speech_SpeechProtocol", "openAISpeechUIWithParams()");

        AbsMiniAppService aiMiniAppService = MicroContext.getServiceManager().findServiceByName(AbsMiniAppService.class.getName());
        if (aiMiniAppService != null) {
            Intent intent = new Intent(context, SpareTireActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openOldSpeechUI(@NonNull Context context, @Nullable Map<String, String> bundle) {
        L.i("speech_SpeechProtocol", "openOldSpeechUIWithParams()");

        StatService statService = MicroContext.getServiceManager().findServiceByName(StatService.class.getName());
        // Both branches log the same stat event when the stat service exists. An activity context
        // goes through ActivityUtils, while any other context needs NEW_TASK to start an activity.
        if (context instanceof Activity) {
            if (statService != null) {
                statService.event("15e7d4b13ddda6bee698c8d1c1d7cc18");
            }
            Intent intent = new Intent(context, AssisantMainActivity.class);
            ActivityUtils.startActivity((Activity) context, intent, 3, false);
        } else {
            if (statService != null) {
                statService.event("15e7d4b13ddda6bee698c8d1c1d7cc18");
            }
            Intent intent = new Intent(context, AssisantMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public final void postDisplayType(SpeechDisplayType type) {
        // Notification runs on the executor, not the caller's thread, so listeners may be called
        // after this method returns.
        ThreadEnv.executor().execute(() -> notifyDisplayChanged(type));
    }

    public void removeListener(@NonNull ISpeechDisplayTypeListener listener) {
        L.i("speech_SpeechProtocol", "removeListener");
        listeners.remove(listener);
    }
}
