/*
 * Exposes the speech protocol as a registered service; each method logs and forwards to the
 * SpeechProtocol singleton. Because of that, every caller of the service shares one listener set
 * and one set of cached AI flags.
 */
package com.calverex.smart.speech;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.speech.api.AbsSpeechProtocolService;
import com.calverex.smart.speech.api.bean.SpeechDisplayType;
import com.calverex.smart.speech.api.listener.ISpeechDisplayTypeListener;
import com.calverex.smart.thingmodule_annotation.ThingService;

import java.util.Map;

@ThingService
public class SpeechProtocolService extends AbsSpeechProtocolService {


    @Override
    public void addListener(@NonNull ISpeechDisplayTypeListener listener) {
        L.i("speech_SpeechProtocolService", "addListener");
        SpeechProtocol.getInstance().addListener(listener);
    }

    @Override
    public void checkSpeechDisplayTypeWithCompletion(@NonNull SpeechDisplayType type) {
        L.i("speech_SpeechProtocolService", "checkSpeechDisplayTypeWithCompletion(type:" + type.getType() + ")");
        SpeechProtocol.getInstance().checkDisplayType(type);
    }

    @Override
    public @NonNull
    SpeechDisplayType currentSpeechDisplayTypeFromCache() {
        L.i("speech_SpeechProtocolService", "currentSpeechDisplayTypeFromCache");
        return SpeechProtocol.getInstance().getCurrentDisplayType();
    }

    @Override
    public void disableAIAssistant() {
        L.i("speech_SpeechProtocolService", "disableAIAssistant");
        SpeechProtocol.getInstance().disableAIAssistant();
    }

    @Override
    public void enableAIAssistant() {
        L.i("speech_SpeechProtocolService", "enableAIAssistant");
        SpeechProtocol.getInstance().enableAIAssistant();
    }

    @Override
    public boolean isSupportOldSpeech() {
        L.i("speech_SpeechProtocolService", "isSupportOldSpeech()");
        return SpeechProtocol.getInstance().isOldSpeechSupported();
    }

    @Override
    public void openAISpeechUIWithParams(@NonNull Context context, @Nullable Map<String, String> params) {
        L.i("speech_SpeechProtocolService", "openAISpeechUIWithParams");
        SpeechProtocol.getInstance().openAISpeechUI(context, params);
    }

    @Override
    public void openOldSpeechUIWithParams(@NonNull Context context, @Nullable Map<String, String> params) {
        L.i("speech_SpeechProtocolService", "openOldSpeechUIWithParams");
        SpeechProtocol.getInstance().openOldSpeechUI(context, params);
    }

    @Override
    public void removeListener(@NonNull ISpeechDisplayTypeListener listener) {
        L.i("speech_SpeechProtocolService", "removeListener");
        SpeechProtocol.getInstance().removeListener(listener);
    }

}
