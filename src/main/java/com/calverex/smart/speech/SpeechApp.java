/*
 * Routes an incoming speech action to a screen. It reads the current display type from the
 * SpeechProtocol singleton and first tries to open the AI assistant page. Only when that fails or
 * is unavailable does it open the old or AI speech UI matching the type.
 */
package com.calverex.smart.speech;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.ai.assistant.api.AIAssistantEnableService;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.module.ModuleApp;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.speech.api.bean.SpeechDisplayType;
import com.calverex.smart.thingmodule_annotation.ThingRouter;

@ThingRouter
public class SpeechApp extends ModuleApp {

    @Override
    public void route(Context context, String actionName, Bundle data, int requestCode) {
        SpeechDisplayType type = SpeechProtocol.getInstance().getCurrentDisplayType();
        L.i("speech_SpeechApp", "route(target:" + actionName + ") type:" + type.getType());
        // The assistant page takes priority, so the display type only matters when
        // tryOpenAssistant returns false.
        boolean opened = tryOpenAssistant(context);
        if (!opened) {
            showSpeechUi(context, type);
        }
    }

    public final void showSpeechUi(Context context, SpeechDisplayType type) {
        switch (type) {
            case SpeechDisplayTypeOld:
                SpeechProtocol.getInstance().openOldSpeechUI(context, null);
                break;

            case SpeechDisplayTypeGPT:
                SpeechProtocol.getInstance().openAISpeechUI(context, null);
                break;
            // Any other type, such as SpeechDisplayTypeNone from getDefaultDisplayType, is only
            // logged and opens no screen.
            default:
                L.w("SpeechApp", "Unknown SpeechDisplayType: " + type.getType());
                break;
        }
    }

    /**
     * Returns true only when the service is registered, its AI bar is enabled and routing to
     * "ai_phone" did not throw. Each of the other cases returns false so the caller falls back to
     * the speech UI.
     */
    public final boolean tryOpenAssistant(Context context) {
        AIAssistantEnableService aiAssistantEnableService = MicroContext.getServiceManager().findServiceByName(AIAssistantEnableService.class.getName());
        if (aiAssistantEnableService != null && aiAssistantEnableService.isAIBarEnabled()) {
            try {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ensure_home", true);
                UrlRouter.execute(UrlRouter.makeBuilder(context, "ai_phone").putExtras(bundle));
                return true;
            } catch (Exception e) {
                L.e("SpeechApp", "Error enabling AI Assistant", e);
                return false;
            }
        } else {
            return false;
        }
    }
}
